/*
 * Keeps a set of records, each made of a reference, a block, a format, a text and two counters, in
 * six parallel lists indexed by record position. It also keeps five per-block lists of references
 * that fix the display order inside each block. Records come in and go out as compact strings:
 * fields are joined by "¬", records by "~", and "-" stands for none. The constructors and setDatos
 * parse these strings, and getCompactString and getCompactStringOrdenada build them. Edits must
 * change the parallel lists and the block orders together, because lookups go from a block slot to
 * a reference and then through indice to a record position.
 */
package com.fenvidex.myboardgamestats.clasessecundarias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Parametros
{
/**
 * String.split reads both separators as regular expressions, and these two characters match
 * themselves literally.
 */
final String separadorCampos="¬";
final String separadorRegistros="~";
/**
 * Holds one list per block, numbered 0 to 4, each with the references of that block in display
 * order; a block number outside that range throws ArrayIndexOutOfBoundsException wherever it
 * indexes this array.
 */
private final List<Integer> OrdenIndices[];

/**
 * Position i in each of the six lists belongs to the same record, so every insert or remove must
 * touch all six.
 */
private final List<Integer> Referencia;
private final List<Integer> Bloque;
private final List<Integer> Formato;
private final List<String> Texto;
private final List<Integer> Valor1;
private final List<Integer> Valor2;

public Parametros() {
// Java cannot create an array of List<Integer> directly, so a raw array is made and assigned
// unchecked.
OrdenIndices=new List[5];

Referencia=new ArrayList<>();
Bloque=new ArrayList<>();
Formato=new ArrayList<>();
Texto=new ArrayList<>();
Valor1=new ArrayList<>();
Valor2=new ArrayList<>();

    for (int i = 0; i < 5; i++)
    {
    OrdenIndices[i] = new ArrayList<>();
    }
}

/**
 * The string may hold zero or more records; setDatos does the parsing.
 */
public Parametros(String Compact) {
OrdenIndices=new List[5];

Referencia=new ArrayList<>();
Bloque=new ArrayList<>();
Formato=new ArrayList<>();
Texto=new ArrayList<>();
Valor1=new ArrayList<>();
Valor2=new ArrayList<>();

for (int i=0;i<5;i++)
{
OrdenIndices[i]=new ArrayList<>();
}
    setDatos(Compact);
}

/**
 * Each string may hold several records, and a null list gives an empty object.
 */
public Parametros(List<String> listCompact) {

OrdenIndices=new List[5];

Referencia=new ArrayList<>();
Bloque=new ArrayList<>();
Formato=new ArrayList<>();
Texto=new ArrayList<>();
Valor1=new ArrayList<>();
Valor2=new ArrayList<>();

for (int i=0;i<5;i++)
{
    OrdenIndices[i] = new ArrayList<>();
}

if (listCompact != null) {
    for (int i = 0; i < listCompact.size(); i++) {
        setDatos(listCompact.get(i));
    }
}
}

/**
 * Appends every record without checking for existing references, so a repeated reference adds a
 * second record while indice returns only the first. Each record needs six fields, a block from 0
 * to 4 and integer fields that parse, or an exception is thrown; records already added from the
 * same string stay.
 */
public void setDatos(String Compact) {
if (Compact!=null && !Compact.equals("") && !Compact.equals("-"))
{
String Lista[];
    Lista = Compact.split(separadorRegistros);

    for (int i = 0; i < Lista.length; i++)
{
    String[] ListaCampo = Lista[i].split(separadorCampos);

// Field 1 is the block and picks the order list; the new reference goes to the end of that block.
int a1=Integer.parseInt(ListaCampo[1]);
//add desde compactstring en ordenados
    OrdenIndices[a1].add(Integer.parseInt(ListaCampo[0]));

Referencia.add(Integer.parseInt(ListaCampo[0]));
Bloque.add(Integer.parseInt(ListaCampo[1]));
Formato.add(Integer.parseInt(ListaCampo[2]));
Texto.add(ListaCampo[3]);
Valor1.add(Integer.parseInt(ListaCampo[4]));
Valor2.add(Integer.parseInt(ListaCampo[5]));
}
}
}

/**
 * Applies each string as a single record through actualizar(String); a null list throws
 * NullPointerException.
 */
public void actualizar(List<String> listCompact) {
    for (int i = 0; i < listCompact.size(); i++) {
        actualizar(listCompact.get(i));
    }
}

/**
 * Takes a single record; the string is not split on separadorRegistros. An existing reference gets
 * every field overwritten, including both values; a block change goes through elementoMover.
 */
public void actualizar(String Compact) {
if (Compact!=null && !Compact.equals("") && !Compact.equals("-"))
{
String ListaCampo[];
    ListaCampo = Compact.split(separadorCampos);
int position=indice(Integer.parseInt(ListaCampo[0]));

if (position!=-1)
{
    // Passes the record's slot within its current block. elementoMover does nothing when the block
    // is unchanged, so the record then keeps its place in the display order.
    elementoMover(OrdenIndices[Bloque.get(position)].indexOf(Referencia.get(position)), Bloque.get(position), Integer.parseInt(ListaCampo[1]));

Formato.set(position,Integer.parseInt(ListaCampo[2]));
Texto.set(position,ListaCampo[3]);
Valor1.set(position,Integer.parseInt(ListaCampo[4]));
Valor2.set(position,Integer.parseInt(ListaCampo[5]));
}
else
{
// An unknown reference is appended at the end of its block and keeps the parsed Valor1 and Valor2.
setDatos(Compact);
}
}
}

/**
 * Merges records while keeping their counters: for a known reference only block, format and text
 * change, and Valor1 and Valor2 stay. An unknown reference is added with both counters at 0. Only
 * the first four fields are read, so four-field records are accepted.
 */
public void actualizarReservados(String Lista) {
if (Lista!=null && !Lista.equals("") && !Lista.equals("-"))
{
String[] listRegistros;
try
{
    listRegistros = Lista.split(separadorRegistros);
}
    catch (Exception e)
{
    // If the split fails, the whole string is handled as one record.
    listRegistros = new String[1];
    listRegistros[0]=Lista;
}

    for (int i = 0; i < listRegistros.length; i++)
{
    String ListaCampo[] = listRegistros[i].split(separadorCampos);
int position=indice(Integer.parseInt(ListaCampo[0]));

if (position!=-1)
{
if (Bloque.get(position)!=Integer.parseInt(ListaCampo[1]))
{
    elementoMover(OrdenIndices[Bloque.get(position)].indexOf(Referencia.get(position)), Bloque.get(position), Integer.parseInt(ListaCampo[1]));
}
    Formato.set(position, Integer.parseInt(ListaCampo[2]));
    Texto.set(position, ListaCampo[3]);
}
else
{
    // The new record goes last in its block.
    elementoAñadir(
            Integer.parseInt(ListaCampo[0]),
            Integer.parseInt(ListaCampo[1]),
            Integer.parseInt(ListaCampo[2]),
            ListaCampo[3]);
}
}
}
}

// pares "antigua,nueva" de referencias (sin signo); "-" como nueva borra el elemento
public void modificarReferencias(String ReferenciaModificadas) {
int pos;
String[] Referencias = ReferenciaModificadas.split(",");

// Reads two entries per step; an odd count throws ArrayIndexOutOfBoundsException on the unpaired
// last entry, unless its old reference is absent.
for (int i=0;i<Referencias.length;i+=2)
        {
        // Prepends a minus sign, so the references handled here are stored negative: the pair
        // "3,7" finds -3 and renames it -7. An input already signed, such as "-3", parses as "--3"
        // and throws NumberFormatException.
        pos=indice(Integer.parseInt("-"+Referencias[i]));

        // Pairs whose old reference is not found are skipped.
        if (pos!=-1)
        {
        if (Referencias[i+1].equals("-"))
        {
        elementoBorrar(pos);
        }
        else
        {
        int b= Integer.parseInt("-"+ Referencias[i+1]);
        // The new reference takes the old one's slot in its block, so display order is kept;
        // nothing checks that the new value is unused.
        OrdenIndices[Bloque.get(pos)].set(OrdenIndices[Bloque.get(pos)].indexOf(Referencia.get(pos)), b);
        Referencia.set(pos, b);
        }
        }
        }
    }

/**
 * Appends a record with both counters at 0 and puts its reference last in its block; bloque must
 * be 0 to 4.
 */
public void elementoAñadir(int referencia, int bloque, int formato, String texto) {
    Referencia.add(referencia);
Bloque.add(bloque);
Formato.add(formato);
Texto.add(texto);
Valor1.add(0);
Valor2.add(0);

OrdenIndices[bloque].add(referencia);
}

public void elementoBorrar(int position) {
// Referencia.get returns an Integer, so this remove(Object) deletes that reference by value from
// the block order; the removes below take an int and delete by position.
OrdenIndices[Bloque.get(position)].remove(Referencia.get(position));

Referencia.remove(position);
Bloque.remove(position);
Formato.remove(position);
Texto.remove(position);
Valor1.remove(position);
Valor2.remove(position);
}

/**
 * PosFinal counts positions after the removal: for [a,b,c,d], moving 0 to 2 first gives [b,c,d],
 * then inserts at 2 to give [b,c,a,d]. The int parameter Bloque hides the list field of that name
 * here.
 */
public void elementoOrdenar(int Bloque, int PosInicial, int PosFinal) {
int tem=OrdenIndices[Bloque].get(PosInicial);
OrdenIndices[Bloque].remove(PosInicial);
OrdenIndices[Bloque].add(PosFinal,tem);
}

/**
 * position is a slot in BloqueInicial's display order, not a record position; indice turns the
 * reference back into a record position so Bloque can be updated. A move to another block appends
 * the reference at the end, while equal blocks change nothing, though the slot is still read first
 * and must be valid.
 */
public void elementoMover(int position, int BloqueInicial, int BloqueFinal) {
int tem=OrdenIndices[BloqueInicial].get(position);
int pos=indice(tem);

if (BloqueInicial!=BloqueFinal)
{
OrdenIndices[BloqueInicial].remove(position);

OrdenIndices[BloqueFinal].add(tem);

Bloque.set(pos,BloqueFinal);
}
}

/**
 * Moving onto an empty block swaps the two blocks directly. Otherwise the block walks through
 * adjacent swaps, so the blocks in between shift one step toward the start: contents A,B,C,D in
 * blocks 0 to 3, moved from 0 to 3, become B,C,D,A.
 */
public void bloqueMover(int BloqueInicial, int BloqueFinal) {
if (OrdenIndices[BloqueFinal].size()==0)
{
bloqueIntercambiar(BloqueInicial, BloqueFinal);
}
else {
if (BloqueInicial > BloqueFinal) {
    for (int i = BloqueInicial; i != BloqueFinal; i--) {
        bloqueIntercambiar(i, i - 1);
    }
} else {
    for (int i = BloqueInicial; i != BloqueFinal; i++) {
        bloqueIntercambiar(i, i + 1);
    }
}
}
}

private void bloqueIntercambiar(int BloqueInicial, int BloqueFinal) {
// The destination is copied first because it is cleared before being refilled; the same list
// objects stay in the array.
ArrayList<Integer> tem=new ArrayList<>(OrdenIndices[BloqueFinal]);

OrdenIndices[BloqueFinal].clear();
OrdenIndices[BloqueFinal].addAll(OrdenIndices[BloqueInicial]);

OrdenIndices[BloqueInicial].clear();
OrdenIndices[BloqueInicial].addAll(tem);

    // Each record's Bloque entry is rewritten to match the list it now sits in.
    for (int i = 0; i < sizeBloques(BloqueInicial); i++) {
        Bloque.set(indice(OrdenIndices[BloqueInicial].get(i)), BloqueInicial);
    }
    for (int i = 0; i < sizeBloques(BloqueFinal); i++) {
        Bloque.set(indice(OrdenIndices[BloqueFinal].get(i)), BloqueFinal);
    }
}

/**
 * Orders a block by text using String natural order, which compares char values, so uppercase
 * letters sort before lowercase. Texts b,a,b with references 10,11,12 give the order 11,10,12. The
 * parameter Bloque hides the list field here.
 */
public void bloqueOrdenarAZ(int Bloque)
{
if (OrdenIndices[Bloque].size()>1)
{
List<Integer> OrdenAZ =new ArrayList<>();
List<String> textoOrdenado = new ArrayList<>(getListTexto(Bloque));
List<String> textoTemp = new ArrayList<>(getListTexto(Bloque));
    List<Integer> referencias = new ArrayList<>(getListReferencias(Bloque));

Collections.sort(textoOrdenado);

for (int i = 0; i < textoOrdenado.size(); i++) {
OrdenAZ.add(referencias.get(textoTemp.indexOf(textoOrdenado.get(i))));
// Each text is used once, so equal texts take their references in turn.
textoTemp.set(textoTemp.indexOf(textoOrdenado.get(i)), null);

}

OrdenIndices[Bloque].clear();
OrdenIndices[Bloque].addAll(OrdenAZ);
}
}

/**
 * Sorts references from largest to smallest: -3,5,-1 becomes 5,-1,-3.
 */
public void bloqueOrdenarIndice(int Bloque)
{
if (OrdenIndices[Bloque].size() > 1) {
List<Integer> OrdenI = new ArrayList<>(getListReferencias(Bloque));
Collections.sort(OrdenI, Collections.reverseOrder());
OrdenIndices[Bloque].clear();
OrdenIndices[Bloque].addAll(OrdenI);
}
}

public int size() {
return Referencia.size();
}

public int sizeBloques(int Bloque) {
return OrdenIndices[Bloque].size();
}

/**
 * Returns -1 for an unknown reference and the first match for a repeated one.
 */
public int indice(int referencia) {
return Referencia.indexOf(referencia);
}

/**
 * Maps a slot in a block's display order to the record position that the getters take.
 */
public int indiceElemento(int Bloque, int position) {
return Referencia.indexOf(OrdenIndices[Bloque].get(position));
}

public List<String> getlist() {
List<String> list = new ArrayList<>();

    for (int i = 0; i < size(); i++) {
        list.add(getString(i));
    }
return list;
}

public String getString(int position) {
//form: referencia¬bloque¬formato¬texto¬valor1¬valor2
return Referencia.get(position)+separadorCampos+Bloque.get(position)+separadorCampos+Formato.get(position)+separadorCampos+Texto.get(position)+separadorCampos+Valor1.get(position)+separadorCampos+Valor2.get(position);
}

/**
 * Lists records in insertion order, not display order; an empty set gives "-", which setDatos
 * reads back as no records.
 */
public String getCompactString() {
    String a = "";

    for (int i = 0; i < size(); i++) {
        if (!a.isEmpty()) {
            a = a + separadorRegistros;
        }
        a += getString(i);
    }
    return (a.isEmpty()) ? "-" : a;
}

/**
 * Walks blocks 0 to 4 in display order, so reloading this string through setDatos rebuilds the
 * same block orders.
 */
public String getCompactStringOrdenada() {
    String a = "";

    for (int b = 0; b < 5; b++) {
        for (int i = 0; i < sizeBloques(b); i++) {
            if (!a.isEmpty()) {
                a = a + separadorRegistros;
            }
            a += getString(indice(OrdenIndices[b].get(i)));
        }
    }
    return (a.isEmpty()) ? "-" : a;
}

public List<String> getListStringBloque(int bloque) {
    List<String> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        list.add(getString(indice(OrdenIndices[bloque].get(i))));
    }
    return list;
}

public List<String> getListTexto(int bloque) {
    List<String> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        list.add(getTexto(indice(OrdenIndices[bloque].get(i))));
    }
    return list;
}

public List<Integer> getListFormato(int bloque) {
    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        list.add(getFormato(indice(OrdenIndices[bloque].get(i))));
    }
    return list;
}

/**
 * Every reference must exist: an unknown one gives indice -1, and Texto.get(-1) throws
 * IndexOutOfBoundsException.
 */
public List<String> getListTextoDeReferencias(List<Integer> ListaReferencia) {
List<String> listTexto = new ArrayList<>();

    for (int i = 0; i < ListaReferencia.size(); i++)
    {
    listTexto.add(getTexto(indice(ListaReferencia.get(i))));
    }
return listTexto;
}

/**
 * Keeps only records with a nonzero Valor1, the same test the other NZ methods use.
 */
public List<String> getListTextoNZ(int bloque) {
    List<String> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        if (getValor1(indice(OrdenIndices[bloque].get(i))) != 0) {
            list.add(getTexto(indice(OrdenIndices[bloque].get(i))));
        }
    }
    return list;
}

public List<Integer> getListValue1(int bloque) {
    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        list.add(getValor1(indice(OrdenIndices[bloque].get(i))));
    }
    return list;
}

public List<Integer> getListValue1NZ(int bloque) {
    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        if (getValor1(indice(OrdenIndices[bloque].get(i))) != 0) {
            list.add(getValor1(indice(OrdenIndices[bloque].get(i))));
        }
    }
    return list;
}

public List<Integer> getListValue2(int bloque) {
    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        list.add(getValor2(indice(OrdenIndices[bloque].get(i))));
    }
    return list;
}

/**
 * Filters on Valor1, not Valor2, so its entries match getListTextoNZ and getListValue1NZ one for
 * one.
 */
public List<Integer> getListValue2NZ(int bloque) {
    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < OrdenIndices[bloque].size(); i++) {
        if (getValor1(indice(OrdenIndices[bloque].get(i))) != 0) {
            list.add(getValor2(indice(OrdenIndices[bloque].get(i))));
        }
    }
    return list;
}

/**
 * Returns a copy, so callers can change it without touching the block order.
 */
public List<Integer> getListReferencias(int PosBloque) {
    return new ArrayList<>(OrdenIndices[PosBloque]);
}

/**
 * Counts from the Bloque list rather than the order lists and returns five counts indexed by
 * block.
 */
public List<Integer> contarElemento()
{
int a[]={0,0,0,0,0};

    for (int i = 0; i < size(); i++) {
        a[Bloque.get(i)]++;
    }

    List<Integer> list = new ArrayList<>();

    for (int i = 0; i < 5; i++) {
        list.add(a[i]);
    }
    return list;
}

/**
 * References not present are skipped, and a reference listed twice is incremented twice.
 */
public void incrementarValor1(List<Integer> ListaReferencias) {
    for (int i = 0; i < ListaReferencias.size(); i++) {
        int a = indice(ListaReferencias.get(i));
        if (a >= 0) {
            Valor1.set(a, Valor1.get(a) + 1);
        }
    }
}

public void incrementarValor2(List<Integer> ListaReferencias) {
    for (int i = 0; i < ListaReferencias.size(); i++) {
        int a = indice(ListaReferencias.get(i));
        if (a >= 0) {
            Valor2.set(a, Valor2.get(a) + 1);
        }
    }
}

/**
 * Zeroes both counters of every record and returns the resulting compact string.
 */
public String set0() {
    for (int i = 0; i < Referencia.size(); i++) {
        Valor1.set(i, 0);
        Valor2.set(i, 0);
    }

    return getCompactString();
}


/**
 * These accessors take a record position, not a reference; indice or indiceElemento supplies one.
 */
public int getReferencia(int position) {
return Referencia.get(position);
}

public int getBloque(int position) {
return Bloque.get(position);
}

public int getFormato(int position) {
return Formato.get(position);
}

public void setFormato(int position, int formato) {
Formato.set(position, formato);
}

public void setTexto(int position, String texto) {
Texto.set(position, texto);
}

public String getTexto(int position) {
return Texto.get(position);
}

public void setValor1(int position, int value) {
Valor1.set(position, value);
}

public int getValor1(int position) {
    return Valor1.get(position);
}

public void setValor2(int position, int value) {
    Valor2.set(position, value);
}

public int getValor2(int position) {
    return Valor2.get(position);
}
}

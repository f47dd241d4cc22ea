/*
 * Keeps a table of difficulty records as five parallel lists, where position i in each list forms
 * one record of reference, level, text and two integer counters. Records arrive as strings, with
 * fields split by "¬" and records split by "~", and null, empty or "-" mean no data. They leave in
 * the same form through getString and getCompactString. Parsing methods append records or update
 * them by reference, and other methods move, delete, sort, renumber and count them. Every method
 * that adds, removes or reorders records changes all five lists together, so indexes stay aligned.
 */
package com.fenvidex.myboardgamestats.clasessecundarias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Dificultad {

    /**
     * These separators are used only when writing strings; parsing splits on the literal "¬" and
     * "~", so changing a separator here means changing those literals too.
     */
    final String fieldSeparator = "¬";
    final String recordSeparator = "~";

    /**
     * A record lives at the same index in all five lists, and lookups go by the value in
     * Referencia through indexOf, which returns only the first match, so references are taken as
     * unique.
     */
    private final List<Integer> Referencia;
    private final List<Integer> Nivel;
    private final List<String> Texto;
    private final List<Integer> Valor1;
    private final List<Integer> Valor2;

    public Dificultad() {
        Referencia = new ArrayList<>();
        Nivel = new ArrayList<>();
        Texto = new ArrayList<>();
        Valor1 = new ArrayList<>();
        Valor2 = new ArrayList<>();
    }

    public Dificultad(String datosDificultad) {
        Referencia = new ArrayList<>();
        Nivel = new ArrayList<>();
        Texto = new ArrayList<>();
        Valor1 = new ArrayList<>();
        Valor2 = new ArrayList<>();
        setDatos(datosDificultad);
    }

    /**
     * Each list entry is parsed as if passed to setDatos, so one entry may hold several
     * "~"-separated records; a null list gives an empty table.
     */
    public Dificultad(List<String> listaDatosDificultad) {
        Referencia = new ArrayList<>();
        Nivel = new ArrayList<>();
        Texto = new ArrayList<>();
        Valor1 = new ArrayList<>();
        Valor2 = new ArrayList<>();
        if (listaDatosDificultad != null){
            for (int i = 0; i < listaDatosDificultad.size(); i++) {
                setDatos(listaDatosDificultad.get(i));
            }
        }
    }

    //Metodos públicos

    public void setDatos(String datosDificultad) {
        // Null, empty and "-" (what getCompactString writes for an empty table) leave the table
        // unchanged.
        if (datosDificultad != null && !datosDificultad.equals("") && !datosDificultad.equals("-")) {
            String[] recordSet;
            try {
                recordSet = datosDificultad.split("~");
            } catch (Exception noSplit) {
                recordSet = new String[]{datosDificultad};
            }
            for (int i = 0; i < recordSet.length; i++) {
                // Each record needs at least five fields, with integers at positions 0, 1, 3 and
                // 4, or parsing throws; records are appended without checking whether their
                // reference already exists.
                String[] fields = recordSet[i].split("¬");
                Referencia.add(Integer.parseInt(fields[0]));
                Nivel.add(Integer.parseInt(fields[1]));
                Texto.add(fields[2]);
                Valor1.add(Integer.parseInt(fields[3]));
                Valor2.add(Integer.parseInt(fields[4]));
            }
        }
    }

    public void actualizar(List<String> listaDatosDificultad){
        for (int i = 0; i < listaDatosDificultad.size(); i++) {
            actualizar(listaDatosDificultad.get(i));
        }
    }

    /**
     * Treats the argument as a single record: an existing reference gets its other four fields
     * overwritten, and a new reference is appended through setDatos.
     */
    public void actualizar(String datosDificultad) {
        if (datosDificultad != null && !datosDificultad.equals("") && !datosDificultad.equals("-")) {
            String[] fields;
            fields = datosDificultad.split("¬");

            int ind = indice(Integer.parseInt(fields[0]));
            if(ind != -1){
                Nivel.set(ind, Integer.parseInt(fields[1]));
                Texto.set(ind, fields[2]);
                Valor1.set(ind, Integer.parseInt(fields[3]));
                Valor2.set(ind, Integer.parseInt(fields[4]));
            }
            else{
                setDatos(datosDificultad);
            }
        }
    }
        /**
         * Unlike actualizar, this accepts several "~"-separated records and reads only reference,
         * level and text; existing records keep their counters, and new ones start with both
         * counters at 0 through elementoAñadir.
         */
        public void actualizarReservados(String datosDificultad) {
            if (datosDificultad != null && !datosDificultad.equals("") && !datosDificultad.equals("-")) {
                String[] recordSet;
                recordSet = datosDificultad.split("~");
                for (int i = 0; i < recordSet.length; i++) {
                    String[] fields = recordSet[i].split("¬");

                    //Si la referencia ya existe, este se actualiza en lugar de añadir uno nuevo.
                    int ind = indice(Integer.parseInt(fields[0]));
                    if (ind != -1) {
                        Nivel.set(ind, Integer.parseInt(fields[1]));
                        Texto.set(ind, fields[2]);
                    } else {
                        elementoAñadir(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), fields[2]);
                    }
                }
            }
        }



    /**
     * Takes comma-separated pairs of old and new reference numbers written without a sign, and
     * prefixes both with "-", so only negative stored references match. For "3,5,7,-", reference
     * -3 becomes -5 and the record with reference -7 is deleted. Old numbers that are not found
     * are skipped, and each found one needs a following entry.
     */
    public void modificarReferencias(String referenciainforme){
        String[] refinf;
        refinf = referenciainforme.split(",");

        for (int i = 0; i < refinf.length; i = i + 2) {
            int index = indice(Integer.parseInt("-" + refinf[i]));
            if (index != -1) {
                if (refinf[i + 1].equals("-")) {
                    elementoBorrar(index);
                } else {
                    int nuevaref = Integer.parseInt("-" + refinf[i + 1]);
                    Referencia.set(index, nuevaref);
                }
            }
        }
    }

    /**
     * The new record starts with both counters at 0.
     */
    public void elementoAñadir(int referencia, int nivel, String texto){
        Referencia.add(referencia);
        Nivel.add(nivel);
        Texto.add(texto);
        Valor1.add(0);
        Valor2.add(0);
    }

    /**
     * Removes by position, not by reference: the int argument selects List.remove(int index) on
     * every list.
     */
    public void elementoBorrar(int indice){
        Referencia.remove(indice);
        Nivel.remove(indice);
        Texto.remove(indice);
        Valor1.remove(indice);
        Valor2.remove(indice);
    }

    /**
     * Removal happens first, so indiceNuevo is a position in the list after the record has been
     * taken out.
     */
    public void elementoOrdenar(int indiceOriginal, int indiceNuevo){
        Referencia.add(indiceNuevo, Referencia.remove(indiceOriginal));
        Nivel.add(indiceNuevo,Nivel.remove(indiceOriginal));
        Texto.add(indiceNuevo, Texto.remove(indiceOriginal));
        Valor1.add(indiceNuevo, Valor1.remove(indiceOriginal));
        Valor2.add(indiceNuevo, Valor2.remove(indiceOriginal));
    }

    /**
     * Sorts records by text in String natural order, which is case-sensitive. It first records the
     * reference that belongs at each sorted position, then moves records one at a time, looking
     * each reference up again because every move shifts positions. Example: texts C, A, B with
     * references 1, 2, 3 give the order 2, 3, 1. Moving 2 to 0 yields 2, 1, 3, moving 3 to 1
     * yields 2, 3, 1, and the last step changes nothing.
     */
    public void OrdenarAZ(){
        if (Referencia.size() > 1) {
            List<Integer> Referenciaprevio = new ArrayList<>(Referencia);
            List<String> Pregunta = new ArrayList<>(Texto);
            List<String> pregOrdenadas = new ArrayList<>(Texto);
            List<Integer> Referencianueva = new ArrayList<>();
            Collections.sort(pregOrdenadas);
            for (int j = 0; j < pregOrdenadas.size(); j++) {
                Referencianueva.add(Referenciaprevio.get(Pregunta.indexOf(pregOrdenadas.get(j))));
            }
            for (int j = 0; j < pregOrdenadas.size(); j++){
                elementoOrdenar(Referencia.indexOf(Referencianueva.get(j)), j);
            }
        }
    }

    public int size(){
        return Referencia.size();
    }

    /**
     * Returns -1 when the reference is absent; most callers test for this before indexing.
     */
    public int indice(int referencia){
        return Referencia.indexOf(referencia);
    }

    /**
     * Each entry is one serialized record, without the record separator.
     */
    public List<String> getlist(){
        List<String> listDefinitiva = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            listDefinitiva.add(getString(i));
        }
        return listDefinitiva;
    }

    public String getString(int indice){
        String listDefinitiva = "";
        // Example: reference 5, level 2, text Hard and counters 0 and 0 give "5¬2¬Hard¬0¬0"; a
        // text containing "¬" or "~" would not parse back the same.
        listDefinitiva = listDefinitiva.concat(
                Referencia.get(indice) + fieldSeparator +
                Nivel.get(indice) + fieldSeparator +
                Texto.get(indice) + fieldSeparator +
                Valor1.get(indice) + fieldSeparator +
                Valor2.get(indice));

        return listDefinitiva;
    }
    /**
     * Joins all records with "~" and returns "-" for an empty table, which setDatos reads back as
     * no data.
     */
    public String getCompactString(){
        String listDefinitiva = "";
        for (int i = 0; i < size(); i++){
            boolean continuar = !listDefinitiva.isEmpty();
            if(continuar){listDefinitiva = listDefinitiva.concat(recordSeparator);}
            listDefinitiva = listDefinitiva.concat(getString(i));
        }
        if(listDefinitiva.isEmpty()){listDefinitiva = "-";}
        return listDefinitiva;
    }

    /**
     * Adds the level of each listed reference; unknown references add nothing and repeated ones
     * count each time. Example: references 1, 1, 9, where 1 has level 2 and 9 is absent, give 4.
     */
    public int getDificultadAcumulada(List<Integer> listaReferencias){
        int Dificultad = 0;
        for (int n = 0; n < listaReferencias.size(); n++) {
            int indice = indice(listaReferencias.get(n));
            if(indice >= 0) {
                Dificultad = Dificultad + Nivel.get(indice);
            }
        }
        return Dificultad;
    }

    /**
     * Returns a copy, so changes made by the caller do not reach the parallel lists.
     */
    public List<String> getTexto(){
        return new ArrayList<>(Texto);
    }

    public List<String> getListTextoNivel(){
        List<String> listTexto = new ArrayList<>();
        for (int i = 0; i < size(); i++) {
            listTexto.add(getTexto(i) + " (" + getNivel(i) + ")");
        }
        return listTexto;
    }

    /**
     * Every reference must exist: an absent one gives index -1 and the list access throws.
     */
    public List<String> getListTextoDeReferencias(List<Integer> referencias){
        List<String> listTexto = new ArrayList<>();
        for (int i = 0; i < referencias.size(); i++) {
            listTexto.add(getTexto(indice(referencias.get(i))));
        }
        return listTexto;
    }

    /**
     * Keeps only records whose first counter is non-zero; indice(Referencia.get(i)) equals i while
     * references are unique.
     */
    public List<String> getListTextoNZ(){
        List<String> listTexto = new ArrayList<>();
        for (int i = 0; i < Referencia.size(); i++) {
            if(getValor1(indice(Referencia.get(i))) != 0) {
                listTexto.add(getTexto(indice(Referencia.get(i))));
            }
        }
        return listTexto;
    }

    public List<Integer> getListValue1(){
        List<Integer> listValue1 = new ArrayList<>();
        for (int i = 0; i < Referencia.size(); i++) {
            listValue1.add(getValor1(indice(Referencia.get(i))));
        }
        return listValue1;
    }
    public List<Integer> getListValue1NZ(){
        List<Integer> listValue1 = new ArrayList<>();
        for (int i = 0; i < Referencia.size(); i++) {
            if(getValor1(indice(Referencia.get(i))) != 0) {
                listValue1.add(getValor1(indice(Referencia.get(i))));
            }
        }
        return listValue1;
    }
    public List<Integer> getListValue2(){
        List<Integer> listValue2 = new ArrayList<>();
        for (int i = 0; i < Referencia.size(); i++) {
            listValue2.add(getValor2(indice(Referencia.get(i))));
        }
        return listValue2;
    }
    /**
     * Filters on Valor1, not Valor2, so its entries line up one to one with getListTextoNZ and
     * getListValue1NZ.
     */
    public List<Integer> getListValue2NZ(){
        List<Integer> listValue2 = new ArrayList<>();
        for (int i = 0; i < Referencia.size(); i++) {
            if(getValor1(indice(Referencia.get(i))) != 0) {
                listValue2.add(getValor2(indice(Referencia.get(i))));
            }
        }
        return listValue2;
    }
    public List<Integer> getReferencia(){
        return new ArrayList<>(Referencia);
    }

    /**
     * Adds 1 for each occurrence in the list, so a reference listed twice is incremented twice;
     * unknown references are skipped.
     */
    public void incrementarValor1(List<Integer> referencias){
        for (int i = 0; i < referencias.size(); i++) {
            int indice = indice(referencias.get(i));
            if(indice >= 0) {
                Valor1.set(indice, Valor1.get(indice) + 1);
            }
        }
    }
    public void incrementarValor2(List<Integer> referencias){
        for (int i = 0; i < referencias.size(); i++) {
            int indice = indice(referencias.get(i));
            if(indice >= 0) {
                Valor2.set(indice, Valor2.get(indice) + 1);
            }
        }
    }
    /**
     * Resets both counters of every record, keeps references, levels and texts, and returns the
     * resulting serialized table.
     */
    public String set0(){
        for (int i = 0; i < Referencia.size(); i++) {
            Valor1.set(i, 0);
            Valor2.set(i, 0);
        }
        return getCompactString();
    }

    /**
     * These index-based accessors throw IndexOutOfBoundsException for positions outside 0 to
     * size()-1.
     */
    public int getReferencia(int indice){
        return Referencia.get(indice);
    }

    public List<Integer> getNivel(){
        return new ArrayList<>(Nivel);
    }
    public int getNivel(int indice){
        return Nivel.get(indice);
    }
    public void setNivel(int indice, int nivel){
        Nivel.set(indice, nivel);
    }

    public void setTexto(int indice, String texto){
        Texto.set(indice, texto);
    }
    public String getTexto(int indice){
        return Texto.get(indice);
    }

    public void setValor1(int indice, int value1){
        Valor1.set(indice, value1);
    }
    public int getValor1(int indice){
        return Valor1.get(indice);
    }

    public void setValor2(int indice, int value2){
        Valor2.set(indice, value2);
    }
    public int getValor2(int indice){
        return Valor2.get(indice);
    }
}

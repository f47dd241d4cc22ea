/*
 * Keeps the in-memory list of game records and translates between list positions, which getDatos
 * and borrar use, and the referencia, title or codigoBgg values found by linear search. Records
 * come in as serialized lines, as new empty entries, as renamed copies or from XML definitions,
 * and go out as getString lines.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatosJuegoManager {

    /**
     * Position in this list is the id callers pass around; borrar shifts every later id down by
     * one.
     */
    List<DatosJuego>datosJuego = new ArrayList<>();

    //---- SEPARADORES ------------------------------------------------------------------------
    private static final String separatorSection = "·";
    private static final String separatorBlock = "¬";
    private static final String separatorItem = "~";
    //------------------------------------------------------------------------- SEPARADORES ----

    public DatosJuegoManager(){
    }

    public DatosJuegoManager(String datos){
        setDatos(datos);
    }

    public DatosJuegoManager(List<String> listaDatos){
        if(listaDatos != null) {
            for(int i=0; i<listaDatos.size(); i++){
                setDatos(listaDatos.get(i));
            }
        }
    }

    public void setDatos(List<String> listaDatos){
        if(listaDatos != null) {
            for(int i=0; i<listaDatos.size(); i++){
                setDatos(listaDatos.get(i));
            }
        }
    }

    public void setDatos(String datos){
        if(datos != null) {
            datosJuego.add(new DatosJuego(datos));
        }
    }

    public DatosJuego getDatos(int id_){
        return datosJuego.get(id_);
    }

    public List<String> getListString(){
        List<String> listaDatos = new ArrayList<>();
        for(int i=0; i<size(); i++){
            listaDatos.add(datosJuego.get(i).getString());
        }
        return listaDatos;
    }

    public int nuevo(int referencia_){
        datosJuego.add(new DatosJuego(referencia_));
        // Returns the position of the newly appended record.
        return size()-1;
    }

    public void borrar(int id_){
        datosJuego.remove(id_);
    }

    public void actualizar(List<String> listaDatos){
        for(int i=0; i<listaDatos.size(); i++){
            actualizar(listaDatos.get(i));
        }
    }
    public void actualizar(String datos){
        // With limit 2 the split stops at the first item separator, whose left side is the
        // referencia field of section 0.
        int referencia_ = Integer.parseInt(datos.split(separatorItem,2)[0]);

        int id_ = indice(referencia_);
        // Replaces the record in place when the referencia is already known, otherwise appends it.
        if(id_!= -1) {
            datosJuego.get(id_).setDatos(datos);
        } else {
            datosJuego.add(new DatosJuego(datos));
        }
    }

    public void importar(String datos, int referencia){

        if(datos != null){

            int i = nuevo(referencia); //Creo una instancia nueva

            datosJuego.get(i).importar(datos); //importo los datos importantes

            String tituloUsar = datosJuego.get(i).titulo; //nombre base
            int numero=0;
            String tituloModificador = "";
            // Blanking the copy's own title stops the search from matching itself: if "Game"
            // exists the copy becomes "Game_1", and if that exists too, "Game_2".
            datosJuego.get(i).titulo = ""; // la copia no choca consigo misma: "_1", "_2"... solo si el título ya existe
            while(indiceTitulo(tituloUsar+tituloModificador)!= -1){ //ahora compruebo a partir de esa variable
                numero++;
                tituloModificador = "_"+numero;
            }
            datosJuego.get(i).titulo = tituloUsar+tituloModificador;

        }
    }

    public void importar(Juego_XML juegoBases, String expansiones){
        int i = size();
        datosJuego.add(new DatosJuego());
        datosJuego.get(i).importar(juegoBases, expansiones);
    }

    //ACTUALIZACION RESERVADA PARA AQUELLOS JUEGOS QUE HEMOS ACTUALIZADO MANUALMENTE
    public void actualizarReservado(Juego_XML juegoBases, String expansiones){
        int ind = indice(Integer.parseInt(juegoBases.REFERENCIA));
        // Reimports instead of merging, which rewrites parameters, blocks and difficulty and sets
        // puntuaciones to "0", while play counts and time keep their values.
        if(datosJuego.get(ind).versionR <= Integer.parseInt(juegoBases.VERSION)){ //La versión del juego base es igual o superior a la actualizable => versionR indica la última importada manual
            datosJuego.get(ind).importar(juegoBases, expansiones); //NO LO ACTUALIZO LO IMPORTO
        }
    }


    public int size() {
        return datosJuego.size();
    }

    public List<String> getlist() {
        List<String> listaTotal = new ArrayList<>();
        for(int i=0; i<size(); i++){
            listaTotal.add(datosJuego.get(i).getString());
        }
        return listaTotal;
    }

    public int indice(int referencia_){
        // Returns the first matching position, or -1 when there is none.
        for(int i=0; i<size(); i++){
            if(datosJuego.get(i).referencia == referencia_){
                return i;
            }
        }
        return -1;
    }

    public int indiceTitulo(String titulo_){
        for(int i=0; i<size(); i++){
            if(datosJuego.get(i).titulo.equals(titulo_)){
                return i;
            }
        }
        return -1;
    }

    public int indiceCodigo(String codigo_){
        for(int i=0; i<size(); i++){
            if(datosJuego.get(i).codigoBgg.equals(codigo_)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Games in title order; games with the same title each appear once, in list order.
     */
    public List<String> getlistAZ() {
        List<String> listaTotal = new ArrayList<>();

        List<String> titulo_= getTitulo();
        Collections.sort(titulo_);

        for(int i=0; i<titulo_.size(); i++){
            // The sorted list only provides the count; each position in alphabetical order is
            // mapped back to a list index by indicesAZ, recomputed on every pass.
            int id = Reorganizar.indicesAZ(getTitulo()).get(i);
            listaTotal.add(datosJuego.get(id).getString());
        }
        return listaTotal;
    }

    public int calculoTotalPartidas() {
        int n = 0;

        for(int i=0; i<size(); i++){
            // Sums partidas over every record; an empty list gives 0.
            n += datosJuego.get(i).partidas;
        }

        return n;
    }

    public int calculoTotalTiempo() {
        int n = 0;

        for(int i=0; i<size(); i++){
            n += datosJuego.get(i).tiempo;
        }

        return n;
    }

    public List<String> getTitulo() {
        List<String> titulo_= new ArrayList<>();
        for(int i=0; i<size(); i++){
            titulo_.add(datosJuego.get(i).titulo);
        }
        return titulo_;
    }
}

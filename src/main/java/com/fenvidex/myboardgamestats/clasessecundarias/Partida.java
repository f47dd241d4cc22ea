package com.fenvidex.myboardgamestats.clasessecundarias;

import java.util.ArrayList;
import java.util.List;

/**
 * One match and its text form: TiempoPartida~puntuacion flag~equipos
 * flag~nivel~primarios~secundarios, then one block per player. A player block is ref¬resultado,
 * then puntuacion and then equipo when their flags are on. Values inside a block are joined with
 * ¬.
 */
public class Partida {
    int NJugadores;
    int TiempoPartida;
    final String separadorBloques="~";
    final String separadorValores="¬";
    List<Integer> NivelDificultad=new ArrayList();

    boolean bloquepuntuacion=false;
    boolean bloqueequipos=false;

    //Parametros de partida
    List<Integer> ParametrosPrimarios=new ArrayList();
    List<Integer> ParametrosSecundarios=new ArrayList();

    //Listas de datos
    List<Integer> ReferenciaJugador=new ArrayList();//Jugador del que poseemos el dato
    /**
     * These four lists are parallel by position, so entry i of each belongs to the same player.
     * Puntuacion and Equipos are only filled while their flag is on.
     */
    List<Integer> Resultado=new ArrayList(); //Cada dato hace referencia a un jugador
    List<Integer> Puntuacion=new ArrayList();//Puntuacion de cada jugador
    List<Integer> Equipos=new ArrayList();//Numero de equipo en caso de tenerlo

    public Partida(){}

    public Partida(String datos){
        setDatos(datos);
    }

    /**
     * setDatos appends to the current lists, so call this first before parsing into an object that
     * already holds data.
     */
    public void nuevo(){
        TiempoPartida=0;
        NJugadores=0;
        bloquepuntuacion=false;
        bloqueequipos=false;
        NivelDificultad=new ArrayList<>();
        ParametrosPrimarios=new ArrayList();
        ParametrosSecundarios=new ArrayList();
        ReferenciaJugador=new ArrayList();
        Resultado=new ArrayList();
        Equipos=new ArrayList();
        Puntuacion=new ArrayList();
    }

    /**
     * A null argument leaves the object unchanged. Parsed values are appended, not replaced.
     */
    public void setDatos(String datos){

        //Tiempo de la partida
        if(datos!=null) {
            // split drops trailing empty blocks, so a record with empty parameter blocks and no
            // players can stop before the nivel block. That is why blocks 3 to 5 are checked by
            // length.
            String bloques[] = datos.split(separadorBloques);
            TiempoPartida = Integer.parseInt(bloques[0]);
            // Only "1" turns a flag on; any other text leaves it off.
            bloquepuntuacion = bloques[1].equals("1");
            bloqueequipos = bloques[2].equals("1");

            //Nivel de dificultad
            if (bloques.length > 3 && !bloques[3].isEmpty()) {
                String valores[] = bloques[3].split(separadorValores);
                for (int i = 0; i < valores.length; i++) {
                    NivelDificultad.add(Integer.parseInt(valores[i]));
                }
            }

            //Parametros de partida
            if (bloques.length > 4) {
                if (!bloques[4].isEmpty()) {
                    String valores[] = bloques[4].split(separadorValores);
                    for (int i = 0; i < valores.length; i++) {
                        ParametrosPrimarios.add(Integer.parseInt(valores[i]));
                    }
                }
            }

            if (bloques.length > 5) {
                if (!bloques[5].isEmpty()) {
                    String valores[] = bloques[5].split(separadorValores);
                    for (int i = 0; i < valores.length; i++) {
                        ParametrosSecundarios.add(Integer.parseInt(valores[i]));
                    }
                }
            }

            //Datos de cada jugador
            NJugadores = 0;
            // Players always start at block 6, because getString writes both parameter separators
            // even when those blocks are empty.
            for (int i = 6; i < bloques.length; i++) {
                //Datos de un jugador
                String valores[] = bloques[i].split(separadorValores);
                ReferenciaJugador.add(Integer.parseInt(valores[0]));
                Resultado.add(Integer.parseInt(valores[1]));

                // The field order is fixed: puntuacion comes before equipo. Position 2 holds
                // equipo only when puntuacion is off.
                if (bloqueequipos && bloquepuntuacion) {
                    Puntuacion.add(Integer.parseInt(valores[2]));
                    Equipos.add(Integer.parseInt(valores[3]));
                } else if (bloquepuntuacion) {
                    Puntuacion.add(Integer.parseInt(valores[2]));
                } else if (bloqueequipos) {
                    Equipos.add(Integer.parseInt(valores[2]));
                }

                NJugadores++;
            }
        }
    }

    /**
     * For example, time 30 with puntuacion on, equipos off, nivel [2], no parameters and one
     * player (ref 4, result 1, score 12) gives "30~1~0~2~~~4¬1¬12". setDatos reads that back with
     * the player at block 6.
     */
    public String getString(){

        //Bloques de tamaño variable

        String parametrosbloqueprimario="";//Todos los parametros del bloque primario
        String parametrosbloquesecundario="";//Todos los parametros del bloque secundario
        String jugadores="";//Contienen todos los datos de todos los jugadores (puntuacion, equipo y resultado)
        String nivel="";

        int puntuacion=this.bloquepuntuacion ? 1 : 0;
        int equipo=this.bloqueequipos ? 1 : 0;

        //Recoger valores del nivel
        for(int i=0;i<NivelDificultad.size();i++){
            nivel=nivel.concat(String.valueOf(NivelDificultad.get(i)));
            if(i+1<NivelDificultad.size()) nivel=nivel.concat(separadorValores);
        }

        //Recoger valores parametros primarios
        for(int i=0;i<ParametrosPrimarios.size();i++){
            parametrosbloqueprimario=parametrosbloqueprimario.concat(String.valueOf(ParametrosPrimarios.get(i)));
            if(i+1<ParametrosPrimarios.size()) parametrosbloqueprimario=parametrosbloqueprimario.concat(separadorValores);
        }

        //Recoger valores parametros secundarios
        for(int i=0;i<ParametrosSecundarios.size();i++){
            parametrosbloquesecundario=parametrosbloquesecundario.concat(String.valueOf(ParametrosSecundarios.get(i)));
            if(i+1<ParametrosSecundarios.size()) parametrosbloquesecundario=parametrosbloquesecundario.concat(separadorValores);
        }

        //Recoger datos de todos los jugadores
        for(int i=0;i<ReferenciaJugador.size();i++){
            String jugador=ReferenciaJugador.get(i)+separadorValores+Resultado.get(i);
            if(bloquepuntuacion) jugador=jugador.concat(separadorValores+Puntuacion.get(i));
            if(bloqueequipos) jugador=jugador.concat(separadorValores+Equipos.get(i));
            // Each player gets a leading block separator, so the first player follows the
            // secundarios block directly.
            jugadores=jugadores.concat(separadorBloques+jugador);
        }

        //Formar bloque con todos los datos
        String bloque=""+TiempoPartida+separadorBloques+puntuacion+separadorBloques+equipo+separadorBloques+nivel+separadorBloques+parametrosbloqueprimario+separadorBloques+parametrosbloquesecundario+jugadores;
        return bloque;
    }

    //Esta funcion nos permistira modificar los parametros primarios o secundarios con los nuevos valores,
    // si un parametro no aparece en la lista de entrada es porque esta ausente
    public void modificarParametros(String parametros){
        // The input is comma-separated pairs of reference and new amount, applied in order. A
        // value set by one pair can therefore be matched again by a later pair.
        String datosparametros[]=parametros.split(",");
        for(int i=0;i<datosparametros.length;i+=2){
            // Both numbers get a leading minus, so "3,5" turns every stored -3 into -5.
            int referencia=Integer.parseInt("-"+datosparametros[i]);
            int cantidad=i+1;
            //Primario
            for(int j=0;j<ParametrosPrimarios.size();j++){
                if(ParametrosPrimarios.get(j)==referencia){
                    // An amount of "-" removes every matching entry instead of replacing it.
                    if(datosparametros[cantidad].equals("-")){
                        ParametrosPrimarios.remove(j);
                        j--;//Para no saltarnos uno al coincidir con el siguiente
                    }else{
                        int nueva_cantidad=Integer.parseInt("-"+datosparametros[cantidad]);
                        ParametrosPrimarios.set(j,nueva_cantidad);
                    }
                }
            }
            //Secundario
            for(int j=0;j<ParametrosSecundarios.size();j++){
                if(ParametrosSecundarios.get(j)==referencia){
                    if(datosparametros[cantidad].equals("-")){
                        ParametrosSecundarios.remove(j);
                        j--;//Para no saltarnos uno al coincidir con el siguiente
                    }else{
                        int nueva_cantidad=Integer.parseInt("-"+datosparametros[cantidad]);
                        ParametrosSecundarios.set(j,nueva_cantidad);
                    }
                }
            }
        }
    }

    //De forma similar a la funcion anterior, aqui modificaremos el nivel de dificultad
    public void modificarDificultad(String dificultad){
        // This takes the same pair format as modificarParametros, applied to NivelDificultad:
        // "3,5" turns -3 into -5 and "3,-" removes every -3.
        String datosdificultad[]=dificultad.split(",");
        for(int i=0;i<datosdificultad.length;i+=2){
            int referencia=Integer.parseInt("-"+datosdificultad[i]);
            int cantidad=i+1;
            for(int j=0;j<NivelDificultad.size();j++){
                if(NivelDificultad.get(j)==referencia){
                    if(datosdificultad[cantidad].equals("-")){
                        NivelDificultad.remove(j);
                        j--;//Para no saltarnos uno al coincidir con el siguiente
                    }else{
                        int nueva_cantidad=Integer.parseInt("-"+datosdificultad[cantidad]);
                        NivelDificultad.set(j,nueva_cantidad);
                    }
                }
            }
        }
    }

    public void addParametrosPrimarios(List<Integer> parametros){
        this.ParametrosPrimarios.addAll(parametros);
    }

    public void addParametrosSecundarios(List<Integer> parametros){
        this.ParametrosSecundarios.addAll(parametros);
    }

    public int getNJugadores() {
        return NJugadores;
    }

    /**
     * The getters return the live lists, so changes made through them alter this match.
     */
    public List<Integer> getNivelDificultad() {
        return NivelDificultad;
    }

    public void setNivelDificultad(List<Integer> nivelDIficultad) {
        NivelDificultad=nivelDIficultad;
    }

    public int getTiempoPartida() {
        return TiempoPartida;
    }

    public void setTiempoPartida(int tiempoPartida) {
        TiempoPartida = tiempoPartida;
    }


    public List<Integer> getReferenciaJugador() {
        return ReferenciaJugador;
    }

    //Al cambiar la referencia del jugador de la partida cambiara el numero de jugadores que participaron
    public void setReferenciaJugador(List<Integer> referenciaJugador) {
        // NJugadores follows the size of the new list. The other player lists are not resized to
        // match.
        NJugadores=referenciaJugador.size();
        ReferenciaJugador = referenciaJugador;
    }

    public List<Integer> getResultado() {
        return Resultado;
    }

    public void setResultado(List<Integer> resultado) {
        Resultado = resultado;
    }

    /**
     * This appends one zero per player after any results already present; it does not clear them.
     */
    public void setResultado_0(){
        for(int i=0;i<ReferenciaJugador.size();i++){
            Resultado.add(0);
        }
    }

    public List<Integer> getEquipos() {
        return Equipos;
    }

    public void setEquipos(List<Integer> equipos) {
        Equipos = equipos;
        // Setting the list turns the flag on, so getString starts writing the equipo field for
        // every player.
        this.bloqueequipos=true;
    }

    public boolean isBloquepuntuacion() {
        return bloquepuntuacion;
    }

    public boolean isBloqueequipos() {
        return bloqueequipos;
    }

    public List<Integer> getPuntuacion() {
        return Puntuacion;
    }

    public void setPuntuacion(List<Integer> puntuacion) {
        Puntuacion = puntuacion;
        // Setting the list turns the flag on, so getString starts writing the puntuacion field for
        // every player.
        this.bloquepuntuacion=true;
    }

    public List<Integer> getParametrosPrimarios() {
        return ParametrosPrimarios;
    }

    public List<Integer> getParametrosSecundarios() {
        return ParametrosSecundarios;
    }
}

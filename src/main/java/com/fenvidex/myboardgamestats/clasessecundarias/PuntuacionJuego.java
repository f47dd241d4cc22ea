package com.fenvidex.myboardgamestats.clasessecundarias;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two running averages and a best-score table. The table is stored as parallel lists,
 * kept sorted by nDificultad and then nJugadores. Each (dificultad, njugadores) group has one row
 * per player tied for the best score.
 */
public class PuntuacionJuego {

    final String separadorBloques="~";
    final String separadorValores="¬";

    double mediaCompetitivo;
    double mediaCooperativo;
    List<Integer> refJugador=new ArrayList<>();
    List<Integer> nDificultad=new ArrayList<>();
    List<Integer> nJugadores=new ArrayList<>();
    List<Integer> maxima=new ArrayList<>();
    List<Integer> varMejora=new ArrayList<>();
    List<Double> optima=new ArrayList<>();
    List<Double> varOptima=new ArrayList<>();

    //Bloque puntuacion, bloque con mejores puntuaciones
    //-> mediacompetitivo ¬ mediacooperativo ~ refJugador ¬ nDificultad ¬ nJugadores ¬ puntuacionMaxima ¬ mejora ¬ puntuacionOptima ¬ variacionOptima

    public PuntuacionJuego(String datos){
        String bloques[]=datos.split(separadorBloques);
        if(bloques.length>0) {
            // If the header block fails to parse, both averages fall back to 0. Player blocks are
            // not guarded, so a malformed one throws.
            try {
                String valores[] = bloques[0].split(separadorValores);
                mediaCompetitivo = Double.parseDouble(valores[0]);
                mediaCooperativo = Double.parseDouble(valores[1]);
            }catch(Exception excepion){
                mediaCompetitivo = 0;
                mediaCooperativo = 0;
            }
            for (int i = 1; i < bloques.length; i++) {
                //Datos de un jugador
                String valores[] = bloques[i].split(separadorValores);

                refJugador.add(Integer.parseInt(valores[0]));
                nDificultad.add(Integer.parseInt(valores[1]));
                nJugadores.add(Integer.parseInt(valores[2]));

                maxima.add(Integer.parseInt(valores[3]));
                varMejora.add(Integer.parseInt(valores[4]));

                optima.add(Double.parseDouble(valores[5]));
                varOptima.add(Double.parseDouble(valores[6]));
            }
        }else{
            // Reached only when split yields no blocks; mediaCooperativo keeps its default of 0.
            mediaCompetitivo=0;
        }
    }

    public String getString(){
        String datos="";

        datos=datos.concat(ajustardouble(mediaCompetitivo)+separadorValores+ajustardouble(mediaCooperativo));

        for(int i=0;i<refJugador.size();i++){
            datos=datos.concat(separadorBloques+refJugador.get(i)+separadorValores+nDificultad.get(i)+separadorValores+
                    nJugadores.get(i)+separadorValores+maxima.get(i)+separadorValores+varMejora.get(i)+separadorValores
                    +ajustardouble(optima.get(i))+separadorValores+ajustardouble(varOptima.get(i)));
        }

        return datos;
    }

    private double ajustardouble(double valor){
        // Values are rounded to hundredths with a 0.1 nudge, so a hundredths fraction of 0.4 or
        // more rounds up. For example, 1.2349 becomes 123.49 + 0.1 = 123.59, which rounds to 124,
        // giving 1.24.
        valor=Math.round(valor*100+0.1)/100.0;
        return valor;
    }

    //Esta recibira una lista de jugadores, su posicion y su puntuacion obtenida para su actualización.
    public void setNuevaCompetitivo(int partidas, List<Integer> puntuaciones, List<Integer> listaidjugador){
        // Competitive results are stored under dificultad -1, which keeps them apart from
        // cooperative levels.
        setNuevaPuntuacion(-1,partidas,puntuaciones,listaidjugador);

        //Media del competitivo
        double media=0;
        for(int i=0;i<puntuaciones.size();i++){
            media+=puntuaciones.get(i);
        }
        // Scores 7 and 8 average to 7.5.
        media=media/puntuaciones.size();

        mediaCompetitivo=mediaPonderada(mediaCompetitivo,media,partidas);
    }

    //Esta recibira una lista de jugadores, su posicion y su puntuacion obtenida para su actualización.
    public void setNuevaCooperativo(int dificultad, int partidas, List<Integer> puntuaciones, List<Integer> listaidjugador){
        setNuevaPuntuacion(dificultad,partidas,puntuaciones,listaidjugador);

        //Media del cooperativo
        double media=0;
        for(int i=0;i<puntuaciones.size();i++){
            media+=puntuaciones.get(i);
        }
        media=media/puntuaciones.size();

        mediaCooperativo=mediaPonderada(mediaCooperativo,media,partidas);
    }

    /**
     * The table update takes one of three paths, depending on how this match's best score compares
     * with the stored maxima of its (dificultad, njugadores) group.
     */
    private void setNuevaPuntuacion(int dificultad, int partidas,  List<Integer> puntuaciones, List<Integer> listaidjugador){
        //Buscamos la mejor puntuacion y la lista de los id de todos los jugadores que la tienen igualada
        List<Integer> mejorpuntuacion=buscarMejorPuntuacion(puntuaciones);

        //Numero de jugadores en la partida
        int njugadores=listaidjugador.size();

        //Usamos una referencia que contendra la mejor puntuacion de la partida tras borrarla
        Integer mejorpuntuacionNum=mejorpuntuacion.remove(0);//Tras este valor solo nos quedan los indices de los jugadores con la mejor puntuacion

        //Obtenemos el indice del registro previo ó -1 si no existe el registro
        int index=Indice(dificultad,njugadores);

        //Caso en el que no tenemos previamente el juego en la base de datos: tenemos que crear un nuevo registro
        if(index==-1){

            //Buscaremos el index donde nos indique cual es la posicion mas certera de añadir un nuevo registro en la tabla
            int indexmax=IndiceSiguiente(dificultad,njugadores);

            //Añadir las datos en una posicion en la que se respete el criterio de prioridad de datos si falta alguno, darle valor 0
            for(int j=0;j<mejorpuntuacion.size();j++) {
                // Every row is inserted at the same index, so the tied players end up in reverse
                // order.
                refJugador.add(indexmax,listaidjugador.get(mejorpuntuacion.get(j)));
                nDificultad.add(indexmax,dificultad);
                nJugadores.add(indexmax,njugadores);
                maxima.add(indexmax,mejorpuntuacionNum);
                varMejora.add(indexmax,0);
                optima.add(indexmax,(double)mejorpuntuacionNum);
                varOptima.add(indexmax,(double)0);
            }

        }else{//Caso en el que tenemos previamente el juego en la base de datos

            //usamos la referencia maxima de puntuacion movida (optima) como referencia
            double refoptima=optima.get(index);
            //Obtenermos la referencia en maxima para saber si obtuvimos nuevos juegadores con una puntuacion superior
            int refmaxima=maxima.get(index);
            //Obtenemos el valor de la tendencia
            double optimact=mediaPonderada(refoptima,mejorpuntuacionNum,partidas);
            //Variacion de la optima, para las tendencias disminuidas
            double varoptima=optimact-refoptima;

            //Actualizamos los datos (Comprobando todo caso) para mantenerla siempre ordenada y con un criterio de prioridad de datos
            if(refmaxima<mejorpuntuacionNum){
                //Si refmaxima < puntuacionactual -> Significa que el nuevo vencedor tiene una puntuacion mayor que todos los anteriores

                //Eliminar los datos del anterior a actualizar
                while(index==Indice(dificultad,njugadores)){
                    refJugador.remove(index);
                    nDificultad.remove(index);
                    nJugadores.remove(index);
                    maxima.remove(index);
                    varMejora.remove(index);
                    optima.remove(index);
                    varOptima.remove(index);
                }

                //Añadir las datos en una posicion en la que se respete el criterio de prioridad de datos si falta alguno, darle valor 0
                for(int j=0;j<mejorpuntuacion.size();j++) {
                    refJugador.add(index,listaidjugador.get(mejorpuntuacion.get(j)));
                    nDificultad.add(index,dificultad);
                    nJugadores.add(index,njugadores);
                    maxima.add(index,mejorpuntuacionNum);
                    varMejora.add(index,mejorpuntuacionNum-refmaxima);
                    optima.add(index,optimact);
                    varOptima.add(index,varoptima);
                }

            }else if(refmaxima==mejorpuntuacionNum){
                //Si refmaxima = puntuacionactual -> Los nuevos jugadores tienen empate con los jugadores previos o con una parte de ellos

               //Buscaremos si hay algun empate con los jugadores que añadimos
                for(int j=IndiceFinal(dificultad,njugadores);j>=index;j--){
                    //Actualizamos la optima y su variacion
                    varOptima.set(j,optimact-optima.get(index));
                    optima.set(j,optimact);

                    //Eliminar del conjunto de mejorpuntuacion y ref ese id de jugador ya afectado (Encontraremos su indice)
                    int ref=listaidjugador.indexOf(refJugador.get(j));
                    if(ref!=-1){
                        //Lo buscaremos y su referencia, el indice, lo usaremos para eliminar los datos
                        mejorpuntuacion.remove(Integer.valueOf(ref));
                    }
                }

                //Añadir las datos en una posicion en la que se respete el criterio de prioridad de datos si falta alguno, darle valor 0
                for(int j=0;j<mejorpuntuacion.size();j++) {
                    refJugador.add(index,listaidjugador.get(mejorpuntuacion.get(j)));
                    nDificultad.add(index,dificultad);
                    nJugadores.add(index,njugadores);
                    maxima.add(index,mejorpuntuacionNum);
                    varMejora.add(index,0);
                    optima.add(index,optimact);
                    varOptima.add(index,varoptima);
                }

            }else if(refmaxima>mejorpuntuacionNum){
                //Si refmaxima > puntuacionactual Significa que no hay ningun ganador o se dan casos de puntuaciones menores que superan a las optimas

                for(int j=IndiceFinal(dificultad,njugadores);j>=index;j--){
                    //Actualizamos la optima y su variacion
                    varOptima.set(j,varoptima);
                    optima.set(j,optimact);
                }
            }
        }
    }
    
    /**
     * The result is [best score, positions...]. For example, [5,8,8] gives [8,1,2]. The search
     * starts at 0, so all-zero scores tie every position, and negative scores are never listed.
     */
    private List<Integer> buscarMejorPuntuacion(List<Integer> puntuaciones){
        List<Integer> mejorpuntuacion=new ArrayList<>();

        //Buscar el mejor resultado de la partida, posicion en la lista de puntuaciones
        int mejorpuntuacionNumAux=0;
        for(int i=0;i<puntuaciones.size();i++){

            if(puntuaciones.get(i)==mejorpuntuacionNumAux){
                mejorpuntuacion.add(i);
            }else if(puntuaciones.get(i)>mejorpuntuacionNumAux){
                mejorpuntuacion.clear();
                mejorpuntuacionNumAux=puntuaciones.get(i);
                mejorpuntuacion.add(i);
            }
        }
        //En la primera posicion de mejorpuntuacion colocamos el valor de la mejor puntuacion obtenida en la partida
        mejorpuntuacion.add(0,mejorpuntuacionNumAux);
        return mejorpuntuacion;
    }

    //Buscamos el indice donde añadir un registro en el caso en el que no exista
    private int IndiceSiguiente(int dificultad, int njugadores){
        // This skips rows of lower dificultad, then rows of the same dificultad with fewer
        // players. That keeps the table's sort order.
        int index=0;
        //Buscaremos el index donde nos indique cual es la posicion mas certera de añadir un nuevo registro en la tabla

        //Primero saltamos los registros de menor dificultad
        for (;index<size();index++) {
            //Primera condicion de prioridad
            if (nDificultad.get(index) >= dificultad) {
                break;
            }
        }

        //Después buscamos una puntuación de misma prioridad
        for(;index<size();index++){
            //Segunda condicion de prioridad
            if(!(nDificultad.get(index)==dificultad && nJugadores.get(index)<njugadores)) break;
        }

        return index;
    }

    //Buscamos el indice final que engloba estas dos caracteristicas
    private int IndiceFinal(int dificultad, int njugadores){
        //buscamos donde concluye
        for(int j=size()-1;j>=0;j--){
            if(nDificultad.get(j)==dificultad && nJugadores.get(j)==njugadores){
                return j;
            }
        }

        return size()-1;
    }

    /**
     * Returns the first row of the group, or -1 if the group is absent.
     */
    private int Indice(int dificultad, int njugadores){
        //Buscaremos un juego si existe el mismo que tenemos en la base de datos
        for(int i=0;i<size();i++){
            if(nDificultad.get(i)==dificultad && nJugadores.get(i)==njugadores){
                return i;
            }
        }
        return -1;
    }

    public int size(){
        return refJugador.size();
    }

    public double getMediaCompetitivo() {
        return mediaCompetitivo;
    }

    public double getMediaCooperativo() {
        return mediaCooperativo;
    }

    public int getnDificultad(int index) {
        return nDificultad.get(index);
    }

    public int getnJugadores(int index) {
        return nJugadores.get(index);
    }

    public int getRefJugador(int index) {
        return refJugador.get(index);
    }

    public double getOptima(int index) {
        return optima.get(index);
    }

    public double getVariacionOptima(int index) {
        return varOptima.get(index);
    }

    public int getMaxima(int index) {
        return maxima.get(index);
    }

    public int getMejora(int index) {
        return varMejora.get(index);
    }

    /**
     * Up to 9 games this is a plain running mean: media 10 after 3 games with a new value of 14
     * gives (30+14)/4 = 11. From 10 games on, the weights are 0.9 and 0.1, so media 10 with 20
     * gives 11.
     */
    private double mediaPonderada(double media,double actual,int partidas){
        //A partir de 10 partidas cambiaremos el ratio mejorando el resultado sin afectar tanto al paso del tiempo.

        if(partidas>9){
            media=media*0.9+actual*0.1;
        }else{
            media=(media*partidas+actual)/(partidas+1);
        }

        return media;
    }
}

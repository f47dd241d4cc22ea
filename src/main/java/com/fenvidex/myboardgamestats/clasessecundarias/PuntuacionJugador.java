package com.fenvidex.myboardgamestats.clasessecundarias;

import java.util.ArrayList;
import java.util.List;

/**
 * Scores of one player: the general average and a table with one row per (dificultad, njugadores),
 * kept sorted as in PuntuacionJuego. The string holds no "·", since it is stored inside a
 * DatosJugador group and a DatosPersonal field.
 */
public class PuntuacionJugador {

    final String separadorBloques="~";
    final String separadorValores="¬";

    double mediaGeneral;
    List<Integer> nDificultad=new ArrayList<>();
    List<Integer> nJugadores=new ArrayList<>();
    List<Integer> maxima=new ArrayList<>();
    List<Integer> varMejora=new ArrayList<>();
    List<Double> media=new ArrayList<>();
    List<Double> varMedia=new ArrayList<>();

    //-> mediaGeneral ~ nDificultad ¬ nJugadores ¬ puntuacionMaxima ¬ mejora ¬ media ¬ variacionMedia ~ ...

    public PuntuacionJugador(String datos){
        // "0.0" (DatosJugador) y "" (DatosPersonal) son una tabla vacía
        String bloques[]=datos.split(separadorBloques);
        if(!bloques[0].isEmpty()) mediaGeneral=Double.parseDouble(bloques[0]);
        for(int i=1;i<bloques.length;i++){
            String valores[]=bloques[i].split(separadorValores);
            nDificultad.add(Integer.parseInt(valores[0]));
            nJugadores.add(Integer.parseInt(valores[1]));
            maxima.add(Integer.parseInt(valores[2]));
            varMejora.add(Integer.parseInt(valores[3]));
            media.add(Double.parseDouble(valores[4]));
            varMedia.add(Double.parseDouble(valores[5]));
        }
    }

    public String getString(){
        String datos=String.valueOf(ajustardouble(mediaGeneral));
        for(int i=0;i<size();i++){
            datos=datos.concat(separadorBloques+nDificultad.get(i)+separadorValores+nJugadores.get(i)+separadorValores+
                    maxima.get(i)+separadorValores+varMejora.get(i)+separadorValores+
                    ajustardouble(media.get(i))+separadorValores+ajustardouble(varMedia.get(i)));
        }
        return datos;
    }

    private double ajustardouble(double valor){
        // Mismo redondeo que PuntuacionJuego
        return Math.round(valor*100+0.1)/100.0;
    }

    /**
     * Adds one score. partidas weighs the running averages as in PuntuacionJuego.mediaPonderada.
     */
    public void setNuevaPuntuacion(int dificultad, int njugadores, int puntuacion, int partidas){
        mediaGeneral=mediaPonderada(mediaGeneral,puntuacion,partidas);

        int index=Indice(dificultad,njugadores);
        if(index==-1){
            nuevaFila(dificultad,njugadores,puntuacion);
        }else{
            cambiarMedia(index,mediaPonderada(media.get(index),puntuacion,partidas));
            cambiarMaxima(index,puntuacion);
        }
    }

    /**
     * Merges a row of another player's table (personal statistics): the best score is kept and
     * the average moves towards it with the weights of each side's games.
     */
    public void fusionarPuntuacion(int dificultad, int njugadores, int puntuacion, double pesoA, double pesoB){
        int index=Indice(dificultad,njugadores);
        if(index==-1){
            nuevaFila(dificultad,njugadores,puntuacion);
        }else{
            cambiarMedia(index,media.get(index)*pesoA+puntuacion*pesoB);
            cambiarMaxima(index,puntuacion);
        }
    }

    public void fusionarMedia(double mediaB, double pesoA, double pesoB){
        mediaGeneral=mediaGeneral*pesoA+mediaB*pesoB;
    }

    private void nuevaFila(int dificultad, int njugadores, int puntuacion){
        int index=IndiceSiguiente(dificultad,njugadores);
        nDificultad.add(index,dificultad);
        nJugadores.add(index,njugadores);
        maxima.add(index,puntuacion);
        varMejora.add(index,0);
        media.add(index,(double)puntuacion);
        varMedia.add(index,0.0);
    }

    private void cambiarMedia(int index, double nueva){
        varMedia.set(index,nueva-media.get(index));
        media.set(index,nueva);
    }

    private void cambiarMaxima(int index, int puntuacion){
        //la mejora es lo que sube la maxima
        if(puntuacion>maxima.get(index)){
            varMejora.set(index,puntuacion-maxima.get(index));
            maxima.set(index,puntuacion);
        }
    }

    //Buscamos el indice donde añadir un registro en el caso en el que no exista (orden de PuntuacionJuego)
    private int IndiceSiguiente(int dificultad, int njugadores){
        int index=0;
        while(index<size() && (nDificultad.get(index)<dificultad ||
                (nDificultad.get(index)==dificultad && nJugadores.get(index)<njugadores))) index++;
        return index;
    }

    private int Indice(int dificultad, int njugadores){
        for(int i=0;i<size();i++){
            if(nDificultad.get(i)==dificultad && nJugadores.get(i)==njugadores){
                return i;
            }
        }
        return -1;
    }

    private double mediaPonderada(double media,double actual,int partidas){
        // Como en PuntuacionJuego: media exacta hasta 10 partidas, despues 0.9/0.1
        if(partidas>9){
            media=media*0.9+actual*0.1;
        }else{
            media=(media*partidas+actual)/(partidas+1);
        }
        return media;
    }

    public int size(){
        return nDificultad.size();
    }

    public double getPuntuacionMediaGeneral() {
        return mediaGeneral;
    }

    public int getnDificultad(int index) {
        return nDificultad.get(index);
    }

    public int getnJugadores(int index) {
        return nJugadores.get(index);
    }

    public int getMaxima(int index) {
        return maxima.get(index);
    }

    public int getMejora(int index) {
        return varMejora.get(index);
    }

    public double getMedia(int index) {
        return media.get(index);
    }

    public double getVariacionMedia(int index) {
        return varMedia.get(index);
    }
}

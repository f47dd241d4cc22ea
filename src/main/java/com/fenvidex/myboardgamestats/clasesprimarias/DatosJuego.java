/*
 * Holds one board game's record (its settings, play statistics, five display blocks and packed
 * parameter, score and difficulty strings) and turns it into one delimited text line and back.
 * setDatos and getString mirror each other: sections are split by separatorSection, items inside a
 * section by separatorItem, and a block's four fields by separatorBlock, so any new field must sit
 * at the same index in both. The two importar methods and actualizar fill the record from parsed
 * XML definitions or an exported line. Merging of parameters and difficulties is handed to
 * Parametros and Dificultad, whose compact strings are stored back here.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import android.graphics.Color;

import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJuego;
import com.fenvidex.myboardgamestats.clasestemporales.Bloque_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Dificultad_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;
import com.fenvidex.myboardgamestats.clasestemporales.Parametros_XML;

import java.util.ArrayList;
import java.util.List;

public class DatosJuego {

    //Información primaria
    public int referencia = 0;
    /**
     * Raised by incVersion; versionR instead keeps the VERSION of the last XML definition applied
     * by importar or actualizar, which DatosJuegoManager.actualizarReservado compares before
     * reimporting.
     */
    public int version = 0;
    public int versionR = 0;

    public String titulo = "Title";
    public String codigoBgg = "";
    /**
     * Kept in the shortened form written by codeImageLink; readers must go through decodeImageLink
     * to get a usable address.
     */
    String imageLink = "";

    /**
     * ARGB colour ints, the form Color.parseColor returns when these are imported from XML.
     */
    public int colorT = -10066330;
    public int colorB = -1052689;

    public int sistemaCompetitivo = 0;
    public int sistemaCooperativo = 0;
    public int sistemaDificultad = 0;
    public int sistemaPuntos = 0;
    public int sistemaTiempo = 0;

    public int tiempoPartida = 60;

    /**
     * actualizar leaves max and min untouched, so local edits to the player range survive an
     * update.
     */
    public int max = 4;
    public int min = 2;

    //Información secundaria
    public double mediaJugadores = 0;
    public int partidas = 0;
    public int tiempo = 0;
    /**
     * importar resets this to -1 together with partidas = 0, so -1 stands for no recorded game.
     */
    public long ultimaPartida = -1;

    /**
     * Last reference handed out by nuevaRefParametro; serialized as the sixth item of the block
     * section.
     */
    int contadorParametros = 0;

    //Datos de los bloques (Info3)
    public boolean[] bloqueActivo = {false,false,false,false,false};
    public String[] bloqueTexto = {"(1)", "(2)", "(3)", "(4)", "(5)"};
    public int[] bloqueTipo = {0,0,0,0,0};
    public int[] bloquePreparacion = {0,0,0,0,0};

    //Parametros
    public String parametros = "-";
    public String puntuaciones = "0";
    public String dificultad = "-";

    //---- SEPARADORES ------------------------------------------------------------------------
    private static final String separatorSection = "·";
    private static final String separatorBlock = "¬";
    private static final String separatorItem = "~";
    //------------------------------------------------------------------------- SEPARADORES ----

    public DatosJuego(){
    }

    /**
     * Only referencia is set; every other field keeps its declared default.
     */
    public DatosJuego(int referencia_){ //valores por defecto
        referencia = referencia_;
    }

    public DatosJuego(String datos){
        if(datos != null) setDatos(datos);
    }

    /**
     * Expects exactly what getString writes: 16 items in section 0, 4 in section 1, five blocks
     * plus the counter in section 2. A missing item throws ArrayIndexOutOfBoundsException and a
     * non-numeric one NumberFormatException, with fields parsed before that point already
     * overwritten.
     */
    public void setDatos(String datos){
        if(datos != null){

            // split takes a regex, but none of the three separators is a regex metacharacter, so
            // they match literally.
            String[] datos0 = datos.split(separatorSection); //0:Info1, 1:Info2, 2:Info3, 3:Parametros, 4:Puntuaciones, 5:Dificultad

            String[] datos1 = datos0[0].split(separatorItem);
            referencia = Integer.parseInt(datos1[0]);
            version = Integer.parseInt(datos1[1]);
            versionR = Integer.parseInt(datos1[2]);
            titulo = datos1[3];
            codigoBgg = datos1[4];
            imageLink = datos1[5];
            colorT = Integer.parseInt(datos1[6]);
            colorB = Integer.parseInt(datos1[7]);
            sistemaCompetitivo = Integer.parseInt(datos1[8]);
            sistemaCooperativo = Integer.parseInt(datos1[9]);
            sistemaDificultad = Integer.parseInt(datos1[10]);
            sistemaPuntos = Integer.parseInt(datos1[11]);
            sistemaTiempo = Integer.parseInt(datos1[12]);
            tiempoPartida = Integer.parseInt(datos1[13]);

            max = Integer.parseInt(datos1[14]);
            min = Integer.parseInt(datos1[15]);

            datos1 = datos0[1].split(separatorItem);
            mediaJugadores = Double.parseDouble(datos1[0]);
            partidas = Integer.parseInt(datos1[1]);
            tiempo = Integer.parseInt(datos1[2]);
            ultimaPartida = Long.parseLong(datos1[3]);

            datos1 = datos0[2].split(separatorItem); //bloques -> máximo 5
            String[] dataBloque;
            // A block item such as "1¬Text¬2¬0" gives active true, text "Text", tipo 2,
            // preparación 0; any first field other than "1" means inactive.
            for(int i=0; i<5; i++){
                dataBloque = datos1[i].split(separatorBlock);
                bloqueActivo[i] = dataBloque[0].equals("1");
                bloqueTexto[i] = dataBloque[1];
                bloqueTipo[i] = Integer.parseInt(dataBloque[2]);
                bloquePreparacion[i] = Integer.parseInt(dataBloque[3]);
            }

            // Index 5 of this section follows the five blocks and holds the parameter counter.
            contadorParametros = Integer.parseInt(datos1[5]);

            parametros = datos0[3];
            puntuaciones = datos0[4];
            dificultad = datos0[5];

        }
    }

    public String getString(){

        // Active flags are written as 1/0 because setDatos only tests equals("1").
        int m0 = 0, m1 = 0, m2 = 0, m3 = 0, m4 = 0;
        if(bloqueActivo[0]) m0=1;
        if(bloqueActivo[1]) m1=1;
        if(bloqueActivo[2]) m2=1;
        if(bloqueActivo[3]) m3=1;
        if(bloqueActivo[4]) m4=1;

        String info1 = referencia + separatorItem + version + separatorItem + versionR + separatorItem + titulo + separatorItem + codigoBgg + separatorItem + imageLink + separatorItem + colorT
                + separatorItem + colorB + separatorItem + sistemaCompetitivo + separatorItem + sistemaCooperativo + separatorItem + sistemaDificultad + separatorItem + sistemaPuntos + separatorItem + sistemaTiempo + separatorItem
                + tiempoPartida + separatorItem + max + separatorItem + min;

        String info2 = ajustardouble(mediaJugadores) + separatorItem + partidas + separatorItem + tiempo + separatorItem + ultimaPartida;

        //separadores de item - bloques -> máximo 5 -----------
        String info3 = (m0 + separatorBlock + bloqueTexto[0] + separatorBlock + bloqueTipo[0] + separatorBlock + bloquePreparacion[0])
                .concat(separatorItem + m1 + separatorBlock + bloqueTexto[1] + separatorBlock + bloqueTipo[1] + separatorBlock + bloquePreparacion[1])
                .concat(separatorItem + m2 + separatorBlock + bloqueTexto[2] + separatorBlock + bloqueTipo[2] + separatorBlock + bloquePreparacion[2])
                .concat(separatorItem + m3 + separatorBlock + bloqueTexto[3] + separatorBlock + bloqueTipo[3] + separatorBlock + bloquePreparacion[3])
                .concat(separatorItem + m4 + separatorBlock + bloqueTexto[4] + separatorBlock + bloqueTipo[4] + separatorBlock + bloquePreparacion[4])
                .concat(separatorItem + contadorParametros);
        //------------------------------------------------------

        return (info1 + separatorSection + info2 + separatorSection + info3 + separatorSection + parametros + separatorSection + puntuaciones + separatorSection + dificultad);
    }

    private double ajustardouble(double valor){
        // Adds 0.1 to the scaled value before rounding: 2.345 gives 234.6, rounded to 235, so
        // 2.35; 2.333 gives 233.4, rounded to 233, so 2.33.
        return Math.round(valor*100+0.1)/100.0;
    }

    /**
     * Loads an exported line as a fresh copy: setDatos first takes every section, then statistics
     * and scores are cleared; the raw sections are split again so parameters and difficulty can be
     * rebuilt through set0.
     */
    public void importar(String datos){ //importa los datos sin la info2 ni las puntuaciones
        if(datos != null){

            String[] datos0 = datos.split(separatorSection); //0:Info1, 1:Info2, 2:Info3, 3:Parametros, 4:Puntuaciones, 5:Dificultad

            setDatos(datos);

            mediaJugadores=0;
            partidas=0;
            tiempo=0;
            ultimaPartida = -1;

            parametros = new Parametros(datos0[3]).set0(); //del 3
            puntuaciones = "-";
            dificultad = new Dificultad(datos0[5]).set0(); //del 5

        }
    }

    /**
     * Builds the record from scratch out of the XML definition plus the expansions chosen in the
     * expansiones flag string; statistics fields are not touched.
     */
    public void importar(Juego_XML juegoBases, String expansiones){

        referencia = Integer.parseInt(juegoBases.REFERENCIA);
        versionR = Integer.parseInt(juegoBases.VERSION);

        titulo = juegoBases.TITULO;
        codigoBgg = juegoBases.CODIGO;
        codeImageLink(juegoBases.LINK);

        colorT = Color.parseColor(juegoBases.RGB_T);
        colorB = Color.parseColor(juegoBases.RGB_B);

        sistemaCompetitivo = Integer.parseInt(juegoBases.SCOMP);
        sistemaCooperativo = Integer.parseInt(juegoBases.SCOOP);
        sistemaDificultad = Integer.parseInt(juegoBases.SDIFICULTAD);
        sistemaPuntos = Integer.parseInt(juegoBases.SPUNTOS);
        sistemaTiempo = Integer.parseInt(juegoBases.STIEMPO);

        tiempoPartida = Integer.parseInt(juegoBases.TIEMPO);
        max = Integer.parseInt(juegoBases.MAX);
        min = Integer.parseInt(juegoBases.MIN);

        // importación de todos los Parametros ---------------------------------------------------
        Parametros parametros_ = new Parametros(añadirExtension(juegoBases.PARAMETROS, "0")); //Añade los parámetros del juego base
        if(!expansiones.isEmpty()) parametros_.actualizarReservados(añadirBloqueExtensiones(juegoBases, expansiones));
        parametros = parametros_.getCompactString();
        // Sorting runs before the block loop, so the activity check below reads the already sorted
        // this.parametros.
        ordenarExtras(juegoBases.BLOQUE);
        //--------------------------------------------------------- importación de todos los Parametros

        for(int i=0; i<5; i++){ //reset
            // Blocks absent from the XML fall back to the "(n)" placeholder instead of keeping old
            // text.
            bloqueActivo[i] = false;
            bloqueTexto[i] = "("+(i+1)+")";
            bloqueTipo[i] = 0;
            bloquePreparacion[i] = 0;
        }

        for(int i=0; i<juegoBases.BLOQUE.TEXTO.size(); i++){
            // The XML BLOQUE value is the target array index and must lie in 0..4.
            int id = Integer.parseInt(juegoBases.BLOQUE.BLOQUE.get(i)); //id real
            bloqueTexto[id] = juegoBases.BLOQUE.TEXTO.get(i);
            bloqueTipo[id] = Integer.parseInt(juegoBases.BLOQUE.TIPO.get(i));
            bloquePreparacion[id] = Integer.parseInt(juegoBases.BLOQUE.PREPARACION.get(i));
            // A block is shown only when at least one parameter references it.
            if(new Parametros(this.parametros).getListReferencias(id).size()>0) bloqueActivo[id] = true;//si hay parametros dentro de ese bloque, lo activo
        }

        //Partidas
        puntuaciones = "0";

        //Dificultad
        dificultad = añadirDificultad(juegoBases.DIFICULTAD);
    }

    /**
     * Merges a newer XML definition into the existing record: current parameters and difficulties
     * are kept and extended, while scores, max, min and statistics stay as they are.
     */
    public void actualizar(Juego_XML juegoBases, String expansiones){
        referencia = Integer.parseInt(juegoBases.REFERENCIA);
        versionR = Integer.parseInt(juegoBases.VERSION);

        titulo = juegoBases.TITULO;
        codigoBgg = juegoBases.CODIGO;
        codeImageLink(juegoBases.LINK);

        colorT = Color.parseColor(juegoBases.RGB_T);
        colorB = Color.parseColor(juegoBases.RGB_B);

        sistemaCompetitivo = Integer.parseInt(juegoBases.SCOMP);
        sistemaCooperativo = Integer.parseInt(juegoBases.SCOOP);
        sistemaDificultad = Integer.parseInt(juegoBases.SDIFICULTAD);
        sistemaPuntos = Integer.parseInt(juegoBases.SPUNTOS);
        sistemaTiempo = Integer.parseInt(juegoBases.STIEMPO);

        tiempoPartida = Integer.parseInt(juegoBases.TIEMPO);
        //max y min no se cambian

        // actualización de todos los Parametros -------------------------------------------------
        Parametros parametros_ = new Parametros(parametros);
        parametros_.actualizarReservados(añadirExtension(juegoBases.PARAMETROS, "0")); //Añade los parámetros del juego base
        if(!expansiones.isEmpty()) parametros_.actualizarReservados(añadirBloqueExtensiones(juegoBases, expansiones));
        // --------------------------------------------- actualización de todos los Parametros

        for(int i=0; i<juegoBases.BLOQUE.TEXTO.size(); i++){
            int id = Integer.parseInt(juegoBases.BLOQUE.BLOQUE.get(i)); //id real
            bloqueTexto[id] = juegoBases.BLOQUE.TEXTO.get(i);
            bloqueTipo[id] = Integer.parseInt(juegoBases.BLOQUE.TIPO.get(i));
            bloquePreparacion[id] = Integer.parseInt(juegoBases.BLOQUE.PREPARACION.get(i));
        }

        // --------------------------------------------- Actualización después de todos los Parametros,
        for(int i=0; i<5; i++){
            if(parametros_.getListReferencias(i).size()>0){
                bloqueActivo[i] = true;

            } else{
                bloqueActivo[i] = false;
                bloqueTexto[i] = "("+(i+1)+")";
            }
        }

        // Must be stored before ordenarExtras, which reads this.parametros rather than the local
        // object.
        parametros = parametros_.getCompactString();
        // --------------------------------------------- Actualización después de todos los Parametros,

        ordenarExtras(juegoBases.BLOQUE);

        // actualización de todos las dificultades ---------------------------------------------
        Dificultad dificultad_ = new Dificultad(dificultad);
        dificultad_.actualizarReservados(añadirDificultad(juegoBases.DIFICULTAD));
        dificultad = dificultad_.getCompactString();
        // --------------------------------------------- actualización de todos las dificultades

        //las puntuaciones no se cambian

    }

    /**
     * For each XML block, ORDEN "1" sorts its parameters alphabetically and "2" by index; any
     * other value leaves the block's order unchanged. The result is written with
     * getCompactStringOrdenada.
     */
    public void ordenarExtras(Bloque_XML bloque){
        Parametros parametros_ = new Parametros(parametros);

        for(int i=0; i<bloque.ORDEN.size(); i++){
            if(bloque.ORDEN.get(i).equals("1")){
                int blq = Integer.parseInt(bloque.BLOQUE.get(i));
                parametros_.bloqueOrdenarAZ(blq);
            }
            if(bloque.ORDEN.get(i).equals("2")){ //reordenar segun indice
                int blq = Integer.parseInt(bloque.BLOQUE.get(i));
                parametros_.bloqueOrdenarIndice(blq);
            }
        }

        parametros = parametros_.getCompactStringOrdenada();
    }

    /**
     * Character i of expansionString selects EXPANSION.CODIGO index i: "0110" merges the
     * parameters of expansions 1 and 2 and skips 0 and 3.
     */
    public String añadirBloqueExtensiones(Juego_XML juegoBases, String expansionString){

        //cada carácter "1" indica una expansión seleccionada

        Parametros parametros_ = new Parametros();

        for(int i=0; i<expansionString.length(); i++){
            if(Character.toString(expansionString.charAt(i)).equals("1")){
                parametros_.actualizar( añadirExtension(juegoBases.PARAMETROS, juegoBases.EXPANSION.CODIGO.get(i) ));
            }
        }
        return parametros_.getCompactString();
    }

    /**
     * Keeps only the XML parameter rows whose EXPANSION equals codigo and packs them into a
     * compact string.
     */
    private String añadirExtension(Parametros_XML param, String codigo){
        Parametros comp = new Parametros();
        for(int i=0; i<param.REFERENCIA.size(); i++){
            if(param.EXPANSION.get(i).equals(codigo)) {
                comp.elementoAñadir(Integer.parseInt(param.REFERENCIA.get(i)), Integer.parseInt(param.BLOQUE.get(i)), Integer.parseInt(param.FORMATO.get(i)), param.TEXTO.get(i));
            }
        }
        return comp.getCompactString();
    }

    /**
     * Unlike añadirExtension, every difficulty row is taken with no expansion filter.
     */
    private String añadirDificultad(Dificultad_XML dif){
        Dificultad comp = new Dificultad();
        for(int i=0; i<dif.TEXTO.size(); i++){
            comp.elementoAñadir(Integer.parseInt(dif.REFERENCIA.get(i)), Integer.parseInt(dif.NIVEL.get(i)), dif.TEXTO.get(i));
        }
        return comp.getCompactString();
    }

    /**
     * Round-trips the packed string through Parametros so the change is stored back in the same
     * compact form.
     */
    public void modificarReferenciaParametros(String compact){

        Parametros parametros_ = new Parametros(parametros);

        parametros_.modificarReferencias(compact);

        parametros = parametros_.getCompactString();
    }

    public void modificarReferenciaDificultad(String compact){

        Dificultad dificultad_ = new Dificultad(dificultad);

        dificultad_.modificarReferencias(compact);

        dificultad = dificultad_.getCompactString();
    }

    /**
     * Shifts the blocks between x and y one step toward x, then drops block x at y; moving 3 to 1
     * turns order 0,1,2,3,4 into 0,3,1,2,4. Both indexes must lie in 0..4.
     */
    public void moverBloque(int x, int y){ //origen, destino
        boolean b = bloqueActivo[x];
        String s = bloqueTexto[x];
        int t = bloqueTipo[x];
        int p = bloquePreparacion[x];

        if(x>y){
            while(x!=y){
                bloqueActivo[x] = bloqueActivo[x-1];
                bloqueTexto[x] = bloqueTexto[x-1];
                bloqueTipo[x] = bloqueTipo[x-1];
                bloquePreparacion[x] = bloquePreparacion[x-1];
                x--; //siempre resto (sube posición)
            }
        } else{
            while(x!=y){
                bloqueActivo[x] = bloqueActivo[x+1];
                bloqueTexto[x] = bloqueTexto[x+1];
                bloqueTipo[x] = bloqueTipo[x+1];
                bloquePreparacion[x] = bloquePreparacion[x+1];
                x++; //siempre sumo (baja posición)
            }
        }

        bloqueActivo[y] = b;
        bloqueTexto[y] = s;
        bloqueTipo[y] = t;
        bloquePreparacion[y] = p;
    }

    public void añadirPartida(int tiempo_, int jugadores, long ultimaPartida_){
        tiempo += tiempo_;
        // partidas is read before it is increased, so the average weights the games counted before
        // this one.
        mediaJugadores = mediaPonderada(mediaJugadores, jugadores, partidas);
        partidas += 1;
        ultimaPartida = ultimaPartida_;
    }

    public void añadirPuntuacionCompetitiva(List<Integer> jugadores, List<Integer> puntos){
        PuntuacionJuego puntuacion_ = new PuntuacionJuego(puntuaciones);
        // Passes the current partidas, so the value recorded depends on whether añadirPartida has
        // already run for this game.
        puntuacion_.setNuevaCompetitivo(partidas, puntos, jugadores);
        puntuaciones = puntuacion_.getString();
    }

    public void añadirPuntuacionCooperativa(int nivel, List<Integer> jugadores, List<Integer> puntos){

        PuntuacionJuego puntuacion_ = new PuntuacionJuego(puntuaciones);
        puntuacion_.setNuevaCooperativo(nivel, partidas, puntos, jugadores);
        puntuaciones = puntuacion_.getString();
    }

    /**
     * Strips the image host prefix and shortens two fixed path fragments; decodeImageLink applies
     * the same tables in reverse.
     */
    public void codeImageLink(String link){
        String link_ = link;
        String[] sourceString = {"https://cf.geekdo-images.com/", "__thumb/img/", "=/fit-in/200x150/filters:strip_icc()/pic"};
        String[] replaceString = {"", "_/_", "=//"};
        for (int i = 0; i < sourceString.length; i++) {
            link_ = link_.replace(sourceString[i], replaceString[i]);
        }
        imageLink = link_;
    }

    public String decodeImageLink(){

        String[] sourceString = {"https://cf.geekdo-images.com/", "__thumb/img/", "=/fit-in/200x150/filters:strip_icc()/pic"};
        String[] replaceString = {"", "_/_", "=//"};

        String link_ = imageLink;
        String linkString = "";

        // An empty stored link gives an empty result rather than the bare host prefix.
        if(link_.isEmpty()) return linkString;

        // Entry 0 was replaced by an empty string, which cannot be searched for, so the prefix is
        // prepended once instead.
        for (int i = 1; i < sourceString.length; i++) { //el 0 no se reemplaza
            link_ = link_.replace(replaceString[i], sourceString[i]);
        }
        linkString = sourceString[0] + link_;

        return linkString;
    }

    public int nuevaRefParametro(){
        // Pre-increment: with the counter at 0 the first reference handed out is 1.
        return ++contadorParametros;
    }

    public void incVersion(){
        version+=1;
    }

    public boolean isBloqueDual(int pos){
        // Block types above 2 count as dual.
        if(bloqueTipo[pos]>2){
            return true;
        } else return false;
    }

    public List<String> getBloqueTextoList() {
        List<String> titulo_= new ArrayList<>();
        for(int i=0; i<bloqueTexto.length; i++){
            titulo_.add(bloqueTexto[i]);
        }
        return titulo_;
    }

    public List<Boolean> getBloqueActivoList() {
        List<Boolean> activo_= new ArrayList<>();
        for(int i=0; i<bloqueActivo.length; i++){
            activo_.add(bloqueActivo[i]);
        }
        return activo_;
    }

    public List<Integer> getBloqueTipoList() {
        List<Integer> tipo_= new ArrayList<>();
        for(int i=0; i<bloqueTipo.length; i++){
            tipo_.add(bloqueTipo[i]);
        }
        return tipo_;
    }

    /**
     * Plain running mean for the first ten games, then an exponential average: mean 3 over 2 games
     * plus 4 gives (6+4)/3 ≈ 3.33; with n = 10, mean 3 plus 5 gives 2.7+0.5 = 3.2.
     */
    private double mediaPonderada(double media, double dato, int n){
        double nueva_media;

        if(n>9){
            nueva_media = 0.9*media + 0.1*dato;
        } else{
            nueva_media = (media*n + dato)/(n+1);
        }

        return nueva_media;
    }
}

/*
 * Holds a personal summary for one game, keyed by CodigoBgg. It converts the summary to and from
 * one record of eleven "·"-joined fields: code, title, image link, two colors, games, wins, ratio,
 * performance, score string and history string.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import android.graphics.Color;

public class DatosPersonal
{
    String  CodigoBgg ="", Titulo="", ImageLink="", Puntuacion="";
    int ColorT = 0, ColorB = 0, Partidas=0, Victorias=0;
    double Ratio=0, Rendimiento=0;
    String Historico = "";

    private final String middleDotSeparator = "·";

    //CONSTRUCTORES
    public DatosPersonal(){}
    public DatosPersonal(String datos){setDatos(datos);}
    public void nuevo(String codigo, String titulo, String imagelink)
    {
        CodigoBgg = codigo;
        Titulo = titulo;
        ImageLink = imagelink;
        ColorT = Color.WHITE;
        // A new entry gets white for ColorT and dark gray for ColorB until setColor replaces them.
        ColorB = Color.DKGRAY;
    }
    public void setColor(int accent, int primary)
    {
        ColorT = accent;
        ColorB = primary;
    }

    public void setDatos(String datos)
    {
        if(datos!=null)
        {
            // The limit of 11 keeps any further "·" inside the last field, Historico. A record
            // with fewer than eleven fields throws an array index exception.
            String[] datosSeparados = datos.split(middleDotSeparator,11);
            CodigoBgg = datosSeparados[0];
            Titulo = datosSeparados[1];
            ImageLink = datosSeparados[2];
            ColorT = Integer.parseInt(datosSeparados[3]);
            ColorB = Integer.parseInt(datosSeparados[4]);
            Partidas = Integer.parseInt(datosSeparados[5]);
            Victorias = Integer.parseInt(datosSeparados[6]);
            Ratio = Double.parseDouble(datosSeparados[7]);
            Rendimiento = Double.parseDouble(datosSeparados[8]);
            Puntuacion = datosSeparados[9];
            Historico = datosSeparados[10];
        }
    }

    public String getString()
    {
        String stringreceptor = CodigoBgg +middleDotSeparator+ Titulo +middleDotSeparator+ ImageLink +middleDotSeparator+
                ColorT +middleDotSeparator+ ColorB +middleDotSeparator+
                Partidas +middleDotSeparator+ Victorias +middleDotSeparator+
                ajustardouble(Ratio) +middleDotSeparator+ ajustardouble(Rendimiento)
                +middleDotSeparator+ Puntuacion
                +middleDotSeparator+ Historico;
        return stringreceptor;
    }
    private double ajustardouble(double numero)
    {
        // Uses the same rounding as DatosJugador: 12.5 becomes round(1250.1) = 1250, which is
        // returned as 12.5.
        return (double)Math.round(numero*100 + 0.1)/100;
    }

}

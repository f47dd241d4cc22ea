/*
 * Holds one player's statistics for one game and converts them to and from a single text record.
 * The record has five parts joined by "·": the two references, the game counts with the win ratio,
 * the skill trio, the performance average, and the raw score string. Values inside each part are
 * separated by "~". After a game, nuevaPartida updates the counts, performance and ratio, and
 * nuevaPuntuacion must run after it because it reads the already incremented partidas.
 */
package com.fenvidex.myboardgamestats.clasesprimarias;

import com.fenvidex.myboardgamestats.clasessecundarias.PuntuacionJugador;

public class DatosJugador
{
    //CLASE QUE CONTIENE LOS VALORES DE LOS DISTINTOS INDICES DEL JUGADOR PARA EL JUEGO CORRESPONDIENTE

    private final static String tildeSeparator = "~";
    private final static String middleDotSeparator = "·";

    public int referenciaJuego, referenciaJugador,
               partidas=0, partidasNC=0, victorias=0, habilidad=1000, diferenciaHabilidad=0, resistencia=1000, soporte=1000;
    public double ratio=0, diferenciaRatio=0, rendimiento=0, diferenciaRendimiento=0;
    public String puntuacion = "0.0";

    public DatosJugador()
    {
    }
    public DatosJugador(int referenciaJuego, int referenciaJugador)
    {
        this.referenciaJuego = referenciaJuego;
        this.referenciaJugador = referenciaJugador;
    }
    public DatosJugador(String datos)
    {
        setDatos(datos);
    }

    //ESTABLECE LOS VALORES DE HABILIDAD RESISTENCIA Y SOPORTE A CERO PARA EL CASO DE QUE SEA UNA PARTIDA COOP
    public void setCoop()
    {
        this.habilidad = 0;
        this.resistencia = 0;
        this.soporte = 0;
    }
    public void setDatos(String datosRecibidos)
    {
        // A null or empty record leaves every field as it was. A record with too few parts or
        // values throws an array index exception, and a non-numeric value throws
        // NumberFormatException.
        if(datosRecibidos==null || datosRecibidos.equals(""))
        {
            return;
        }
        String[] stringsseparadosporpuntos = datosRecibidos.split(middleDotSeparator);

        String[] referenciaString = stringsseparadosporpuntos[0].split(tildeSeparator);
        String[] partidasString = stringsseparadosporpuntos[1].split(tildeSeparator);
        String[] habilidadString = stringsseparadosporpuntos[2].split(tildeSeparator);
        String[] rendimientoString = stringsseparadosporpuntos[3].split(tildeSeparator);

        //referencias
        referenciaJuego = Integer.parseInt(referenciaString[0]);
        referenciaJugador = Integer.parseInt(referenciaString[1]);

        //partidas
        partidas = Integer.parseInt(partidasString[0]);
        partidasNC = Integer.parseInt(partidasString[1]);
        victorias = Integer.parseInt(partidasString[2]);
        ratio = Double.parseDouble(partidasString[3]);
        diferenciaRatio = Double.parseDouble(partidasString[4]);

        //habilidad
        habilidad = Integer.parseInt(habilidadString[0]);
        diferenciaHabilidad = Integer.parseInt(habilidadString[1]);
        resistencia = Integer.parseInt(habilidadString[2]);
        soporte = Integer.parseInt(habilidadString[3]);

        rendimiento = Double.parseDouble(rendimientoString[0]);
        diferenciaRendimiento = Double.parseDouble(rendimientoString[1]);

        puntuacion = stringsseparadosporpuntos[4];
    }
    public String getString()
    {
        //el string estará formado por 5 substrings separados por "·"
        String string = "";

        //REFERENCIAS
        String aux = referenciaJuego +tildeSeparator+ referenciaJugador;

        //PARTIDAS
        String p1 = partidas +tildeSeparator+ partidasNC +tildeSeparator+ victorias +tildeSeparator+ ajustardouble(ratio)+tildeSeparator+ ajustardouble(diferenciaRatio);

        //HABILIDADES
        String p2 = habilidad +tildeSeparator+ diferenciaHabilidad +tildeSeparator+ resistencia +tildeSeparator+ soporte;

        //RENDIMIENTOS
        String p3 = ajustardouble(rendimiento) +tildeSeparator+ ajustardouble(diferenciaRendimiento);

        // Example: game 3, player 7, 4 games, 1 unscored, 1 win, skill trio at 1000 and
        // performance 62.5 give "3~7·4~1~1~25.0~0.0·1000~0~1000~1000·62.5~0.0·0.0".
        string = aux+ middleDotSeparator +p1+ middleDotSeparator +p2+ middleDotSeparator +p3+ middleDotSeparator +puntuacion;

        return string;
    }
    private double ajustardouble(double numero)
    {
        // Rounds to two decimals after nudging the scaled value up by 0.1. For 66.6666, 6666.666 +
        // 0.1 rounds to 6667, which returns 66.67.
        return (double)Math.round(numero*100 + 0.1)/100;
    }

    public void nuevaPartida(int posicion, int numeroJugadores)
    {
        // A position of 0 is scored as second place. The formula maps first place to 100 and last
        // place to 0; for example, 4 players and position 2 give (4-2)*100/3 = 66.67.
        // numeroJugadores must be above 1, because it is the divisor minus one.
        if(posicion==0)posicion=2;

        double valoracionmedia = (double)(numeroJugadores-posicion)*100/(numeroJugadores-1);

        double medianueva = mediaPonderada(rendimiento, valoracionmedia, partidas);
        diferenciaRendimiento = medianueva - rendimiento;
        rendimiento = medianueva;

        partidas++;

        if(posicion==1)victorias++;
        double aux = ratio;
        // The ratio is a win percentage: 1 win in 4 games gives 25.0.
        ratio = ((double)victorias*100)/partidas;
        diferenciaRatio = ratio - aux;
    }
    public void nuevaPartidaNC()
    {
        partidasNC++;
    }
    public void nuevaPuntuacionHabilidad(int nuevoIndiceHabilidad)
    {
        diferenciaHabilidad = nuevoIndiceHabilidad - habilidad;
        habilidad = nuevoIndiceHabilidad;

        //resistencia y soporte
        if(habilidad>=resistencia)
        {
            resistencia = habilidad;
        }
        if(habilidad<=soporte)
        {
            soporte = habilidad;
        }
    }
    public void nuevaPuntuacion(int n_dificultad, int n_jugadores, int puntuacion)
    {
        PuntuacionJugador p = new PuntuacionJugador(this.puntuacion);
        // nuevaPartida ya ha contado esta partida: la media pondera con las anteriores
        p.setNuevaPuntuacion(n_dificultad, puntuacion, n_jugadores, partidas-1);
        this.puntuacion = p.getString();
    }

    private double mediaPonderada(double mediaactual, double nuevovalor, int numvalores)
    {
        double media;
        // numvalores is the count of earlier games. Up to nine earlier games the result is the
        // exact running mean; for example, 50 over 4 games plus 100 gives (200+100)/5 = 60. From
        // ten earlier games on, each new value gets a fixed 10% weight, so 50*0.9 + 100*0.1 = 55.
        if(numvalores>9)
        {
            media = mediaactual*0.9 + nuevovalor*0.1;
        }
        else
        {
            media = (mediaactual*numvalores + nuevovalor) / (numvalores + 1);
        }
        return media;
    }
}

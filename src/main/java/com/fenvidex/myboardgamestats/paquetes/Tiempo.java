package com.fenvidex.myboardgamestats.paquetes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas en segundos desde 1970 (epoch), en la zona horaria del dispositivo.
 */
public abstract class Tiempo {

    // Instante actual en segundos.
    public static long getReferencia(){
        return System.currentTimeMillis() / 1000;
    }

    // Prefijo de las líneas del log: fecha y hora actuales.
    public static String Ahora(){
        return FechaHora(getReferencia());
    }

    public static String FechaHora(long segundos){
        return Formato("yyyy-MM-dd HH:mm", segundos);
    }

    // "yyyy-MM-dd": ProcesarPartidas lee el mes y el año de los campos 1 y 0.
    public static String Fecha(long segundos){
        return Formato("yyyy-MM-dd", segundos);
    }

    // Días completos entre dos instantes en segundos.
    public static long PeriodoDias(long desde, long hasta){
        return (hasta - desde) / 86400;
    }

    // Duración en minutos como horas y minutos: 95 -> "1h 35m".
    public static String ConversionTexto(int minutos){
        return (minutos / 60) + "h " + String.format(Locale.ROOT, "%02d", minutos % 60) + "m";
    }

    // Cronómetro en segundos: 3725 -> "01:02:05".
    public static String Contador(int segundos){
        return String.format(Locale.ROOT, "%02d:%02d:%02d", segundos / 3600, (segundos / 60) % 60, segundos % 60);
    }

    private static String Formato(String patron, long segundos){
        return new SimpleDateFormat(patron, Locale.ROOT).format(new Date(segundos * 1000));
    }
}

package com.fenvidex.myboardgamestats.paquetes;

import java.util.ArrayList;
import java.util.List;

/**
 * Porcentajes como texto, con Utiles.DoubleFormat. Un total de 0 da "0".
 */
public abstract class X100 {

    // Cada valor respecto al mismo total: [1,3] de 4 -> ["25","75"].
    public static List<String> deValor(List<Integer> valores, int total){
        List<String> salida = new ArrayList<>();
        for (int valor : valores) salida.add(porcentaje(valor, total));
        return salida;
    }

    // Cada valor respecto al total de su misma posición: [1,2] de [2,8] -> ["50","25"].
    public static List<String> deListaValores(List<Integer> valores, List<Integer> totales){
        List<String> salida = new ArrayList<>();
        for (int i = 0; i < valores.size(); i++) salida.add(porcentaje(valores.get(i), totales.get(i)));
        return salida;
    }

    private static String porcentaje(int valor, int total){
        return total == 0 ? "0" : Utiles.DoubleFormat(valor * 100.0 / total);
    }
}

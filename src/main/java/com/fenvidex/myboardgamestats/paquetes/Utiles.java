package com.fenvidex.myboardgamestats.paquetes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class Utiles {

    /**
     * Quita los separadores de registros "·", "~" y "¬", que romperían los datos guardados, y los
     * espacios de los extremos. Puede devolver "".
     */
    public static String ValidarTexto(String texto){
        return texto.replace("·", "").replace("~", "").replace("¬", "").trim();
    }

    // El log tiene la entrada más nueva en el índice 0: se quedan las max primeras.
    public static List<String> LogTool(List<String> log, int max){
        return new ArrayList<>(log.subList(0, Math.min(max, log.size())));
    }

    // Dos decimales como máximo: 33.333 -> "33.33", 50.0 -> "50".
    public static String DoubleFormat(double valor){
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(valor);
    }

    // Número de cuatro cifras que el usuario debe escribir para confirmar.
    public static int GenerarCodigoConfirmacion(){
        return 1000 + new Random().nextInt(9000);
    }

    public static String[] ListToArray(List<String> lista){
        return lista.toArray(new String[0]);
    }

    public static void OcultarTeclado(Activity activity){
        View vista = activity.getCurrentFocus();
        if (vista == null) vista = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
    }

    // Variación con signo entre paréntesis, o "" si no hay cambio: 1.5 -> "(+1.5)".
    public static String VariacionDouble(double valor, boolean porcentaje){
        if (valor == 0) return "";
        return "(" + (valor > 0 ? "+" : "") + DoubleFormat(valor) + (porcentaje ? "%" : "") + ")";
    }

    public static String VariacionInt(int valor){
        if (valor == 0) return "";
        return "(" + (valor > 0 ? "+" : "") + valor + ")";
    }
}

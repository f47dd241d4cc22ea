package com.fenvidex.myboardgamestats.paquetes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fondos hechos en código. esquinas nombra las esquinas redondeadas, 1 arriba a la izquierda y en
 * el sentido de las agujas del reloj: "1234" todas, "4" solo abajo a la izquierda. Los tamaños
 * van en píxeles.
 */
public abstract class Aspecto {

    // Fondo del color dado; con borde, un trazo de 1 px del mismo color más oscuro.
    public static Drawable view(int color, boolean borde, String esquinas, float radio){
        GradientDrawable fondo = fondo(color, esquinas, radio);
        if (borde) fondo.setStroke(1, oscuro(color));
        return fondo;
    }

    // Fondo de tarjeta con las cuatro esquinas redondeadas y un borde de grosor px.
    public static Drawable cardView(int color, boolean borde, float radio, int grosor){
        GradientDrawable fondo = fondo(color, "1234", radio);
        if (borde) fondo.setStroke(grosor, oscuro(color));
        return fondo;
    }

    // Blanco con la opacidad alfa en porcentaje: 80 da #CCFFFFFF, el fondo de las celdas de TextView.
    public static Drawable viewtransparente(int alfa, String esquinas, int radio){
        return fondo(Color.argb(alfa * 255 / 100, 255, 255, 255), esquinas, radio);
    }

    // Celda de tabla: fondo colorHex, relleno en px y texto en sp.
    public static TextView TextView(Context context, String colorHex, int relleno, int tamaño){
        TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.parseColor(colorHex));
        textView.setPadding(relleno, relleno, relleno, relleno);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamaño);
        return textView;
    }

    private static GradientDrawable fondo(int color, String esquinas, float radio){
        float[] radios = new float[8];
        for (int i = 0; i < 4; i++) {
            if (esquinas.contains(String.valueOf(i + 1))) {
                radios[2 * i] = radio;
                radios[2 * i + 1] = radio;
            }
        }
        GradientDrawable fondo = new GradientDrawable();
        fondo.setColor(color);
        fondo.setCornerRadii(radios);
        return fondo;
    }

    private static int oscuro(int color){
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }
}

// Stand-in for the ColorPicker library (petrov.kristiyan.colorpicker): show() opens a dialog with a grid of buttons in
// the given colours, each labelled with its colour (#RRGGBB), the default one framed. A tap on a colour calls the
// fast-choose listener with its position and colour and closes the dialog; the cancel button calls onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ColorPicker {

    private final Activity context;
    /**
     * With no colours set, this stub shows an empty grid, whereas the library fills the dialog
     * from its own default palette.
     */
    private int[] colores = new int[0];
    private String titulo;
    private int colorDefecto;
    private int columnas = 5;
    private boolean redondo = true;
    private int ancho = 40;
    private int alto = 40;
    private OnFastChooseColorListener listener;

    public ColorPicker(Activity context) {
        this.context = context;
    }

    public ColorPicker setColors(int... colors) {
        colores = colors;
        return this;
    }

    public ColorPicker setTitle(String title) {
        titulo = title;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        colorDefecto = color;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        columnas = columns;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean roundColorButton) {
        redondo = roundColorButton;
        return this;
    }

    /** In dp. */
    public ColorPicker setColorButtonSize(int width, int height) {
        ancho = width;
        alto = height;
        return this;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        float d = context.getResources().getDisplayMetrics().density;
        GridLayout rejilla = new GridLayout(context);
        rejilla.setColumnCount(columnas);
        rejilla.setPadding((int) (8 * d), (int) (8 * d), (int) (8 * d), (int) (8 * d));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setView(rejilla)
                .setNegativeButton(android.R.string.cancel, (dialogo, which) -> listener.onCancel())
                .create();
        for (int i = 0; i < colores.length; i++) {
            int posicion = i, color = colores[i];
            GradientDrawable fondo = new GradientDrawable();
            fondo.setShape(redondo ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            fondo.setColor(color);
            if (color == colorDefecto) fondo.setStroke((int) (3 * d), Color.BLACK);
            TextView boton = new TextView(context);
            boton.setBackground(fondo);
            boton.setGravity(Gravity.CENTER);
            boton.setTextSize(7);
            boton.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 382 ? Color.BLACK : Color.WHITE);
            boton.setText(String.format("#%06X", color & 0xFFFFFF));
            boton.setOnClickListener(v -> {
                listener.setOnFastChooseColorListener(posicion, color);
                dialog.dismiss();
            });
            GridLayout.LayoutParams medidas = new GridLayout.LayoutParams();
            medidas.width = (int) (ancho * d);
            medidas.height = (int) (alto * d);
            medidas.setMargins((int) (2 * d), (int) (2 * d), (int) (2 * d), (int) (2 * d));
            rejilla.addView(boton, medidas);
        }
        dialog.show();
    }

    public interface OnFastChooseColorListener {
        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }
}

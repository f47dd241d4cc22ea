/*
 * Shows the app's pop-up messages: a blocking progress dialog, an OK dialog, a short toast,
 * screen-specific messages read from string-array resources, and scrollable help text chosen by a
 * KEY constant. MostrarMensaje chooses between TextDialog and TextToast, and AyudaDialog gets its
 * text from MensageAyuda. Every method needs a Context to build views or read resources.
 */
package com.fenvidex.myboardgamestats.paquetes;

import android.content.Context;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenvidex.myboardgamestats.R;

public abstract class Emergente {

    /**
     * Builds a dialog but does not show it; the caller must show it and later dismiss it in code.
     * Codes 0 to 3 pick the loading, saving, updating or deleting message, and any other code
     * leaves the message empty.
     */
    public static AlertDialog DialogPausa(int mensaje, Context contexto){

        String texto="";

        switch (mensaje){
            case 0:
                texto="Cargando datos";
                break;

            case 1:
                texto="Guardando datos";
                break;

            case 2:
                texto="Actualizando datos";
                break;

            case 3:
                texto="Borrando datos";
                break;

        }


        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

        // With setCancelable(false), the back button and taps outside do not close the dialog, so
        // only code can close it.
        builder.setCancelable(false);
        builder.setMessage(texto);

        return builder.create();
    }

    /**
     * Builds and shows the dialog at once; the OK button only dismisses it, so nothing runs after
     * the user confirms.
     */
    public static void TextDialog(String texto, Context contexto){
        AlertDialog.Builder mensage = new AlertDialog.Builder(contexto);
        mensage.setMessage(texto).setPositiveButton("OK", (dialog, id) -> dialog.dismiss()).create().show();

    }

    /**
     * Shows the text in a toast of short duration, with no button.
     */
    public static void TextToast(String texto, Context contexto){
        Toast.makeText(contexto,texto,Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads message punto_array from the string array of the screen named by pantalla: C, E, G or
     * L. Any other letter throws IllegalStateException, and an index outside the array throws
     * ArrayIndexOutOfBoundsException. If tipo is true the message appears in an OK dialog, and if
     * it is false it appears as a toast.
     */
    public static void MostrarMensaje(String pantalla, int punto_array, boolean tipo, Context context){
        String [] array;

        switch(pantalla){
            case "C":
                array = context.getResources().getStringArray(R.array.mensajesC);
                break;

            case "E":
                array = context.getResources().getStringArray(R.array.mensajesE);
                break;

            case "G":
                array = context.getResources().getStringArray(R.array.mensajesG);
                break;

            case "L":
                array = context.getResources().getStringArray(R.array.mensajesL);
                break;

            default:
                throw new IllegalStateException("Unexpected value: " + pantalla);
        }

        if(tipo){
            //Cuadro de texto con un boton para confirmar la accion.
            TextDialog(array[punto_array], context);
        }else{
            //Mostramos texto a traves de Toast.
            TextToast(array[punto_array], context);
        }
    }

    /**
     * Places the TextView inside a ScrollView so long help text can scroll, and closes the dialog
     * through the accept button.
     */
    public static void AyudaDialog(int menu, Context context){
        // Dependiendo de los valores que le demos las ayudas seran para un sitio u otro. 100 - 109 Configuración | 80 - 89 Buscador Juegos | 60 - 69 Editor Juegos | 10 - 19 RegEventos.
        ScrollView scroll = new ScrollView(context);
        TextView texto=new TextView(context);
        scroll.addView(texto);

        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        // setTextSize with a single number uses scaled pixels, so the help text follows the user's
        // font size setting.
        texto.setTextSize(16);
        // Html.fromHtml renders the markup in the help string, so the resource text can carry
        // formatting.
        texto.setText(Html.fromHtml(MensageAyuda(menu,context)));
        alerta.setView(scroll)
                .setPositiveButton(context.getResources().getString(R.string.aceptar), (dialog, id) -> dialog.dismiss()).show();
    }

    /**
     * Maps a help code to its string resource. The case labels need the KEY values to be distinct
     * compile-time constants, and any code that matches none of them returns the no-data help text
     * instead of failing.
     */
    private static String MensageAyuda(int menu, Context context){
        switch(menu){
            //Juegos
            case KEY.AYUDA_JUEGOS_SELECCION:
                return context.getString(R.string.ayuda_juego_seleccion);
            case KEY.AYUDA_JUEGOS_RANKING:
                return context.getString(R.string.ayuda_juego_ranking);
            case KEY.AYUDA_JUEGOS_ESTADISTICAS:
                return context.getString(R.string.ayuda_juego_estadisticas);
            case KEY.AYUDA_JUEGOS_PUNTUACION:
                return context.getString(R.string.ayuda_juego_puntuacion);
            case KEY.AYUDA_JUEGOS_PARTIDAS:
                return context.getString(R.string.ayuda_juego_partidas);
            case KEY.AYUDA_JUEGOS_AUTOMA:
                return context.getString(R.string.ayuda_juego_automa);
            case KEY.AYUDA_JUEGOS_RESUMEN:
                return context.getString(R.string.ayuda_juego_resumen);

            //Jugadores
            case KEY.AYUDA_JUGADOR_SELECCION:
                return context.getString(R.string.ayuda_jugador_seleccion);
            case KEY.AYUDA_JUGADOR_ESTADISTICAS:
                return context.getString(R.string.ayuda_jugador_estadisticas);
            case KEY.AYUDA_JUGADOR_OPONENTES:
                return context.getString(R.string.ayuda_jugador_oponentes);
            case KEY.AYUDA_JUGADOR_GRAFICOS:
                return context.getString(R.string.ayuda_jugador_graficos);
            case KEY.AYUDA_JUGADOR_HISTORICO:
                return context.getString(R.string.ayuda_jugador_historico);

            //Registro
            case KEY.AYUDA_REGISTRO_LISTA:
                return context.getString(R.string.ayuda_registro);
            case KEY.AYUDA_REGISTRO_VISOR:
                return context.getString(R.string.ayuda_registro_visor);
            case KEY.AYUDA_REGISTRO_PERSONAL:
                return context.getString(R.string.ayuda_registro_personal);

            //Editor Juegos
            case KEY.AYUDA_EDITORJUEGOS_PRINCIPAL:
                return context.getString(R.string.ayuda_editorjuegos_principal);
            case KEY.AYUDA_EDITORJUEGOS_EXTRA:
                return context.getString(R.string.ayuda_editorjuegos_extra);
            case KEY.AYUDA_EDITORJUEGOS_BGG:
                return context.getString(R.string.ayuda_editorjuegos_bgg);
            case KEY.AYUDA_EDITORJUEGOS_IMPORTAR:
                return context.getString(R.string.ayuda_editorjuegos_importar);

            //Partidas
            case KEY.AYUDA_PARTIDA_LISTA:
                return context.getString(R.string.ayuda_partidas_lista);
            case KEY.AYUDA_PARTIDA_JUGADORES:
                return context.getString(R.string.ayuda_partidas_jugadores);
            case KEY.AYUDA_PARTIDA_RESULTADO:
                return context.getString(R.string.ayuda_partidas_resultados);
            case KEY.AYUDA_PARTIDA_EQUIPO:
                return context.getString(R.string.ayuda_partidas_equipos);
            case KEY.AYUDA_PARTIDA_PUNTUACION:
                return context.getString(R.string.ayuda_partidas_puntuacion);
            case KEY.AYUDA_PARTIDA_SIMPLE:
                return context.getString(R.string.ayuda_partidas_simple);
            case KEY.AYUDA_PARTIDA_DUAL:
                return context.getString(R.string.ayuda_partidas_doble);
            case KEY.AYUDA_PARTIDA_RESUMEN:
                return context.getString(R.string.ayuda_partidas_resumen);
            case KEY.AYUDA_PARTIDA_DIFICULTAD:
                return context.getString(R.string.ayuda_partidas_dificultad);

            //Buscador Juegos
            case KEY.AYUDA_BUSCADORJUEGOS:
                return context.getString(R.string.ayuda_buscadorjuegos);

            //SimuladorElo
            case KEY.AYUDA_SIMULADOR:
                return context.getString(R.string.ayuda_simuladorelo);

            //Configuracion
            case KEY.AYUDA_CONFIG_RESUMEN:
                return context.getString(R.string.ayuda_config_resumen);
            case KEY.AYUDA_CONFIG_GRUPO:
                return context.getString(R.string.ayuda_config_grupo);
            case KEY.AYUDA_CONFIG_JUGADORES:
                return context.getString(R.string.ayuda_config_jugadores);
            case KEY.AYUDA_CONFIG_JUEGOS:
                return context.getString(R.string.ayuda_config_juegos);

            //Registro de eventos
            case KEY.AYUDA_REGISTROEVENTOS:
                return context.getString(R.string.ayuda_registro_eventos);

            //Ranking Principal
            case KEY.AYUDA_RANKINGGENERAL:
                return context.getString(R.string.ayuda_rankinggeneral);

            //Dados
            case KEY.AYUDA_DADOS_ORDEN:
                return context.getString(R.string.ayuda_dados_orden);
            case KEY.AYUDA_DADOS_DADOS:
                return context.getString(R.string.ayuda_dados_dados);
            case KEY.AYUDA_DADOS_ALEATORIO:
                return context.getString(R.string.ayuda_dados_aleatorio);

            //Error
            default:
                return context.getString(R.string.ayuda_sindatos);

        }
    }
}

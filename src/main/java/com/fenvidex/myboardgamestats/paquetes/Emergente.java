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
     * The dialog is created but not shown. It cannot be cancelled, so the caller must show it and
     * dismiss it when the work ends.
     */
    public static AlertDialog DialogPausa(int mensaje, Context contexto){

        String texto="";

        // Any code other than 0–3 leaves the message empty.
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

        builder.setCancelable(false);
        builder.setMessage(texto);

        return builder.create();
    }

    /**
     * This shows a message right away, with a single OK button that closes it.
     */
    public static void TextDialog(String texto, Context contexto){
        AlertDialog.Builder mensage = new AlertDialog.Builder(contexto);
        mensage.setMessage(texto).setPositiveButton("OK", (dialog, id) -> dialog.dismiss()).create().show();

    }

    /**
     * This shows a short-duration toast, not a dialog.
     */
    public static void TextToast(String texto, Context contexto){
        Toast.makeText(contexto,texto,Toast.LENGTH_SHORT).show();
    }

    /**
     * pantalla must be one of "C", "E", "G" or "L", or an IllegalStateException is thrown.
     * punto_array must be a valid index into that screen's string array.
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

        // tipo true needs the user to confirm with OK. false shows a passing toast.
        if(tipo){
            //Cuadro de texto con un boton para confirmar la accion.
            TextDialog(array[punto_array], context);
        }else{
            //Mostramos texto a traves de Toast.
            TextToast(array[punto_array], context);
        }
    }

    public static void AyudaDialog(int menu, Context context){
        // Dependiendo de los valores que le demos las ayudas seran para un sitio u otro. 100 - 109 Configuración | 80 - 89 Buscador Juegos | 60 - 69 Editor Juegos | 10 - 19 RegEventos.
        ScrollView scroll = new ScrollView(context);
        TextView texto=new TextView(context);
        scroll.addView(texto);

        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        texto.setTextSize(16);
        // The help strings are parsed as HTML, so markup in them is rendered rather than shown as
        // text.
        texto.setText(Html.fromHtml(MensageAyuda(menu,context)));
        alerta.setView(scroll)
                .setPositiveButton(context.getResources().getString(R.string.aceptar), (dialog, id) -> dialog.dismiss()).show();
    }

    /**
     * This maps a help code to its string resource. Codes are grouped by tens per screen, and the
     * Dados screen uses 110–112.
     */
    private static String MensageAyuda(int menu, Context context){
        switch(menu){
            //Juegos
            case 30:
                return context.getString(R.string.ayuda_juego_seleccion);
            case 31:
                return context.getString(R.string.ayuda_juego_ranking);
            case 32:
                return context.getString(R.string.ayuda_juego_estadisticas);
            case 33:
                return context.getString(R.string.ayuda_juego_puntuacion);
            case 34:
                return context.getString(R.string.ayuda_juego_partidas);
            case 35:
                return context.getString(R.string.ayuda_juego_automa);
            case 36:
                return context.getString(R.string.ayuda_juego_resumen);

            //Jugadores
            case 40:
                return context.getString(R.string.ayuda_jugador_seleccion);
            case 41:
                return context.getString(R.string.ayuda_jugador_estadisticas);
            case 42:
                return context.getString(R.string.ayuda_jugador_oponentes);
            case 43:
                return context.getString(R.string.ayuda_jugador_graficos);
            case 44:
                return context.getString(R.string.ayuda_jugador_historico);

            //Registro
            case 50:
                return context.getString(R.string.ayuda_registro);
            case 51:
                return context.getString(R.string.ayuda_registro_visor);
            case 52:
                return context.getString(R.string.ayuda_registro_personal);

            //Editor Juegos
            case 60:
                return context.getString(R.string.ayuda_editorjuegos_principal);
            case 61:
                return context.getString(R.string.ayuda_editorjuegos_extra);
            case 62:
                return context.getString(R.string.ayuda_editorjuegos_bgg);
            case 63:
                return context.getString(R.string.ayuda_editorjuegos_importar);

            //Partidas
            case 70:
                return context.getString(R.string.ayuda_partidas_lista);
            case 71:
                return context.getString(R.string.ayuda_partidas_jugadores);
            case 72:
                return context.getString(R.string.ayuda_partidas_resultados);
            case 73:
                return context.getString(R.string.ayuda_partidas_equipos);
            case 74:
                return context.getString(R.string.ayuda_partidas_puntuacion);
            case 75:
                return context.getString(R.string.ayuda_partidas_simple);
            case 76:
                return context.getString(R.string.ayuda_partidas_doble);
            case 77:
                return context.getString(R.string.ayuda_partidas_resumen);
            case 78:
                return context.getString(R.string.ayuda_partidas_dificultad);

            //Buscador Juegos
            case 80:
                return context.getString(R.string.ayuda_buscadorjuegos);

            //SimuladorElo
            case 90:
                return context.getString(R.string.ayuda_simuladorelo);

            //Configuracion
            case 100:
                return context.getString(R.string.ayuda_config_resumen);
            case 101:
                return context.getString(R.string.ayuda_config_grupo);
            case 102:
                return context.getString(R.string.ayuda_config_jugadores);
            case 103:
                return context.getString(R.string.ayuda_config_juegos);

            //Registro de eventos
            case 10:
                return context.getString(R.string.ayuda_registro_eventos);

            //Ranking Principal
            case 20:
                return context.getString(R.string.ayuda_rankinggeneral);

            //Dados
            case 110:
                return context.getString(R.string.ayuda_dados_orden);
            case 111:
                return context.getString(R.string.ayuda_dados_dados);
            case 112:
                return context.getString(R.string.ayuda_dados_aleatorio);

            //Error
            default:
                return context.getString(R.string.ayuda_sindatos);

        }
    }
}

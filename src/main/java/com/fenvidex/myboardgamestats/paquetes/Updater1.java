package com.fenvidex.myboardgamestats.paquetes;

import android.content.Context;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgGrupo;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data-format migrations. Every format is still at its first version (R.integer.version_*), so
 * there is no older data to convert: the data comes back as it is, and a group only has its
 * CfgGrupo brought to the app's versions and build code.
 */
public abstract class Updater1 {

    public static String UpdateCfgGrupo(int versionActual, String cfgGrupo) {
        return cfgGrupo;
    }

    public static List<String> UpdateDatosJuego(int vDatosJuegos, int vParametrosJuego, int vPuntuacionJuego, int vDificultad, List<String> juegos) {
        return juegos;
    }

    public static List<String> UpdateDatosJugador(int vDatosJugador, int vPuntuacionJugador, List<String> datos) {
        return datos;
    }

    /**
     * versionesApp follows MainGrupos.Datos_ActualizarGrupo: BaseReferencias, Usuarios, CfgRanking,
     * Incidencias, Registro, DatosPartida, Jugadores, DatosJugador, PuntuacionJugador, Oponentes,
     * Estadisticas, DatosJuegos, ExtraJuego, PuntuacionJuego, Dificultad, Historico, CfgGrupo.
     * Returns the fields to update in the group document.
     */
    public static Map<String, Object> UpdateGroup(DocumentSnapshot grupo, int[] versionesApp, Context ctx) {
        CfgGrupo cfgGrupo = new CfgGrupo(grupo.getString("CfgGrupo"));
        cfgGrupo.setVersionBaseReferencias(versionesApp[0]);
        cfgGrupo.setVersionUsuarios(versionesApp[1]);
        cfgGrupo.setVersionCfgRanking(versionesApp[2]);
        cfgGrupo.setVersionIncidencia(versionesApp[3]);
        cfgGrupo.setVersionRegistro(versionesApp[4]);
        cfgGrupo.setVersionDatosPartida(versionesApp[5]);
        cfgGrupo.setVersionJugadores(versionesApp[6]);
        cfgGrupo.setVersionDatosJugador(versionesApp[7]);
        cfgGrupo.setVersionPuntuacionJugador(versionesApp[8]);
        cfgGrupo.setVersionOponentes(versionesApp[9]);
        cfgGrupo.setVersionEstadisticas(versionesApp[10]);
        cfgGrupo.setVersionDatosJuegos(versionesApp[11]);
        cfgGrupo.setVersionParametrosJuego(versionesApp[12]);
        cfgGrupo.setVersionPuntuacionJuego(versionesApp[13]);
        cfgGrupo.setVersionDificultad(versionesApp[14]);
        cfgGrupo.setVersionHistorico(versionesApp[15]);
        cfgGrupo.setVersionCfgGrupo(versionesApp[16]);
        cfgGrupo.setBuildCode(ctx.getResources().getInteger(R.integer.buildCode));

        Map<String, Object> actualizar = new HashMap<>();
        actualizar.put("CfgGrupo", cfgGrupo.getString());
        return actualizar;
    }
}

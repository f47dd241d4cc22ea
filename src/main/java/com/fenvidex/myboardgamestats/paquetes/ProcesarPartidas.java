/*
 * Consolidates the pending match records held in one Firestore document into the stored per-player
 * and per-game statistics, and returns the changed fields for writing back. iniciar loads every
 * list from the snapshot into manager objects kept in the fields, then takes only the leading
 * records whose own date or incidence date is at least seven days old. Each such record is either
 * applied or annulled, then removed from Registro. Applied records go through Competitivo,
 * Cooperativo or one of the Amistosa methods, then Comun, and are copied to RegistroH. simular
 * runs the same scoring over every record without removing anything or writing a log.
 */
package com.fenvidex.myboardgamestats.paquetes;

import android.content.Context;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Estadisticas;
import com.fenvidex.myboardgamestats.clasesprimarias.HistoricoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Oponentes;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcesarPartidas {
    /**
     * The managers are rebuilt from the snapshot at the start of iniciar and simular and shared by
     * all private helpers, so the helpers only work after one of those two methods has loaded
     * them. registroH receives the text form of each applied record.
     */
    RegistroManager registro, registroH;
    Incidencias incidencias;
    DatosJuegoManager datosJuego;
    CfgRanking cfgRanking;
    DatosJugadorManager datosCompetitivo, datosCooperativo;
    Oponentes oponentes;
    Estadisticas estadisticas;
    HistoricoManager historicoManager;

    /**
     * Consolida todas las partidas que no tengan una incidencia desde hace una semana.
     *
     * @param entradaprincipal LLega el documento principal del JSON con todos los datos de la base de datos.
     * @return Devuelve un mapa con los datos actualizados, vacío si no hay registros que consolidar.
     */
    public Map<String, Object> iniciar(DocumentSnapshot entradaprincipal, Context context, String suid) {
        // Each manager is built from the field of the same key in the document; the keys used here
        // are the ones written back into the output map.
        registro = new RegistroManager((List) entradaprincipal.get("Registro"));
        registroH = new RegistroManager((List) entradaprincipal.get("RegistroH"));
        incidencias = new Incidencias((List) entradaprincipal.get("Incidencias"));
        datosJuego = new DatosJuegoManager((List) entradaprincipal.get("Juegos"));
        Usuarios usuarios = new Usuarios((List) entradaprincipal.get("Usuarios"));
        cfgRanking = new CfgRanking(entradaprincipal.getString("CfgRanking"));
        datosCompetitivo = new DatosJugadorManager((List) entradaprincipal.get("DatosCompetitivo"));
        datosCooperativo = new DatosJugadorManager((List) entradaprincipal.get("DatosCooperativo"));
        oponentes = new Oponentes((List) entradaprincipal.get("DatosOponentes"));
        estadisticas = new Estadisticas((List) entradaprincipal.get("DatosEstadisticas"));
        historicoManager = new HistoricoManager((List) entradaprincipal.get("Historico"));
        List log = (List) entradaprincipal.get("Log");
        // The log entry starts with a space and a header; each handled record appends one line
        // after a newline, and the timestamp is prepended only at the end.
        String register = " " + context.getString(R.string.log_archivarregistro);
        // These are record references, not positions, and they come from the start of registro
        // only (see Datos_ContarRegistrosValidos).
        List<Integer> registrosValidos = Datos_ContarRegistrosValidos();

        for (int i = 0; i < registrosValidos.size(); i++) {
            // registrosValidos holds record references, not positions, because registro.borrar shifts the
            // positions of later records. The position is looked up again on every pass.
            int irp = registro.indice(registrosValidos.get(i));
            // irj is the game reference stored in the record, idj its position in datosJuego, and
            // idi the position of the record's incidence, or -1 when it has none. idi is looked up
            // again each pass because incidencias.borrar can shift positions.
            int irj = registro.getDatos(irp).referenciaJuego;
            int idj = datosJuego.indice(irj);
            int idi = incidencias.indice(registro.getDatos(irp).referenciaRegistro);


            // When isConsolidar is false the record is annulled in the else branch instead of
            // being scored.
            if (incidencias.isConsolidar(registro.getDatos(irp).referenciaRegistro)) {
                Partida p = new Partida(registro.getDatos(irp).datosPartida);

                if (registro.getDatos(irp).competitiva) {
                    // Every player needs two competitive entries before scoring: one for this game
                    // and one overall entry stored under game reference 0. Competitivo and
                    // AmistosaCompetitivo look both up and use the position without checking for
                    // -1.
                    for (int j = 0; j < p.getNJugadores(); j++) {
                        int rj = p.getReferenciaJugador().get(j);

                        //Si el registro del jugador en el juego no existe lo crea.
                        if (datosCompetitivo.indice(irj, rj) == -1)
                            datosCompetitivo.nuevo(irj, rj);

                        //Si el registro del jugador general no existe lo crea.
                        if (datosCompetitivo.indice(0, rj) == -1)
                            datosCompetitivo.nuevo(0, rj);
                    }

                    // Rated matches change skill; unrated ones only count a played game.
                    if (registro.getDatos(irp).clasificada)
                        Competitivo(irp, idj, irj, p);
                    else
                        AmistosaCompetitivo(irj, p);
                } else {
                    // Same two-entry rule as above, using the cooperative constructor nuevoCoop.
                    for (int j = 0; j < p.getNJugadores(); j++) {
                        int rj = p.getReferenciaJugador().get(j);

                        if (datosCooperativo.indice(irj, rj) == -1)
                            datosCooperativo.nuevoCoop(irj, rj);
                        if (datosCooperativo.indice(0, rj) == -1)
                            datosCooperativo.nuevoCoop(0, rj);
                    }

                    if (registro.getDatos(irp).clasificada)
                        Cooperativo(irp, idj, irj, p);
                    else
                        AmistosaCooperativo(irj, p);
                }

                // Comun reads the record at irp, so it must run before registro.borrar below.
                Comun(irp, idj, p);

                String usuario = usuarios.getNombre(usuarios.indice(registro.getDatos(irp).referenciaUsuario));
                // isOK on the record's incidence picks which of the two validation messages goes
                // into the log.
                if(incidencias.isOK(registro.getDatos(irp).referenciaRegistro))
                    register = register.concat("\n" + context.getString(R.string.log_validaregistro1,datosJuego.getDatos(idj).titulo,Tiempo.FechaHora(registro.getDatos(irp).fecha),usuario));
                else
                    register = register.concat("\n" + context.getString(R.string.log_validaregistro2,datosJuego.getDatos(idj).titulo, Tiempo.FechaHora(registro.getDatos(irp).fecha), usuario));

                // The incidence is removed only if one exists. The record is copied to registroH
                // before borrar, because after deletion irp no longer points to it.
                if(idi != -1)
                    incidencias.borrar(idi);
                registroH.setDatos(registro.getDatos(irp).getString());
                registro.borrar(irp);

            } else {
                // The record is annulled: it is logged and dropped from registro together with its
                // incidence, and no statistics are changed.
                String usuario = usuarios.getNombre(usuarios.indice(registro.getDatos(irp).referenciaUsuario));
                register = register.concat("\n" + context.getString(R.string.log_anularegistro, datosJuego.getDatos(idj).titulo, Tiempo.FechaHora(registro.getDatos(irp).fecha), usuario));
                registro.borrar(irp);
                incidencias.borrar(idi);
            }
        }

        // An empty map is returned when no record qualified, so the caller can tell that nothing
        // needs writing.
        Map<String, Object> out = new HashMap<>();
        if (registrosValidos.size() > 0) {
            //logs
            register= Tiempo.Ahora() + register;
            // New log entries go at the head of the list, and LogTool then applies the size from
            // the tamaño_log resource.
            log.add(0, register);
            out.put("Incidencias", incidencias.getList());
            out.put("RegistroH", registroH.getList());
            out.put("Registro", registro.getList());
            out.put("Juegos", datosJuego.getlist());
            out.put("DatosCompetitivo", datosCompetitivo.getList());
            out.put("DatosCooperativo", datosCooperativo.getList());
            out.put("DatosOponentes", oponentes.getList());
            out.put("DatosEstadisticas", estadisticas.getList());
            out.put("Log", Utiles.LogTool(log,context.getResources().getInteger(R.integer.tamaño_log)));
            out.put("Actividad", Timestamp.now());
            out.put("Historico", historicoManager.getListString());
        }
        return out;
    }

    public Map<String, Object> simular(DocumentSnapshot entradaprincipal, String suid)
    {
        registro = new RegistroManager((List) entradaprincipal.get("Registro"));
        registroH = new RegistroManager((List) entradaprincipal.get("RegistroH"));
        datosJuego = new DatosJuegoManager((List) entradaprincipal.get("Juegos"));
        cfgRanking = new CfgRanking(entradaprincipal.getString("CfgRanking"));
        datosCompetitivo = new DatosJugadorManager((List) entradaprincipal.get("DatosCompetitivo"));
        datosCooperativo = new DatosJugadorManager((List) entradaprincipal.get("DatosCooperativo"));
        oponentes = new Oponentes((List) entradaprincipal.get("DatosOponentes"));
        estadisticas = new Estadisticas((List) entradaprincipal.get("DatosEstadisticas"));
        incidencias = new Incidencias((List) entradaprincipal.get("Incidencias"));
        historicoManager = new HistoricoManager((List) entradaprincipal.get("Historico"));

        // Unlike iniciar there is no age filter and nothing is deleted from registro, so i is both
        // the loop counter and the record position passed to the helpers.
        for(int i = 0; i < registro.size(); i++){
            int irj = registro.getDatos(i).referenciaJuego;
            int idj = datosJuego.indice(irj);

            // Records failing isConsolidar are skipped here; they are neither annulled nor logged.
            if (incidencias.isConsolidar(registro.getDatos(i).referenciaRegistro)) {
                Partida p = new Partida(registro.getDatos(i).datosPartida);

                if (registro.getDatos(i).competitiva) {
                    for (int j = 0; j < p.getNJugadores(); j++) {
                        int rj = p.getReferenciaJugador().get(j);

                        //Si el registro del jugador en el juego no existe lo crea.
                        if (datosCompetitivo.indice(irj, rj) == -1)
                            datosCompetitivo.nuevo(irj, rj);

                        //Si el registro del jugador general no existe lo crea.
                        if (datosCompetitivo.indice(0, rj) == -1)
                            datosCompetitivo.nuevo(0, rj);
                    }

                    if (registro.getDatos(i).clasificada)
                        Competitivo(i, idj, irj, p);
                    else
                        AmistosaCompetitivo(irj, p);
                } else {
                    for (int j = 0; j < p.getNJugadores(); j++) {
                        int rj = p.getReferenciaJugador().get(j);

                        if (datosCooperativo.indice(irj, rj) == -1)
                            datosCooperativo.nuevoCoop(irj, rj);
                        if (datosCooperativo.indice(0, rj) == -1)
                            datosCooperativo.nuevoCoop(0, rj);
                    }

                    if (registro.getDatos(i).clasificada)
                        Cooperativo(i, idj, irj, p);
                    else
                        AmistosaCooperativo(irj, p);
                }

                Comun(i, idj, p);
                // Applied records are added to registroH, but registro and incidencias stay
                // unchanged.
                registroH.setDatos(registro.getDatos(i).getString());
            }
        }

        // Only the recomputed statistics and RegistroH are returned; Registro, Incidencias, Log
        // and Actividad are not included.
        Map<String, Object> out = new HashMap<>();
        out.put("Juegos", datosJuego.getlist());
        out.put("DatosCompetitivo", datosCompetitivo.getList());
        out.put("DatosCooperativo", datosCooperativo.getList());
        out.put("DatosOponentes", oponentes.getList());
        out.put("DatosEstadisticas", estadisticas.getList());
        out.put("RegistroH", registroH.getList());
        out.put("Historico", historicoManager.getListString());
        return out;
    }


    /**
     * Procesa la partida analizando los puntos de habilidad.
     *
     * @param indice La posición del registro en la base de datos.
     * @param rj     La referencia del juego jugado.
     * @param p      Los datos relativos a la partida jugada.
     */
    private void Competitivo(int indice, int idj, int rj, Partida p) {
        // ad_comp collects each player's per-game and overall entries, rebuilt from their string
        // form. All updates are made on these entries and then handed back through actualizar at
        // the end.
        DatosJugadorManager ad_comp = new DatosJugadorManager();
        List<Integer> hab = new ArrayList<>();
        List<Integer> par = new ArrayList<>();
        List<Integer> habg = new ArrayList<>();
        List<Integer> parg = new ArrayList<>();


        // The four lists are filled in player order, so position j in hab, habg, par and parg
        // matches the j-th player reference and the j-th result.
        for (int j = 0; j < p.getNJugadores(); j++) {
            int rp = p.getReferenciaJugador().get(j);
            hab.add(datosCompetitivo.getDatos(datosCompetitivo.indice(rj, rp)).habilidad);
            habg.add(datosCompetitivo.getDatos(datosCompetitivo.indice(0, rp)).habilidad);
            par.add(datosCompetitivo.getDatos(datosCompetitivo.indice(rj, rp)).partidas);
            parg.add(datosCompetitivo.getDatos(datosCompetitivo.indice(0, rp)).partidas);
            ad_comp.setDatos(datosCompetitivo.getDatos(datosCompetitivo.indice(rj, rp)).getString());
            ad_comp.setDatos(datosCompetitivo.getDatos(datosCompetitivo.indice(0, rp)).getString());
        }
        // Per-game and overall ratings go through the same formula, each with its own game counts
        // and the placement-games setting from cfgRanking. A sistemaCompetitivo outside 0 to 3
        // leaves both lists holding the old skill values.
        switch (datosJuego.getDatos(idj).sistemaCompetitivo) {
            case 0:
                hab = EloCalc.CalculoSimpleEquilibrado(hab, p.getResultado(), par, cfgRanking.getPartidasPosicionamiento());
                habg = EloCalc.CalculoSimpleEquilibrado(habg, p.getResultado(), parg, cfgRanking.getPartidasPosicionamiento());
                break;
            case 1:
                hab = EloCalc.CalculoClasificadoEquilibrado(hab, p.getResultado(), par, cfgRanking.getPartidasPosicionamiento());
                habg = EloCalc.CalculoClasificadoEquilibrado(habg, p.getResultado(), parg, cfgRanking.getPartidasPosicionamiento());
                break;
            case 2:
                hab = EloCalc.CalculoEquiposEquilibrado(hab, p.getResultado(), p.getEquipos(), par, cfgRanking.getPartidasPosicionamiento());
                habg = EloCalc.CalculoEquiposEquilibrado(habg, p.getResultado(), p.getEquipos(), parg, cfgRanking.getPartidasPosicionamiento());
                break;
            case 3:
                hab = EloCalc.CalculoSemiCoop(hab, p.getResultado(), par, cfgRanking.getPartidasPosicionamiento());
                habg = EloCalc.CalculoSemiCoop(habg, p.getResultado(), parg, cfgRanking.getPartidasPosicionamiento());
                break;
        }

        //Comprobar (Si el resultado es, todos contra todos, por equipos o todos - 1);
        int sp = (datosJuego.getDatos(idj).sistemaCompetitivo == 1)
                ? p.getNJugadores()
                : 2;
        // sp is the player count for system 1 and 2 for every other system. For example, a
        // four-player game under system 1 passes 4 to nuevaPartida and estadisticas, and under
        // system 0 it passes 2.
        for (int j = 0; j < p.getNJugadores(); j++) {
            int jl = ad_comp.indice(rj, p.getReferenciaJugador().get(j));
            int jg = ad_comp.indice(0, p.getReferenciaJugador().get(j));


            // Both the per-game entry (jl) and the overall entry (jg) get the new skill and the
            // counted game.
            ad_comp.getDatos(jl).nuevaPuntuacionHabilidad(hab.get(j));
            ad_comp.getDatos(jl).nuevaPartida(p.getResultado().get(j), sp);

            ad_comp.getDatos(jg).nuevaPuntuacionHabilidad(habg.get(j));
            ad_comp.getDatos(jg).nuevaPartida(p.getResultado().get(j), sp);

            int puntos = 0;
            // Points are recorded only on the per-game entry, and only when the game has points
            // active and the match has isBloquepuntuacion set. Otherwise puntos stays 0 in the
            // statistics entry.
            if (datosJuego.getDatos(idj).sistemaPuntos == KEY.Puntuacion_Activa && p.isBloquepuntuacion()) {

                ad_comp.getDatos(jl).nuevaPuntuacion(-1, p.getPuntuacion().get(j), p.getNJugadores());
                puntos = p.getPuntuacion().get(j);
            }

            // The statistics use the per-game entry after its update, so habilidad and rendimiento
            // are post-match values.
            estadisticas.nuevaPartida(rj, p.getReferenciaJugador().get(j),
                    ad_comp.getDatos(jl).habilidad,
                    ad_comp.getDatos(jl).rendimiento,
                    p.getResultado().get(j), sp, puntos, registro.getDatos(indice).fecha);
        }

        // The working entries are passed back to datosCompetitivo only after every player is
        // processed, so the rating calls above saw only pre-match values.
        this.datosCompetitivo.actualizar(ad_comp.getList());
        oponentes.nuevaPartida(p, rj);
    }

    /**
     * Procesa la partida analizando los puntos de habilidad.
     *
     * @param indice La posición del registro en la base de datos.
     * @param rj     La referencia del juego jugado.
     * @param p      Los datos relativos a la partida jugada.
     */
    private void Cooperativo(int indice, int idj, int rj, Partida p) {
        DatosJugadorManager ad_comp = new DatosJugadorManager();
        List<Integer> hab = new ArrayList<>();


        // Only per-game skill is collected. The overall entry is loaded into ad_comp just so it
        // can count the game below.
        for (int j = 0; j < p.getNJugadores(); j++) {
            int rp = p.getReferenciaJugador().get(j);
            hab.add(datosCooperativo.getDatos(datosCooperativo.indice(rj, rp)).habilidad);
            ad_comp.setDatos(datosCooperativo.getDatos(datosCooperativo.indice(rj, rp)).getString());
            ad_comp.setDatos(datosCooperativo.getDatos(datosCooperativo.indice(0, rp)).getString());
        }

        // nivel is the accumulated difficulty from the game's stored Dificultad data for this
        // match's difficulty level. It feeds the rating calculation and the points record.
        int nivel = new Dificultad(datosJuego.getDatos(idj).dificultad).getDificultadAcumulada(p.getNivelDificultad());

        // CalculoCoop replaces hab with new per-game ratings, again in player order.
        hab = EloCalc.CalculoCoop(hab, p.getResultado(), nivel);

        for (int j = 0; j < p.getNJugadores(); j++) {
            int jl = ad_comp.indice(rj, p.getReferenciaJugador().get(j));
            int jg = ad_comp.indice(0, p.getReferenciaJugador().get(j));


            // The result always counts with 2 as its second argument here. The overall entry
            // records the game but never gets a new skill value.
            ad_comp.getDatos(jl).nuevaPuntuacionHabilidad(hab.get(j));
            ad_comp.getDatos(jl).nuevaPartida(p.getResultado().get(j), 2);
            ad_comp.getDatos(jg).nuevaPartida(p.getResultado().get(j), 2);


            if (datosJuego.getDatos(idj).sistemaPuntos == KEY.Puntuacion_Activa && p.isBloquepuntuacion()) {
                ad_comp.getDatos(jl).nuevaPuntuacion(nivel, p.getPuntuacion().get(j), p.getNJugadores());
            }
        }


        // The updated entries are handed back to datosCooperativo, as in Competitivo.
        this.datosCooperativo.actualizar(ad_comp.getList());
    }

    /**
     * Unrated matches call nuevaPartidaNC on each player's per-game and overall entries and leave
     * skill untouched. Both entries must already exist, as the caller ensures.
     */
    private void AmistosaCompetitivo(int rj, Partida p) {
        for (int j = 0; j < p.getNJugadores(); j++) {
            int irp = datosCompetitivo.indice(rj, p.getReferenciaJugador().get(j));
            int irpg = datosCompetitivo.indice(0, p.getReferenciaJugador().get(j));
            datosCompetitivo.getDatos(irp).nuevaPartidaNC();
            datosCompetitivo.getDatos(irpg).nuevaPartidaNC();
        }
    }

    private void AmistosaCooperativo(int rj, Partida p) {
        for (int j = 0; j < p.getNJugadores(); j++) {
            int irp = datosCooperativo.indice(rj, p.getReferenciaJugador().get(j));
            int irpg = datosCooperativo.indice(0, p.getReferenciaJugador().get(j));
            datosCooperativo.getDatos(irp).nuevaPartidaNC();
            datosCooperativo.getDatos(irpg).nuevaPartidaNC();
        }
    }

    /**
     * Procesa la información de la partida en la base de datos relativa al juego.
     *
     * @param irp id del registro de la partida.
     * @param idj id de los datos del juego.
     * @param p   Datos de la partida para procesar.
     */
    private void Comun(int irp, int idj, Partida p) {
        // The match's primary and secondary parameters are added to the game's stored parameter
        // counters, which are saved back in compact text form.
        Parametros pr = new Parametros(datosJuego.getDatos(idj).parametros);
        pr.incrementarValor1(p.getParametrosPrimarios());
        pr.incrementarValor2(p.getParametrosSecundarios());
        datosJuego.getDatos(idj).parametros = pr.getCompactString();

        // Difficulty and points data change only for rated matches. nivel stays -1 when the game's
        // sistemaDificultad is not 1.
        if (registro.getDatos(irp).clasificada) {
            int nivel=-1;

            if (datosJuego.getDatos(idj).sistemaDificultad == 1) {
                Dificultad dif = new Dificultad(datosJuego.getDatos(idj).dificultad);
                // nivel is read before incrementarValor1 counts this match. The points below
                // therefore use the accumulated difficulty without this match.
                nivel=dif.getDificultadAcumulada(p.getNivelDificultad());

                dif.incrementarValor1(p.getNivelDificultad());
                // The second counter grows only when the first player's result equals 1.
                if (p.getResultado().get(0) == 1)
                    dif.incrementarValor2(p.getNivelDificultad());
                datosJuego.getDatos(idj).dificultad = dif.getCompactString();
            }
            // Cooperative points get the difficulty level, which may be -1; competitive points do
            // not.
            if (!registro.getDatos(irp).competitiva)
                if (datosJuego.getDatos(idj).sistemaPuntos == KEY.Puntuacion_Activa)
                    datosJuego.getDatos(idj).añadirPuntuacionCooperativa(nivel, p.getReferenciaJugador(), p.getPuntuacion());
            if (registro.getDatos(irp).competitiva)
                if (datosJuego.getDatos(idj).sistemaPuntos == KEY.Puntuacion_Activa)
                    datosJuego.getDatos(idj).añadirPuntuacionCompetitiva(p.getReferenciaJugador(), p.getPuntuacion());
        }


        // Play time, players and date are added for every applied match, rated or not.
        datosJuego.getDatos(idj).añadirPartida(p.getTiempoPartida(), registro.getDatos(irp).jugadores, registro.getDatos(irp).fecha);

        // The date text from Tiempo.Fecha is split on "-". Its second and first fields are parsed
        // as integers, and Integer.parseInt throws if either is not a number.
        String[] fec = Tiempo.Fecha(registro.getDatos(irp).fecha).split("-");

        // The history counter is incremented once for each player reference in the match, for the
        // record's game.
        for(int i=0;i<p.getReferenciaJugador().size();i++)
            historicoManager.incrementarValor(registro.getDatos(irp).referenciaJuego,p.getReferenciaJugador().get(i),
                    Integer.parseInt(fec[1]),Integer.parseInt(fec[0]));
    }

    /**
     * Procesa el número total de registros que no tienen incidencias en fechas superiores a una semana.
     *
     * @return Una lista númerica con la id de los registros a procesar.
     */
    private List<Integer> Datos_ContarRegistrosValidos() {
        List<Integer> salida = new ArrayList<>();
        // Every record's age is measured against the same reference time, taken once before the
        // loop.
        long ahora = Tiempo.getReferencia();

        for (int i = 0; i < registro.size(); i++) {
            int ii = incidencias.indice(registro.getDatos(i).referenciaRegistro);
            // A record with an incidence is timed from the incidence date; one without is timed
            // from its own date.
            long tiempo = (ii == -1) ? registro.getDatos(i).fecha : incidencias.getFecha(ii);
            // The scan stops at the first record younger than seven days by setting i past the
            // end. With ages of 10, 8, 3 and 12 days, only the first two references are returned,
            // and the fourth is never checked.
            if (Tiempo.PeriodoDias(tiempo, ahora) >= 7)
                salida.add(registro.getDatos(i).referenciaRegistro);
            else
                i = registro.size();
        }
        return salida;
    }


}

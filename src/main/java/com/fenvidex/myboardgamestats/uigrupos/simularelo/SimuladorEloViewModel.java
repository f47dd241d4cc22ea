/*
 * Holds the state of an Elo-rating simulation screen built as a series of tabs, each described by
 * four parallel lists (text, valid flag, mode, extra tag) plus a per-tab value list. start must
 * run first: it clears the tabs, stores the game, players and rating data, and builds a simulated
 * copy of the ratings in which every known player has an entry for this game. Tabs are then added
 * with añadirPestaña. setListaValores takes each tab's values, recomputes its valid flag, and
 * clears or refills the tabs that depend on it. The getters read the selected players' names,
 * skill and game counts from the simulated data.
 */
package com.fenvidex.myboardgamestats.uigrupos.simularelo;

import androidx.lifecycle.ViewModel;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences the unchecked warning from creating the generic array ListaValores in start.
 */
@SuppressWarnings("unchecked")
public class SimuladorEloViewModel extends ViewModel {
    /**
     * Parallel lists indexed by tab: entry i of each list describes the same tab, so añadirPestaña
     * appends to all four together.
     */
    private List<String> SeccionesTxT = new ArrayList<>();
    private List<Boolean> SeccionesCheck = new ArrayList<>();
    private List<Integer> SeccionesMode = new ArrayList<>();
    private List<Integer> SeccionesExtra = new ArrayList<>();
    /**
     * One value list per tab, sized in start to 2, or to 3 when sistemaCompetitivo is 2; tab
     * indices passed to getListaValores and setListaValores must fall within that size.
     */
    private List<Integer>[] ListaValores;
    private List<Integer> PuntuacionNueva = new ArrayList<>();

    /**
     * One more than the number of tabs added since the last reset, which is the position the
     * summary page takes after them.
     */
    private int resumenIndex;

    DatosJuego datosJuego;
    DatosJugadorManager datosJugador;
    DatosJugadorManager datosJugadorSimulado;
    Jugador jugador;
    int minimo = 0;
    int posicionamiento = 0;
    int modo = 0;

    public void start(DatosJuego datosJuego, Jugador jugador, DatosJugadorManager datosJugador) {
        // reset runs before the fields are assigned so that the new game and players replace the
        // blank defaults it installs; resetPuntuacion then needs both to be set.
        reset();
        this.datosJuego = datosJuego;
        this.jugador = jugador;
        this.datosJugador = datosJugador;
        resetPuntuacion();
        int n = 2;
        if (this.datosJuego.sistemaCompetitivo == 2) {
            n = 3;
        }
        ListaValores = new List[n];
        for (int i = 0; i < n; i++) {
            ListaValores[i] = new ArrayList<>();
        }
    }

    public void reset() {
        SeccionesTxT = new ArrayList<>();
        SeccionesCheck = new ArrayList<>();
        SeccionesMode = new ArrayList<>();
        SeccionesExtra = new ArrayList<>();
        // ListaValores and PuntuacionNueva are left as they are here; start rebuilds ListaValores
        // itself.
        datosJuego = new DatosJuego();
        datosJugador = new DatosJugadorManager();
        datosJugadorSimulado = new DatosJugadorManager();
        resumenIndex = 1;
    }

    /**
     * Clears only the tab lists and keeps the game, players, simulated ratings and resumenIndex.
     */
    public void resetValues() {
        SeccionesTxT = new ArrayList<>();
        SeccionesCheck = new ArrayList<>();
        SeccionesMode = new ArrayList<>();
        SeccionesExtra = new ArrayList<>();
    }

    public void resetPuntuacion() {
        // The simulated manager starts from the real list. Every player in jugador with no entry
        // for this game's referencia then gets a new one, so lookups by indice in
        // getHabilidadJugadores and getPartidasJugadores find a row for any of these players.
        datosJugadorSimulado = new DatosJugadorManager(datosJugador.getList());
        for (int i = 0; i < jugador.size(); i++) {
            int ref = jugador.getReferencia(i);
            if (datosJugadorSimulado.indice(datosJuego.referencia, ref) == -1) {
                datosJugadorSimulado.nuevo(datosJuego.referencia, ref);
            }
        }
    }

    public void añadirPestaña(String txt, int mode,int extra) {
        // Modes 14, 13, 6, 3 and 0 start valid; every other mode starts invalid until values
        // arrive through setListaValores.
        boolean check =false;
        if (mode == 14) check = true;
        else if (mode == 13) check = true;
        else if (mode == 6) check = true;
        else if (mode == 3) check = true;
        else if (mode == 0) check = true;
        SeccionesTxT.add(txt);
        SeccionesCheck.add(check);
        SeccionesMode.add(mode);
        SeccionesExtra.add(extra);
        resumenIndex++;
    }

    public int goResumen () {
        return resumenIndex;
    }

    public List<Integer> getListaValores(int index) {
        return ListaValores[index];
    }

    public void setListaValores(List<Integer> lista, int index) {
        // The tab's extra tag chooses the handling: -1 is the player selection, -3 the positions
        // and -4 the teams; any other tag is ignored and leaves the tab unchanged.
        switch (SeccionesExtra.get(index)){
            case -1:
                // Lists are compared by content, so sending the same selection again leaves
                // dependent tabs alone. A new player set clears the -3 and -4 tabs and marks them
                // invalid.
                if (!lista.equals(ListaValores[index])) {
                    ListaValores[index] = lista;
                    CheckSimple(index);
                    int teams = SeccionesExtra.indexOf(-3);
                    int TAutoTeams = SeccionesExtra.indexOf(-4);
                    if (teams>=0){
                        ListaValores[teams] = new ArrayList<>();
                        SeccionesCheck.set(teams,false);
                    }
                    if (TAutoTeams>=0){
                        ListaValores[TAutoTeams] = new ArrayList<>();
                        SeccionesCheck.set(TAutoTeams,false);
                    }
                }
                break;
            case -3:
                // Positions are normalised before comparing, so two inputs that normalise alike
                // count as no change. A real change clears the -4 team tab and, if the positions
                // have just become valid, fills the teams from them.
                lista = CorrectorPosiciones(lista);
                if (!lista.equals(ListaValores[index])) {
                    ListaValores[index] = lista;
                    CheckSimple(index);
                    int TAutoTeams = SeccionesExtra.indexOf(-4);
                    if (TAutoTeams>=0){
                        ListaValores[TAutoTeams] = new ArrayList<>();
                        SeccionesCheck.set(TAutoTeams,false);
                        AutoEquipos(index,TAutoTeams);
                    }
                }
                break;
            case -4:
                // Team lists are stored without comparison and are revalidated against the
                // positions every time.
                ListaValores[index] = lista;
                CheckEquipos(index);
                break;
        }

    }
    /**
     * Runs only when the positions are valid and the team tab is not. Place 1 becomes team 1 and
     * every other place team 2, so positions [1,3,1,4] give teams [1,2,1,2]. The result goes back
     * through setListaValores, whose -4 branch validates it with CheckEquipos.
     */
    private void AutoEquipos(int Posicionamiento, int Equipos) {
        if (SeccionesCheck.get(Posicionamiento) && !SeccionesCheck.get(Equipos)){
            List<Integer> lista = new ArrayList<>();
            for (int i = 0; i < ListaValores[Posicionamiento].size(); i++) {
                if (ListaValores[Posicionamiento].get(i).equals(1)){
                    lista.add(1);
                }else {
                    lista.add(2);
                }
            }
            setListaValores(lista,Equipos);
        }
    }
    /**
     * A team list is valid when it has as many entries as the -3 positions tab and all members of
     * a team share one position. The first loop records, for each distinct team value, the
     * position of its first member; the second loop checks every member against that position.
     * Teams [1,1,2] with positions [1,1,3] pass. With positions [1,2,3], player 2 differs from
     * team 1's recorded position 1, so the tab is marked invalid.
     */
    public void CheckEquipos(int index) {
        int TReferencia = SeccionesExtra.indexOf(-3);
        int np_index = ListaValores[index].size();
        int np_referencia = ListaValores[TReferencia].size();
        int j = 0;
        Boolean right = false;
        if (np_index != np_referencia) {
            SeccionesCheck.set(index,right);
            return;
        }
        int loop = ListaValores[index].size();
        List<Integer> ValoresReferencia = new ArrayList<>();
        List<Integer> ValoresIndex = new ArrayList<>();
        for (int i = 0; i < loop; i++){
            if (!ValoresIndex.contains(ListaValores[index].get(i))){
                ValoresIndex.add(ListaValores[index].get(i));
                ValoresReferencia.add(ListaValores[TReferencia].get(i));
            }
        }
        while (j < loop) {
            int similar =ValoresIndex.indexOf(ListaValores[index].get(j));
            if (!ListaValores[TReferencia].get(j).equals(ValoresReferencia.get(similar))){
                SeccionesCheck.set(index,right);
                return;
            }
            j++;
        }
        right = true;
        SeccionesCheck.set(index,right);
    }

    public void CheckSimple(int index) {
        // Mode -1 uses the game's own min and max player counts, mode 1 allows at most one, and
        // mode 2 needs at least one; mode 0 and every other mode have no bounds, so they always
        // pass.
        int mode = SeccionesMode.get(index);
        int min = 0;
        int max = 0;
        switch (mode) {
            case -1:
                min = datosJuego.min;
                max = datosJuego.max;
                break;
            case 0:
                min = 0;
                max = 0;
                break;
            case 1:
                min = 0;
                max = 1;
                break;
            case 2://Mínimo 1 jugador
                min = 1;
                max = 0;
                break;
        }
        // Only values above zero count as chosen players.
        int jugadores = 0;
        for (int i = 0; i < ListaValores[index].size(); i++) {
            if (ListaValores[index].get(i) > 0) {
                jugadores++;
            }
        }
        boolean check;
        // A max of 0 means no upper limit. With min 2 and max 4, three positive values pass, five
        // fail the maximum, and one fails the minimum.
        if (jugadores > max && max != 0) {
            check = false;
        } else {
            if (jugadores < min) {
                check = false;
            } else {
                check = true;
            }
        }
        SeccionesCheck.set(index,check);
    }
    public boolean isCheckCompleto() {
        // Any invalid tab makes the result false; with no tabs the result is true.
        boolean completo = true;
        for (int i = 0; i < getSeccionesCheck().size(); i++) {
            if (!getSeccionesCheck().get(i)) {
                completo = false;
            }
        }
        return completo;
    }

    private List<Integer> CorrectorPosiciones(List<Integer> lista) {
        List<Integer> temp = new ArrayList<>();
        // Mode 1 renumbers places so that tied entries share a place and the next place skips the
        // tied count: [1,1,2,4] becomes [1,1,3,4]. Each pass gives every entry equal to posicion
        // the current puesto, then advances puesto by the number matched. The loop stops once
        // every entry has been matched.
        if (datosJuego.sistemaCompetitivo == 1){
            int remaining = lista.size();
            for (int i = 0; i < lista.size(); i++) temp.add(0);
            int puesto = 1;
            int posicion = 1;
            while (remaining>0){
                int acumulador = 0;
                for (int i = 0; i < lista.size(); i++) {
                    if (lista.get(i).equals(posicion)){
                        acumulador++;
                        temp.set(i, puesto);
                    }
                }
                remaining = remaining - acumulador;
                puesto = puesto + acumulador;
                posicion++;
            }
        } else {
            // Any other mode reduces each entry to two outcomes: 0 and 2 become 2 and every other
            // value becomes 1, so [1,0,2,3] gives [1,2,2,1].
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i)!= 0 && lista.get(i) != 2){
                    temp.add(1);
                } else {
                    temp.add(2);
                }
            }
        }

        return temp;
    }

    public List<String> getSeccionesTxT () {
        return SeccionesTxT;
    }

    public List<Boolean> getSeccionesCheck () {
        return SeccionesCheck;
    }

    public List<Integer> getSeccionesMode() {
        return SeccionesMode;
    }

    public List<Integer> getSeccionesExtra() {
        return SeccionesExtra;
    }

    public List<String> getNombreJugadores () {
        List<String> nombre = new ArrayList<>();
        // Names follow the order of the -1 player tab; without such a tab the list is empty.
        int index = SeccionesExtra.indexOf(-1);
        if (index != -1) {
            for (int t : getListaValores(index)) {
                nombre.add(jugador.getNombrexRef(t));
            }
        }
        return nombre;
    }

    public List<Integer> getHabilidadJugadores () {
        List<Integer> puntuacion = new ArrayList<>();
        int index = SeccionesExtra.indexOf(-1);
        if (index != -1) {
            for (int t : getListaValores(index)) {
                // Reads from the simulated copy rather than the real data, so the figures reflect
                // the simulation.
                int posicion = datosJugadorSimulado.indice(datosJuego.referencia, t);
                puntuacion.add(datosJugadorSimulado.getDatos(posicion).habilidad);
            }
        }
        return puntuacion;
    }

    public List<Integer> getPartidasJugadores () {
        List<Integer> partidas = new ArrayList<>();
        int index = SeccionesExtra.indexOf(-1);
        if (index != -1) {
            for (int t : getListaValores(index)) {
                int posicion = datosJugadorSimulado.indice(datosJuego.referencia, t);
                partidas.add(datosJugadorSimulado.getDatos(posicion).partidas);
            }
        }
        return partidas;
    }

    public List<Integer> getPuntuacionNueva() {
        return PuntuacionNueva;
    }

    public void setPuntuacionNueva(List<Integer> puntuacionNueva) {
        PuntuacionNueva = puntuacionNueva;
    }
}

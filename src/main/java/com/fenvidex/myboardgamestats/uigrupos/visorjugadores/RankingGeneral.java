/*
 * Builds the group's general ranking on each resume from the competitive player entries of game 0.
 * The upper list shows the result of RankTools.GenerarUnica for the group's ranking mode and
 * required presence. The lower list shows every general entry, reordered by
 * Reorganizar.ListOrdenada using the order from RankTools.Clasificador for the same mode. When
 * there are no general entries, a message is shown and neither list is rebuilt.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_DatosJugador;
import com.fenvidex.myboardgamestats.adapter.Adapter_rankingcorto;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.RankTools;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;

import java.util.List;

/**
 * Ranking general del grupo: las entradas generales (juego 0) de DatosCompetitivo. Arriba los tres
 * primeros con la presencia requerida; debajo todos los jugadores, ordenados por el modo de ranking
 * del grupo.
 */
public class RankingGeneral extends Fragment {

    MainViewModel mainViewModel;
    /**
     * recyclerView0 holds the short ranking and recyclerView1 the full table.
     */
    RecyclerView recyclerView0, recyclerView1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_ranking, container, false);
        recyclerView0 = root.findViewById(R.id.VisorRanking_RV_tabla0);
        recyclerView1 = root.findViewById(R.id.VisorRanking_RV_tabla1);
        recyclerView0.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_RANKINGGENERAL);
        // Rebuilt on each resume from LiveData snapshots; nothing here is observed.
        ExtraerDatos();
    }

    private void ExtraerDatos() {
        Jugador jugador = new Jugador(mainViewModel.getJugador().getValue());
        CfgRanking cfgRanking = new CfgRanking(mainViewModel.getCfgRanking().getValue());
        // The game 0 entries are the general ones that both tables are built from.
        List<String> generales = new DatosJugadorManager(mainViewModel.getDatosJugadorComp().getValue()).getlistJuego(0);

        // Sin partidas competitivas no hay entradas generales
        if (generales.isEmpty()) {
            Emergente.MostrarMensaje("C", 2, false, getContext());
            // Returning early leaves both RecyclerViews with whatever adapters they already had.
            return;
        }
        // A separate DatosJugadorManager is built over the general entries for the short ranking.
        recyclerView0.setAdapter(new Adapter_rankingcorto(getString(R.string.ranking),
                RankTools.GenerarUnica(0, 0, cfgRanking.getModoRanking(), cfgRanking.getPresenciaRequerida(), new DatosJugadorManager(generales)), jugador));
        // Clasificador computes an order from the general entries, and ListOrdenada applies it to
        // those same entries.
        DatosJugadorManager ordenados = new DatosJugadorManager(Reorganizar.ListOrdenada(generales, RankTools.Clasificador(generales, -1, cfgRanking.getModoRanking())));
        // The player list is passed so the adapter has the group's players alongside the sorted
        // entries.
        recyclerView1.setAdapter(new Adapter_DatosJugador(jugador.getList(), ordenados, 1, new boolean[]{true, true, true, true, true, true}));
    }
}

/*
 * Shows every player name from the group's player list and opens the chosen player's game list.
 * The list is driven by an observer on the player LiveData, registered with the view's lifecycle,
 * so it refreshes whenever the data changes while the view exists. A tap turns the clicked
 * position into that player's reference and navigates with it.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.KEY;

/**
 * Selección de jugador para sus estadísticas: los jugadores del grupo de A a Z, también los
 * inactivos, que conservan sus datos. Al tocar uno se abre la lista de sus juegos.
 */
public class SelectorJugadoresLista extends Fragment {

    MainViewModel mainViewModel;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_recycler_button, container, false);
        recyclerView = vista.findViewById(R.id.recycler_button_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The shared layout's heading and button are not used here, so they are hidden.
        vista.findViewById(R.id.recycler_button_textView0).setVisibility(View.GONE);
        vista.findViewById(R.id.recycler_button_button).setVisibility(View.GONE);

        // Los jugadores llegan con cada cambio del documento del grupo.
        mainViewModel.getJugador().observe(getViewLifecycleOwner(), lista -> UpdateUI(new Jugador(lista)));
        // No adapter is set here; the observer fills the list when the player data arrives.
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the help code is set here, because the observer keeps the list current.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUGADOR_SELECCION);
    }

    private void UpdateUI(Jugador jugador) {
        // Relies on getNombrelist and getReferencia using the same position order, so a tapped row
        // maps to the right player.
        Adapter_ListaTexto adapter = new Adapter_ListaTexto(jugador.getNombrelist());
        adapter.setOnItemClickListener(posicion -> {
            Bundle bundle = new Bundle();
            bundle.putInt("Referencia", jugador.getReferencia(posicion));
            // navigate is given an action id, so the current destination must be the one that
            // action starts from.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_EstadisticasJugador_to_nav_VisorDatosJugadorJuego2, bundle);
        });
        // Each update replaces the adapter, which drops the previous list and its listener.
        recyclerView.setAdapter(adapter);
    }
}

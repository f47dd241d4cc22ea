/*
 * Shows the opponents one player has faced in one game, with both identified by integer references
 * passed in the argument bundle. Each time the fragment resumes, it copies the player, game and
 * opponent data out of the activity-wide MainViewModel. It keeps only the opponents matching this
 * game and player, then either fills the RecyclerView with Adapter_Oponentes or empties it and
 * shows a message. onCreate reads both keys from getArguments(), so the fragment must be created
 * through newInstance or with an equivalent bundle.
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
import com.fenvidex.myboardgamestats.adapter.Adapter_Oponentes;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Oponentes;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;

public class OponentesVisorDatos extends Fragment {

    private int referenciajugador, referenciajuego;
    private MainViewModel mainViewModel;
    RecyclerView recyclerView;
    Jugador jugador;
    DatosJuego datosJuego;
    Oponentes oponentes;

    /**
     * Stores the player under "Referencia" and the game under "ReferenciaE", the keys onCreate
     * reads back; SelectorDatosJugadorLista builds its navigation bundle with the same keys.
     */
    public static OponentesVisorDatos newInstance(int referenciajugador, int referenciajuego) {
        Bundle args = new Bundle();
        args.putInt("Referencia", referenciajugador);
        args.putInt("ReferenciaE", referenciajuego);
        OponentesVisorDatos fragment = new OponentesVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the ViewModel to the activity gives this fragment the same LiveData instances
        // the other screens fill.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        referenciajugador = getArguments().getInt("Referencia");
        referenciajuego = getArguments().getInt("ReferenciaE");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_puntuacion, container, false);
        // The layout is shared with another score screen; only its RecyclerView is used here, so
        // the included block is hidden.
        root.findViewById(R.id.VisorPuntuacion_Include).setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.VisorPuntuacion_Rv);
        return root;
    }

    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUGADOR_OPONENTES);
        // Data is re-read on every resume, so changes made elsewhere while this screen was stopped
        // appear when it returns.
        ExtraerDatosJuego();
    }

    private void ExtraerDatosJuego() {
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        DatosJuegoManager datos_lista = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        datosJuego = datos_lista.getDatos(datos_lista.indice(referenciajuego));
        Oponentes oponentes_totales = new Oponentes(mainViewModel.getOponentes().getValue());
        // The filtered list from getlistJuegoJugador is wrapped in a new Oponentes, so the count
        // checked in OrganizarDatos is that of this game and player only.
        this.oponentes = new Oponentes(oponentes_totales.getlistJuegoJugador(referenciajuego, referenciajugador));
        OrganizarDatos();
    }

    private void OrganizarDatos() {
        // With no matching opponents, the list is emptied and a message is shown instead.
        if (oponentes.size() > 0) {
            UpdateUI();
        } else {
            recyclerView.setAdapter(null);
            Emergente.MostrarMensaje("C", 2, false, getContext());
        }
    }

    private void UpdateUI() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is built on each resume from the freshly copied data, rather than updating
        // an existing one.
        recyclerView.setAdapter(new Adapter_Oponentes(oponentes, jugador, referenciajugador));
    }
}

/*
 * Lists the saved plays of one game, newest first, and opens a play's viewer when it is tapped.
 * onCreate reads the game reference from the arguments, and each onResume rebuilds the title card
 * and the list from the current values held in the activity's MainViewModel. The history is
 * filtered by that reference and reversed into a new RegistroManager for the adapter. A tap passes
 * the play's string, its classified flag and the game reference to the viewer destination.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_PartidasGuardadas;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;

import java.util.ArrayList;
import java.util.List;

/**
 * Partidas guardadas de un juego (RegistroH), la más reciente primero. Una partida abre su visor
 * (DatosPartidaVisorDatos).
 */
public class DatosPartidasLista extends Fragment {

    /**
     * Obtained with the activity as owner, so it is the same instance the other fragments of this
     * activity use.
     */
    private MainViewModel mainViewModel;
    /**
     * Game reference taken from the arguments; it is used both to find the game and to filter the
     * history.
     */
    private int referenciajuego;

    //UI
    TextView Tv_id;
    RecyclerView recyclerView;

    /**
     * Stores the reference under "Referencia", the key onCreate reads; getArguments() is null if
     * the fragment is built without arguments, so creating it any other way must supply that key.
     */
    public static DatosPartidasLista newInstance(int referencia) {
        Bundle args = new Bundle();
        args.putInt("Referencia",referencia);
        DatosPartidasLista fragment = new DatosPartidasLista();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // getInt returns 0 when the key is absent.
        referenciajuego = getArguments().getInt("Referencia");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_historico, parent, false);
        Tv_id = root.findViewById(R.id.VisorHistorico_Tv);
        recyclerView = root.findViewById(R.id.VisorHistorico_Rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_PARTIDAS);
        // Runs on every resume, so plays saved elsewhere appear when the user comes back.
        ExtraerDatosJuego();
    }

    private void ExtraerDatosJuego() {
        // getValue() takes a snapshot and nothing is observed, so later changes show only on the
        // next resume.
        DatosJuegoManager mDatosJuegoM = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        // indice turns the reference into a position, which getDatos then uses.
        DatosJuego datosJuego = mDatosJuegoM.getDatos(mDatosJuegoM.indice(referenciajuego));
        Tv_id.setBackground(Aspecto.view(datosJuego.colorB,true,"1234",10f));
        Tv_id.setText(datosJuego.titulo);
        Tv_id.setTextColor(datosJuego.colorT);

        // RegistroH va de la más antigua a la más nueva: se recorre al revés.
        RegistroManager historico = new RegistroManager(mainViewModel.getRegistroH().getValue());
        List<String> partidas = new ArrayList<>();
        // Walks from the last index down; with 3 entries it visits 2, 1 and 0, giving newest
        // first.
        for (int i = historico.size() - 1; i >= 0; i--) {
            // Only plays whose referenciaJuego matches are kept, stored as strings so a new
            // RegistroManager can be built from them.
            if (historico.getDatos(i).referenciaJuego == referenciajuego) partidas.add(historico.getDatos(i).getString());
        }
        // With no plays a message is shown instead, and no new adapter is set.
        if (partidas.size() > 0) {
            UpdateUI(new RegistroManager(partidas));
        } else {
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }

    private void UpdateUI(RegistroManager partidas) {
        Adapter_PartidasGuardadas adapter = new Adapter_PartidasGuardadas(partidas, new Jugador(mainViewModel.getJugador().getValue()));
        adapter.setOnItemClickListener(registro -> {
            Bundle bundle = new Bundle();
            bundle.putString("Parametro1",registro.getString());
            bundle.putBoolean("Clasificada",registro.clasificada);
            bundle.putInt("Referencia",referenciajuego);
            // Uses the activity's nav host, so the destination opens in the main navigation graph.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_VisorPartidas,bundle);
        });
        recyclerView.setAdapter(adapter);
    }
}

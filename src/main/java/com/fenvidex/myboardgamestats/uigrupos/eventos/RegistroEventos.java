/*
 * Shows the group's log from the activity-scoped MainViewModel in a list that is rebuilt with a
 * new adapter each time the log LiveData changes; onResume sets the help code for this screen.
 */
package com.fenvidex.myboardgamestats.uigrupos.eventos;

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
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.paquetes.KEY;

/**
 * Registro de eventos del grupo: las líneas del Log tal como se guardan, la más nueva primero.
 */
public class RegistroEventos extends Fragment {

    MainViewModel mainViewModel;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope gives this fragment the same view model, and so the same log, as the
        // other screens that use it.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A shared list-with-button layout is reused; its button is hidden below.
        View vista = inflater.inflate(R.layout.fragment_recycler_button, container, false);
        recyclerView = vista.findViewById(R.id.recycler_button_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Esta pantalla solo muestra: sin botón.
        vista.findViewById(R.id.recycler_button_button).setVisibility(View.GONE);

        // El Log llega con cada cambio del documento del grupo.
        mainViewModel.getLog().observe(getViewLifecycleOwner(), log -> recyclerView.setAdapter(new Adapter_ListaTexto(log)));
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the help code follows the screen that is visible again.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_REGISTROEVENTOS);
    }
}

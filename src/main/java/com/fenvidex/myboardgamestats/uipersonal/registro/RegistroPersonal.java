/*
 * Lists the user's personal plays as text lines built from the view model's Registro list. The
 * list is observed for the view's lifetime, so it is rebuilt whenever that list is set again, such
 * as after CrearRegistroPersonal saves.
 */
package com.fenvidex.myboardgamestats.uipersonal.registro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

/**
 * Mis partidas personales, la más nueva primero: el Registro del documento del usuario. Una
 * partida nueva empieza buscando su juego en BGG.
 */
public class RegistroPersonal extends Fragment {

    /**
     * Taken from the activity, so it is the same instance that CrearRegistroPersonal updates after
     * a save.
     */
    PersonalViewModel personalViewModel;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalViewModel = new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_registro_personal, container, false);
        recyclerView = vista.findViewById(R.id.selectorRegistroPersonal_Rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vista.findViewById(R.id.selectorRegistroPersonal_button_nueva).setOnClickListener(v ->
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).navigate(R.id.nav_buscadorJuegosBgg));

        // El Registro llega con el documento del usuario y con cada partida guardada.
        personalViewModel.getPartidaPersonalManager().observe(getViewLifecycleOwner(), this::UI_Update);
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        personalViewModel.setCodigoAyuda(KEY.AYUDA_REGISTRO_PERSONAL);
    }

    /**
     * Cada partida como la escribe CrearRegistroPersonal: fecha·código BGG·título·jugadores·
     * posición·puntuación, vacía cuando no se anotó.
     */
    private void UI_Update(List<String> registro) {
        List<String> lineas = new ArrayList<>();
        // A null list, before the document has loaded, shows an empty list.
        for (int i = 0; registro != null && i < registro.size(); i++) {
            // The limit of -1 keeps the trailing empty field left when no score was recorded;
            // without it the array would have five entries and partida[5] would throw.
            String[] partida = registro.get(i).split("·", -1);
            // Field 1, the code, is not shown. A line ending in ·4·2· shows the title and 2/4 with
            // no score.
            String linea = Tiempo.Fecha(Long.parseLong(partida[0])) + "  " + partida[2] + "  "
                    + getString(R.string.posicion) + " " + partida[4] + "/" + partida[3];
            if (!partida[5].isEmpty()) linea = linea + "  " + getString(R.string.puntuacion) + " " + partida[5];
            // Inserting at the front reverses the stored order, so the last appended play comes
            // first.
            lineas.add(0, linea);
        }
        // A new adapter each time replaces the whole list.
        recyclerView.setAdapter(new Adapter_ListaTexto(lineas));
    }
}

/*
 * Shows my per-game statistics from the PersonalViewModel's datosPersonalManager, one row per game
 * with plays and win percentage in title order. The list and title are built once, when the view
 * is created, from that field's current state. Titulo and Adaptador are package-private and not
 * final, so a subclass in this package could change the title or the rows.
 */
package com.fenvidex.myboardgamestats.uipersonal.estadisticas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListadoDatos;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosPersonalManager;
import com.fenvidex.myboardgamestats.clasestemporales.ListadoDatos;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Mis estadísticas por juego, de la A a la Z: las de mi jugador en cada grupo, que MainPersonal
 * suma en datosPersonalManager, junto a mis partidas personales.
 */
public class EstadisticasPersonal extends Fragment {

    PersonalViewModel personalViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so it shares the same datosPersonalManager the activity holds.
        personalViewModel = new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_visor_personal, container, false);
        ((TextView) vista.findViewById(R.id.VisorPersonal_textView)).setText(Titulo());
        // The list is set up only here, so a later change to datosPersonalManager appears only
        // when the view is recreated.
        RecyclerView recyclerView = vista.findViewById(R.id.VisorPersonal_Rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(Adaptador(personalViewModel.datosPersonalManager));
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the help code is set on resume; the list is not rebuilt.
        personalViewModel.setCodigoAyuda(KEY.AYUDA_SINDATOS);
    }

    int Titulo() {
        return R.string.personalstats;
    }

    // Una fila por juego: partidas y porcentaje de victorias
    Adapter_ListadoDatos Adaptador(DatosPersonalManager datos) {
        // Three parallel lists in which the same index always belongs to the same game.
        List<String> titulos = new ArrayList<>(), partidas = new ArrayList<>(), ratios = new ArrayList<>();
        // indicesAZ supplies the indices in the order the rows appear, and each index drives all
        // three lookups.
        for (int i : datos.indicesAZ()) {
            titulos.add(datos.getTitulo(i));
            partidas.add(String.valueOf(datos.getPartidas(i)));
            ratios.add(Utiles.DoubleFormat(datos.getRatio(i)));
        }
        ListadoDatos listado = new ListadoDatos();
        // Adds the three columns together, so each position forms one row.
        listado.addItem(titulos, partidas, ratios);
        return new Adapter_ListadoDatos(listado, getString(R.string.partidas), getString(R.string.victorias_x100));
    }
}

/*
 * Shows one game's data as swipeable tabs. The game is looked up by the "Referencia" argument in
 * the activity-scoped MainViewModel, and a ViewPager2 gets one page per section that applies to
 * that game. A TabLayoutMediator then links each page to its title.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_tabs;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class DatosJuegoMain extends Fragment {
    ViewPager2 viewPager;
    List<String> tabTextList;
    MainViewModel mainViewModel;
    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment reads the same game data as the other screens
        // that share it.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabviewpager, container, false);
        tabLayout = view.findViewById(R.id.TabLayout);
        viewPager = view.findViewById(R.id.ViewPager);
        CargarUI();
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void CargarUI(){
        int referencia = getArguments().getInt("Referencia");
        DatosJuegoManager Juego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        int index = Juego.indice(referencia);
        // An unknown reference leaves the pager without an adapter, so no tabs appear.
        if (index != -1){
            Adapter_tabs myAdapter = new Adapter_tabs(this);
            tabTextList = new ArrayList<>();
            // Titles and pages are appended in matching order because the mediator labels page p
            // with tabTextList entry p. The competitive and cooperative pages appear only when
            // their system value is above -1, and the points page only when sistemaPuntos is
            // nonzero; the statistics and matches pages always appear.
            if (Juego.getDatos(index).sistemaCompetitivo > -1) {
                tabTextList.add(getString(R.string.modo_competitivo));
                myAdapter.addTab(RankingJuegoCompetitivoVisorDatos.newInstance(referencia));
            }
            if (Juego.getDatos(index).sistemaCooperativo > -1) {
                tabTextList.add(getString(R.string.modo_cooperativo));
                myAdapter.addTab(RankingJuegoCooperativoVisorDatos.newInstance(referencia));
            }
            tabTextList.add(getString(R.string.estadisticas));
            myAdapter.addTab(EstadisticasJuegoVisorDatos.newInstance(referencia));
            if (Juego.getDatos(index).sistemaPuntos != 0) {
                tabTextList.add(getString(R.string.puntuacion));
                myAdapter.addTab(PuntuacionJuegoVisorDatos.newInstance(referencia));
            }
            tabTextList.add(getString(R.string.partidas));
            myAdapter.addTab(DatosPartidasLista.newInstance(referencia));

            viewPager.setAdapter(myAdapter);
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTextList.get(position))).attach();
        }
    }

}

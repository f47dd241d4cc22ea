package com.fenvidex.myboardgamestats.uigrupos.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_tabs;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's configuration as tabs: summary, games, players and group settings. The "Indice"
 * argument is the tab to open, so the order matches MainGrupos.PrimerosPasos: 1 when the group has
 * no games, 2 when it lacks players (0 from the drawer).
 */
public class ConfigMain extends Fragment {

    ViewPager2 viewPager;
    TabLayout tabLayout;
    List<String> tabTextList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabviewpager, container, false);
        tabLayout = view.findViewById(R.id.TabLayout);
        viewPager = view.findViewById(R.id.ViewPager);

        Adapter_tabs adapter = new Adapter_tabs(this);
        tabTextList = new ArrayList<>();
        tabTextList.add(getString(R.string.resumen));
        adapter.addTab(new ConfigResumen());
        tabTextList.add(getString(R.string.juegos));
        adapter.addTab(new ConfigJuegos());
        tabTextList.add(getString(R.string.jugadores));
        adapter.addTab(new ConfigJugadores());
        tabTextList.add(getString(R.string.grupo));
        adapter.addTab(new ConfigGrupo());

        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(tabTextList.get(position))).attach();
        viewPager.setCurrentItem(getArguments().getInt("Indice"), false);
        return view;
    }
}

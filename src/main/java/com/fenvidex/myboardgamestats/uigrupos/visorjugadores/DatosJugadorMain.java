/*
 * Builds a tabbed screen for one player in one game, with a title coloured after the game.
 * CargarUI reads the player reference ("Referencia") and the game reference ("ReferenciaE"), looks
 * them up in the shared view model, and adds tab fragments only when the game or the stored
 * history supports them. Tab titles go into tabTextList in the same order as the pages are added
 * to Adapter_tabs, and the TabLayoutMediator reads both by position.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_tabs;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.HistoricoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class DatosJugadorMain extends Fragment {

    /**
     * Shared with the activity, so the game, history and player data are the copies the rest of
     * the app has loaded.
     */
    MainViewModel mainViewModel;

    TextView textView;

    /**
     * Tab titles kept parallel to the pages in the adapter; index n names page n.
     */
    List<String> tabTextList;
    //Controles UI:
    TabLayout tabLayout;
    ViewPager2 viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_tabviewpager_plus, container, false);

        //Enlazado de controles UI y variables
        tabLayout=view.findViewById(R.id.tabviewpagerplus_TabLayout);
        viewPager=view.findViewById(R.id.tabviewpagerplus_ViewPager);
        textView=view.findViewById(R.id.tabviewpagerplus_textView_titulo);

        // This layout's save button has no use on a read-only screen, so it is hidden.
        view.findViewById(R.id.tabviewpagerplus_Button_guardar).setVisibility(View.GONE);

        //UI
        CargarUI();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void CargarUI() {
        //Extraemos la referencia número
        int referenciaJugador=getArguments().getInt("Referencia");
        // "ReferenciaE" carries the game reference, and each tab fragment's newInstance uses the
        // same key.
        int referenciaJuego=getArguments().getInt("ReferenciaE");

        //Una clase para ordenar los Tabs
        Adapter_tabs adapter = new Adapter_tabs(this);

        //Clases donde guardaremos los datos cargados
        DatosJuegoManager datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        HistoricoManager historicoJugador = new HistoricoManager(mainViewModel.getHistorico().getValue());
        Jugador jugador = new Jugador(mainViewModel.getJugador().getValue());


        //Extraemos los colores
        int indiceJuego=datosJuego.indice(referenciaJuego);
        textView.setBackground(Aspecto.view(datosJuego.getDatos(indiceJuego).colorB,true,"1234",10));
        textView.setTextColor(datosJuego.getDatos(indiceJuego).colorT);
        // The title shows the game title on the first line and the player's name on the second.
        textView.setText(datosJuego.getDatos(indiceJuego).titulo+"\n"+jugador.getNombrexRef(referenciaJugador));

        //Tabs de oponentes y estadisticas solo con sistema competitivo
        tabTextList= new ArrayList<>();

        // Opponents and statistics tabs are added together and skipped when sistemaCompetitivo is
        // -1.
        if (datosJuego.getDatos(indiceJuego).sistemaCompetitivo!=-1){
            //Añadimos datos de oponentes
            tabTextList.add(getString(R.string.oponentes));
            adapter.addTab(OponentesVisorDatos.newInstance(referenciaJugador, referenciaJuego));
            //Añadimos datos de estadisticas
            tabTextList.add(getString(R.string.estadisticas));
            adapter.addTab(EstadisticasJugadorVisorDatos.newInstance(referenciaJugador, referenciaJuego));
        }

        //Puntuacion si procede
        if (datosJuego.getDatos(indiceJuego).sistemaPuntos!=0){
            tabTextList.add(getString(R.string.puntuacion));
            adapter.addTab(PuntuacionVisorDatos.newInstance(referenciaJugador, referenciaJuego));
        }

        //Añadimos el histórico
        if (historicoJugador.indice(referenciaJuego,referenciaJugador)!=-1){
            tabTextList.add(getString(R.string.historico));
            adapter.addTab(HistoricoVisorDatos.newInstance(referenciaJugador, referenciaJuego));
        }



        //Adaptador de los Tabs
        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabTextList.get(position))
        ).attach();

    }

}

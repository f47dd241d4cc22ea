/*
 * Lists one player's competitive statistics for every game that player has a record in, with a
 * dialog to choose the sort and another to choose which of six statistic columns are shown.
 * Settings flow through a fixed cycle: onCreateView loads the saved sort and hidden columns from
 * local storage, onResume reloads the data from MainViewModel and sorts it, and onStop writes the
 * settings back. The fields orden, modoRanking, parametros and datosJugadorFiltrados are shared by
 * the dialogs and the rebuild methods. Tapping a row navigates to the opponents screen, passing
 * that row's game and player.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_DatosJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.RankTools;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;

import java.util.ArrayList;
import java.util.List;

public class SelectorDatosJugadorLista extends Fragment {

    //VARIABLES
    private int referenciajugador;
    private MainViewModel mainViewModel;
    RecyclerView recyclerView;
    /**
     * datosJugador holds all competitive records, and datosJugadorFiltrados holds this player's
     * records in display order. Both start as empty managers.
     */
    DatosJugadorManager datosJugador, datosJugadorFiltrados;
    DatosJuegoManager datosJuego;
    TextView textView;
    ImageButton iB_ordenar, iB_parametros;
    Jugador jugador;
    NavController navController;
    //equivale a 0 a 2; -1 sin orden guardado
    int orden = -1, modoRanking;
    /**
     * One flag per statistic column, true meaning shown. ConfiguracionCargar clears the flags of
     * saved column indices.
     */
    boolean[] parametros = {true, true, true, true, true, true};

    public SelectorDatosJugadorLista() {
        datosJugador = new DatosJugadorManager();
        datosJugadorFiltrados = new DatosJugadorManager();
    }


    //METODOS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // Only the player is read from the bundle; the game reference comes from each tapped row
        // in UpdateUI.
        referenciajugador = getArguments().getInt("Referencia");
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_lista, container, false);
        // The shared list layout also has a second list and a search button, and both are hidden
        // on this screen.
        root.findViewById(R.id.VisorLista_Rv0).setVisibility(View.GONE);
        //AJUSTE DE INTERFAZ
        iB_ordenar = root.findViewById(R.id.VisorLista_iB_orden);
        iB_parametros = root.findViewById(R.id.VisorLista_iB_estadisticas);
        textView = root.findViewById(R.id.VisorLista_Tv);
        recyclerView = root.findViewById(R.id.VisorLista_Rv1);
        root.findViewById(R.id.VisorLista_iB_buscar).setVisibility(View.GONE);

        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        // Loading here, before onResume, means the saved orden is already set when
        // ExtraerDatosJugador checks it for -1.
        ConfiguracionCargar();

        return root;
    }

    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUGADOR_ESTADISTICAS);
        ExtraerDatosJugador();
        // The icon is updated after ExtraerDatosJugador, which may set orden when none was saved.
        UpdateUIOrden();
        // Listeners are attached only after the data is loaded, so the dialogs always open with a
        // valid orden and a filled list.
        ActivarUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        //GUARDAR PARAMETROS
        ConfiguracionGuardar();
    }

    private void ActivarUI() {
        //ACTIVA OPTIONS
        iB_parametros.setOnClickListener(view1 -> Dialog_parametros());

        //ACTIVA ORDENAR
        iB_ordenar.setOnClickListener(view1 -> Dialog_ordenar());
    }

    private void Dialog_ordenar() {
        final int OPCION_COMPARACION = 0;
        // A one-element array lets the choice lambda change the selection. It starts at the
        // current orden, so that item appears already ticked.
        int[] opcion = {orden};
        String opciones[] = getResources().getStringArray(R.array.OrganizarJugador);

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ordenar)
                .setSingleChoiceItems(opciones, opcion[0], (dialog, which) -> opcion[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    boolean modificacion;
                    // The list is rebuilt only when the choice changed; accepting the same option
                    // just refreshes the icon.
                    modificacion = (orden != opcion[0]);
                    orden = opcion[0];

                    if (orden == OPCION_COMPARACION && modificacion) {
                        OrganizarDatosAZ();
                    } else if (orden == 1 && modificacion) {
                        // Options 1 and 2 set modoRanking to 0 and 1, the same modoRanking = orden
                        // - 1 mapping ExtraerDatosJugador uses.
                        modoRanking = 0;
                        OrganizarDatos();
                    } else if (orden == 2 && modificacion) {
                        modoRanking = 1;
                        OrganizarDatos();
                    }
                    UpdateUIOrden();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void ExtraerDatosJugador() {
        jugador = new Jugador(mainViewModel.getJugador().getValue());
        datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        datosJugador = new DatosJugadorManager(mainViewModel.getDatosJugadorComp().getValue());

        // Header showing the player's name, looked up by reference, on a dark rounded background.
        textView.setBackground(Aspecto.view(Color.parseColor(getResources().getString(R.string.gris_oscuro1)), true, "1234", 10));
        textView.setText(jugador.getNombrexRef(referenciajugador));
        textView.setTextColor(Color.parseColor(getResources().getString(R.string.negro)));

        CfgRanking cfg = new CfgRanking(mainViewModel.getCfgRanking().getValue());
        // modoRanking is reloaded from CfgRanking on every resume, replacing whatever the dialog
        // set; a saved orden of 1 or 2 sets it again below.
        modoRanking = cfg.getModoRanking();
        // Sin orden guardado, el orden es el del modo del ranking, para que lista e icono coincidan.
        if (orden == -1) orden = modoRanking + 1;

        // El orden guardado decide la lista: 0 de la A a la Z, 1 y 2 el ranking con modo 0 y 1.
        if (orden == 0) {
            OrganizarDatosAZ();
        } else {
            modoRanking = orden - 1;
            OrganizarDatos();
        }
    }

    private void OrganizarDatos() {
        if (datosJugador.size() > 0) {
            // Takes this player's records, passes them together with RankTools.Clasificador's
            // result for modoRanking to Reorganizar.ListOrdenada, and wraps the outcome in a new
            // manager.
            datosJugadorFiltrados = new DatosJugadorManager(Reorganizar.ListOrdenada(datosJugador.getlistJugador(referenciajugador), RankTools.Clasificador(datosJugador.getlistJugador(referenciajugador), 0, modoRanking)));
            datosJugadorFiltrados.borrar(0, referenciajugador);
            // A message is shown both when there are no competitive records at all and when none
            // remain after filtering.
            if (datosJugadorFiltrados.size() > 0) {
                UpdateUI();
            } else {
                Emergente.MostrarMensaje("C", 2, false, getContext());
            }
        } else {
            Emergente.MostrarMensaje("C", 2, false, getContext());
        }
    }

    private void OrganizarDatosAZ() {
        if (datosJugador.size() > 0) {
            datosJugadorFiltrados = new DatosJugadorManager();
            // Walks the games in datosJuego order and copies, through its string form, this
            // player's record for each game that has one. For example, with games A, B and C and
            // records for A and C, the list becomes A, C.
            for (int i = 0, cuenta = datosJuego.size(), indice; i < cuenta; i++) {
                indice = datosJugador.indice(datosJuego.getDatos(i).referencia, referenciajugador);
                if (indice != -1) {
                    datosJugadorFiltrados.setDatos(datosJugador.getDatos(indice).getString());
                }
            }

            if (datosJugadorFiltrados.size() > 0) {
                UpdateUI();
            } else {
                Emergente.MostrarMensaje("C", 2, false, getContext());
            }
        } else {
            Emergente.MostrarMensaje("C", 2, false, getContext());
        }
    }

    private void Dialog_parametros() {
        // A copy of the field: the ticks reach this.parametros only on Accept.
        boolean parametros[] = this.parametros.clone();
        String opciones[] = getResources().getStringArray(R.array.ParametrosJugadorCompetitivo);

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dlog_parametros)
                .setMultiChoiceItems(opciones, parametros, (dialog, which, isChecked) -> parametros[which] = isChecked)
                .setPositiveButton(getString(R.string.aceptar), (dialog, which) -> {
                    // Accepting replaces the field with the edited copy and rebuilds the adapter;
                    // the choice is written to storage in onStop.
                    this.parametros = parametros;
                    UpdateUI();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void UpdateUI() {
        // A new adapter is built each time, so changed column flags or a new sort take effect at
        // once.
        Adapter_DatosJugador adapterDatosJugador = new Adapter_DatosJugador(datosJuego.getlist(), datosJugadorFiltrados, 0, parametros);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterDatosJugador);
        // The lambda's parameters hide the field referenciajugador, so the bundle carries the
        // tapped row's values under the keys OponentesVisorDatos reads.
        adapterDatosJugador.setOnItemClickListener((referenciajuego, referenciajugador, itemView) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("Referencia", referenciajugador);
            bundle.putInt("ReferenciaE", referenciajuego);
            navController.navigate(R.id.nav_VisorOponentesEstadisticas, bundle);
        });
    }

    private void UpdateUIOrden() {
        // A value outside 0 to 2 leaves the icon unchanged.
        switch (orden) {
            case 0: {
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_sortaz_24, null));
                break;
            }
            case 1: {
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_thinking, null));
                break;
            }
            case 2: {
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratio, null));
                break;
            }
        }
    }

    private void ConfiguracionCargar() {
        // Any failure, such as a missing block or a non-numeric entry, ends loading quietly; the
        // values already applied are kept and the rest stay at their defaults.
        try {
            List<String> datos = Almacenamiento.CargarLocalBlock("ConfigStatJugadores", getContext());
            if (datos.size() >= 1) {
                // Only the first stored entry is used, as the sort option.
                orden = Integer.parseInt(datos.get(0));
            }
            datos = Almacenamiento.CargarLocalBlock("ConfigParametrosCompetitivo", getContext());
            //en caso de que sea vacío, ahorraremos recorrer el array inecesariamente
            if (!datos.get(0).equals("")) {
                // Each stored entry is the index of a hidden column, and indices beyond the six
                // flags are ignored. For example, ["1","4"] hides columns 1 and 4.
                for (int i = 0, posicion = 0, cuenta = datos.size(); i < cuenta; i++) {
                    posicion = Integer.parseInt(datos.get(i));
                    if (parametros.length > posicion) {
                        parametros[posicion] = false;
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    private void ConfiguracionGuardar() {
        List<String> list = new ArrayList<>();
        // Written as a one-entry list, the same shape ConfiguracionCargar reads back.
        list.add(String.valueOf(orden));
        Almacenamiento.GuardarLocalBlock("ConfigStatJugadores", list, getContext());

        list = new ArrayList<>();
        // Saves the indices of unticked columns, mirroring the load. For example,
        // {true,false,true,true,false,true} gives ["1","4"]; when every flag is true, an empty
        // list is saved.
        for (int i = 0; i < parametros.length; i++) {
            if (!parametros[i]) {
                list.add(String.valueOf(i));
            }
        }
        Almacenamiento.GuardarLocalBlock("ConfigParametrosCompetitivo", list, getContext());
    }
}

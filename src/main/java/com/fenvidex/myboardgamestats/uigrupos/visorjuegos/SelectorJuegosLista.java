/*
 * Shows the shared list of games from the view model as a sorted list that can be filtered by
 * text, and a tap on a game opens a screen chosen by the "Modo" argument. onCreate reads the mode
 * and derives formato from it. onCreateView binds the views and restores the saved sort order.
 * Each onResume copies the game data again, sorts it into datosJuegoOrdenado, rebuilds the adapter
 * and wires the buttons. onStop writes orden back to a file chosen by the mode, so the shared
 * fields modo, orden and formato tie these steps together.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_DatosJuego_Corto;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

public class SelectorJuegosLista extends Fragment{

    //Clases Manager
    DatosJuegoManager datosJuego;
    /**
     * Sorted copy of datosJuego that the adapter displays; OrganizarDatos replaces it on every
     * re-sort.
     */
    DatosJuegoManager datosJuegoOrdenado;

    //Variables
    int modo=0;
    /**
     * Index of the chosen entry in R.array.OrganizarJuego; UpdateUIOrden has icons only for 0, 1
     * and 2, and the value is saved per mode on stop.
     */
    int orden=0;
    /**
     * Passed with orden to Reorganizar.DatosJuego; it stays 0 unless onCreate sets it for mode 0,
     * 1 or 10.
     */
    int formato=0;
    /**
     * True while the search box is shown; flipped by iB_buscar.
     */
    boolean buscar=false;


    //Controles UI
    EditText eT_buscador;
    RecyclerView recyclerView;
    ImageButton iB_ordenar;
    ImageButton iB_buscar;



    //Clase Navigation
    NavController navController;

    //Clase del viewmodel
    private MainViewModel mainViewModel;//implementa el viewmodel
    /**
     * Stays null until the first UpdateUI, which is why the text watcher checks it before
     * filtering.
     */
    Adapter_DatosJuego_Corto adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment reads the same game data that other screens
        // load into the view model.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        //Recoge argumentos
        modo=getArguments().getInt("Modo");
        //El argumento 10 es el modo ELO
        if (modo==10){
            // Mode 10 always sorts with formato 2, whatever the other arguments say.
            formato=2;
        }

        //El argumento 0 y 1 es el modo CREAR REGISTROS
        if (modo==0||modo==1){
            // For modes 0 and 1 the "Competitiva" flag picks the format: true gives 2, false gives
            // 1.
            boolean modoCompetitivo=getArguments().getBoolean("Competitiva");
            if (modoCompetitivo){
                formato=2;
            }else{
                formato=1;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_visor_lista, container, false);



        //UI-Ocultamos lo no necesario
        view.findViewById(R.id.VisorLista_Rv0).setVisibility(View.GONE);
        view.findViewById(R.id.VisorLista_iB_estadisticas).setVisibility(View.GONE);

        //Enlace de variables
        recyclerView=view.findViewById(R.id.VisorLista_Rv1);
        iB_buscar=view.findViewById(R.id.VisorLista_iB_buscar);
        iB_ordenar=view.findViewById(R.id.VisorLista_iB_orden);
        eT_buscador=view.findViewById(R.id.VisorLista_eT_buscar);


        //Variables iniciales
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);

        //Cargado de configuración
        ConfiguracionCargar(modo);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        //Codigo para la navegacion de la ayuda
        if (modo==-1){
            mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_SELECCION); //Selector para el visor de registros
        }else {
            mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_LISTA); //Selector para crear registros y simulador elo
        }

        //Actualizamos icono
        UpdateUIOrden();

        //Datos iniciales
        ExtraerDatosJuego();
        // Clears any search text left from before, so the rebuilt list starts unfiltered.
        eT_buscador.setText(null);

        //Activamos botones
        ActivarUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Guardado configuración
        ConfiguracionGuardar(modo);
    }



    private void ActivarUI() {
        //Activar ordenar
        iB_ordenar.setOnClickListener(view -> Dialog_ordenar());

        //Activar boton de buscar
        iB_buscar.setOnClickListener(view -> {
            // Each tap switches between showing and hiding the search box.
            buscar=!buscar;
            UpdateUIBuscar();
        });
        //Buscar con entrada de texto
        eT_buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter !=null){
                    adapter.getFilter().filter(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private void Dialog_ordenar() {
        //Extraemos un array de strings
        int[] itemselecionado={orden};
        String[] items=getResources().getStringArray(R.array.OrganizarJuego);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ordenar)
                .setSingleChoiceItems(items, itemselecionado[0], (dialogInterface, i) -> itemselecionado[0] =i)
                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                    // Picking the current order again skips the re-sort and icon update.
                    if (orden!= itemselecionado[0]){
                        orden = itemselecionado[0];
                        OrganizarDatos();
                        //Actualizamos icono
                        UpdateUIOrden();
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss()
                ).create().show();
    }


    private void ExtraerDatosJuego() {
        // Rebuilt from the view model on every resume so changes made on other screens show up.
        datosJuego=new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        //Ordeno segun datos cargados
        OrganizarDatos();
    }

    private void OrganizarDatos() {
        // With no games the previous list and adapter are left untouched and
        // Emergente.MostrarMensaje is called instead.
        if (datosJuego.size()>0){
            //Ordeno segun variable seleccionada
            datosJuegoOrdenado = new DatosJuegoManager(Reorganizar.DatosJuego(datosJuego.getlist(), false,orden,formato));
            //Actualizamos UI
            UpdateUI();
        }else{
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }


    private void UpdateUI() {

        // A new adapter per sort, so any filter applied to the old one is gone; the text watcher
        // reaches the new one through the field.
        adapter = new Adapter_DatosJuego_Corto(datosJuegoOrdenado.getlist(),getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The clicked item's reference is forwarded as "Referencia" to every destination.
        adapter.setOnItemClickListener((referencia, posicion) -> {

            //Envio de argumentos por fragment
            Bundle args= new Bundle();
            args.putInt("Referencia",referencia);

            //Dependiendo del argumento la navegacion es distinta
            switch (modo){
                // Mode -1 opens the game statistics viewer with only the reference.
                case -1:
                    //Envio al visor de estadisticas del juego
                    navController.navigate(R.id.nav_VisorEstadisticasJuegos,args);

                    break;
                case 0:
                case 1:
                    //Envia argumentos extra al editor de registros
                    args.putLong("Tiempo", Tiempo.getReferencia());
                    boolean clasificada=getArguments().getBoolean("Clasificada");
                    args.putBoolean("Clasificada",clasificada);
                    boolean competitiva=getArguments().getBoolean("Competitiva");
                    args.putBoolean("Competitiva",competitiva);
                    //Reenvia el modo de edicion de partida al editor
                    args.putInt("Modo",modo);
                    navController.navigate(R.id.action_nav_crearregistro_to_editorregistro,args);
                    break;
                // Mode 10 opens the Elo simulator with only the reference; a mode not listed here
                // makes a tap do nothing.
                case 10:
                    navController.navigate(R.id.action_nav_simuladorElo_to_simuladorEloMain,args);
                    break;
            }

        });
    }


    private void UpdateUIBuscar() {
        if (buscar){
            eT_buscador.setVisibility(View.VISIBLE);
        }else{
            // Clearing the text before hiding goes through the text watcher, which removes the
            // filter so the full list shows again.
            eT_buscador.setText(null);
            eT_buscador.setVisibility(View.GONE);
        }

    }

    private void UpdateUIOrden() {
        // Values other than 0, 1 and 2 keep whatever icon is already set.
        switch (orden){
            case 0:
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_sortaz_24,null));
                break;
            case 1:
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_partidas,null));
                break;
            case 2:
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar,null));
                break;
        }
    }


    private void ConfiguracionGuardar(int modo) {
        String nombreArchivo="";

        // Mode -1 has its own file, while modes 0, 1 and 10 share ConfigRegJuegos, so a sort order
        // picked while creating records also applies in the Elo simulator.
        switch (modo){
            case -1:
                nombreArchivo="ConfigSelJuegos";
                break;
            case 0:
            case 1:
                nombreArchivo="ConfigRegJuegos";
                break;
            case 10:
                nombreArchivo="ConfigRegJuegos";
        }

        List<String> configuracion = new ArrayList<>();
        // Only orden is stored, as the first string in the block.
        configuracion.add(String.valueOf(orden));
        Almacenamiento.GuardarLocalBlock(nombreArchivo,configuracion,getContext());
    }

    private void ConfiguracionCargar(int modo) {
        // Any failure while loading or parsing is swallowed, and orden keeps its current value (0
        // on a new fragment).
        try {
            String nombreArchivo="";
            switch (modo){
                case -1:
                    nombreArchivo="ConfigSelJuegos";
                    break;
                case 0:
                case 1:
                case 10:
                    nombreArchivo="ConfigRegJuegos";
                    break;
            }

            List<String> configuracion=Almacenamiento.CargarLocalBlock(nombreArchivo,getContext());

            // Only the first entry is read, and only when the loaded list holds at least two
            // entries; otherwise orden is not changed.
            if (configuracion.size()>=2){
                orden=Integer.parseInt(configuracion.get(0));
            }
        }catch (Exception e){ }

    }


}

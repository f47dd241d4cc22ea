/*
 * Shows, for one cooperative game chosen by its reference, a table of the game's difficulty levels
 * on top and a sortable list of each player's records for that game below. onCreate reads the game
 * reference, onCreateView binds the views and restores the hidden columns, and every onResume
 * reloads players, games, cooperative records and ranking settings from the activity's shared
 * MainViewModel, then fills both lists and wires the buttons. The sort and column dialogs rebuild
 * only the lower list; onStop saves the sort choice under the key shared with the competitive
 * screen and the hidden columns under a cooperative key.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_DatosJugador;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListadoDatos;
import com.fenvidex.myboardgamestats.clasesprimarias.CfgRanking;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJugadorManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasestemporales.ListadoDatos;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.RankTools;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.X100;

import java.util.ArrayList;
import java.util.List;

//Sección del Ranking de Juegos Cooperativos Visor de datos
public class RankingJuegoCooperativoVisorDatos extends Fragment {

    /**
     * Scoped to the activity, so its LiveData values are the ones the other screens use; assigned
     * in onCreate before any view work.
     */
    private MainViewModel mainViewModel;
    //Variables
    private int referenciajuego;

    DatosJuego datosJuego;
    Jugador jugador;
    /**
     * All of this game's cooperative records, replaced on each onResume and never reordered; the
     * displayed list is built from it.
     */
    DatosJugadorManager datosJugador = new DatosJugadorManager();
    /**
     * The ordered copy handed to the adapter; each sort replaces it with a new manager.
     */
    DatosJugadorManager datosJugadorFiltrados = new DatosJugadorManager();

    //UI
    TextView Tv_id;
    /**
     * recyclerView0 holds the difficulty table, recyclerView1 the per-player list.
     */
    RecyclerView recyclerView0,recyclerView1;
    ImageButton iB_ordenar,iB_parametros;

    //Ranking
    int modoRanking;
    int participacionminima;

    //UI ini
    int orden = 0;
    /**
     * One flag per column of the ParametrosJugadorCooperativo string array; false hides the column
     * and is what gets saved.
     */
    boolean[] parametros = {true,true,true,true,true,true};

    //Iniciar UI
    public static RankingJuegoCooperativoVisorDatos newInstance(int referencia) {
        Bundle args = new Bundle();
        // The game reference is passed under "Referencia", the key onCreate reads, so this is the
        // way to create the fragment.
        args.putInt("Referencia",referencia);
        RankingJuegoCooperativoVisorDatos fragment = new RankingJuegoCooperativoVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }

    //Inicialización
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        referenciajuego = getArguments().getInt("Referencia");
    }

    //Pantalla
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_lista, parent, false);

        Tv_id = root.findViewById(R.id.VisorLista_Tv);
        recyclerView0 = root.findViewById(R.id.VisorLista_Rv0);
        recyclerView1 = root.findViewById(R.id.VisorLista_Rv1);
        iB_ordenar = root.findViewById(R.id.VisorLista_iB_orden);
        iB_parametros = root.findViewById(R.id.VisorLista_iB_estadisticas);
        View iB_buscar = root.findViewById(R.id.VisorLista_iB_buscar);
        // The shared layout's search button has no use here, so it is hidden.
        iB_buscar.setVisibility(View.GONE);

        //<editor-fold desc = "Inicialización de la configuración del usuario">
        ConfiguracionCargar();
        //</editor-fold>

        return root;
    }

    //Activar listeners
    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_RANKING);
        // Reloading on every resume picks up changes made elsewhere and resets orden from the
        // ranking settings before the icon is drawn.
        ExtraerDatosJuego();
        UpdateUIOrden();
        // Setting a listener replaces the earlier one, so repeating this on each resume doesn't
        // stack handlers.
        ActivarUI();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Persisting on stop lets the next onCreateView restore the hidden columns.
        ConfiguracionGuardar();
    }

    //Interfaz
    private void ActivarUI(){

        iB_parametros.setOnClickListener(v -> Dialog_parametros());

        iB_ordenar.setOnClickListener(v -> Dialog_ordenar());
    }

    //<editor-fold desc = "Sección de Dialogos">
    private void Dialog_ordenar(){
        // Holder array lets the choice lambda update the selection; it only becomes orden on
        // Accept.
        final int[] orgId = new int[1];
        orgId[0] = orden;
        final String[] items =getResources().getStringArray(R.array.OrganizarJugador);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ordenar)
                .setSingleChoiceItems(items,orgId[0],((dialogInterface, i) -> orgId[0] = i))
                .setPositiveButton(getString(R.string.aceptar),(dialogInterface, i) -> {

                    orden = orgId[0];
                    // Option 0 follows the player list's order; options 1 and 2 sort by ranking
                    // with modoRanking 0 and 1, e.g. option 1 sets modoRanking 0.
                    if(orden == 0){
                        OrganizarDatosAZ();
                    }else if(orden == 1){
                        modoRanking = 0;
                        OrganizarDatos();
                    }else if(orden == 2){
                        modoRanking = 1;
                        OrganizarDatos();
                    }
                    // Keeps the icon in step with the chosen orden.
                    UpdateUIOrden();
                })
                .setNegativeButton(getString(R.string.cancelar),(dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }

    private void Dialog_parametros(){
        // items is a copy of parametros, so the ticks reach parametros only on Accept.
        final boolean[] items = parametros.clone();
        final String[] titulo = getResources().getStringArray(R.array.ParametrosJugadorCooperativo);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dlog_parametros)
                .setMultiChoiceItems(titulo, items, (dialogInterface, i, b) -> items[i] = b)
                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                    // Accepting rebuilds the list with the new flags while keeping the current
                    // order.
                    parametros = items;
                    UI_List();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialogInterface, i) -> dialogInterface.dismiss())
                .create()
                .show();
    }
    //</editor-fold>

    //<editor-fold desc = "Sección de Datos">
    private void ExtraerDatosJuego(){
        jugador = new Jugador(mainViewModel.getJugador().getValue());

        DatosJuegoManager mDatosJuegoM = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        // Locates this game by its reference; the header then shows its title and colours.
        int index = mDatosJuegoM.indice(referenciajuego);
        datosJuego = mDatosJuegoM.getDatos(index);
        Tv_id.setBackground(Aspecto.view(datosJuego.colorB,true,"1234",10f));
        Tv_id.setText(datosJuego.titulo);
        Tv_id.setTextColor(datosJuego.colorT);

        //Extracción de datos Jugador
        DatosJugadorManager d = new DatosJugadorManager(mainViewModel.getDatosJugadorCoop().getValue());
        // Narrows all cooperative records down to those of this game.
        datosJugador = new DatosJugadorManager(d.getlistJuego(referenciajuego));


        CfgRanking cf = new CfgRanking(mainViewModel.getCfgRanking().getValue());
        modoRanking = cf.getModoRanking();
        // Ranking mode 0 or 1 becomes sort option 1 or 2, so the list opens in the configured
        // ranking order.
        orden = modoRanking + 1;
        participacionminima = cf.getPresenciaRequerida();
        // The difficulty table needs datosJuego, so it is filled only after the game is found
        // above.
        UpdateUIDificultad();
        OrganizarDatos();
    }
    private void OrganizarDatos(){
        // No records for this game means no sorting, the old list stays, and a message is shown.
        if(datosJugador.size() > 0){
            // Clasificador supplies an order for the records under modoRanking, and ListOrdenada
            // rebuilds the list in that order.
            datosJugadorFiltrados = new DatosJugadorManager(Reorganizar.ListOrdenada(datosJugador.getList(),RankTools.Clasificador(datosJugador.getList(),-1,modoRanking)));
            UI_List();
        }else{
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }
    private void OrganizarDatosAZ(){
        if(datosJugador.size() > 0) {
            datosJugadorFiltrados = new DatosJugadorManager();
            // Goes through players in the player list's order and copies each one's record for
            // this game; players without one are left out.
            for (int x = 0; x < jugador.size(); x++) {
                if (datosJugador.indice(referenciajuego, jugador.getReferencia(x)) != -1) {
                    datosJugadorFiltrados.setDatos(datosJugador.getDatos(datosJugador.indice(referenciajuego, jugador.getReferencia(x))).getString());
                }
            }
            UI_List();
        }else{
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }
    private void UI_List(){
        //Visualizar datos de Jugadores
        boolean[] columnas = new boolean[parametros.length];
        for (int x = 0;x < parametros.length;x++){
            if(parametros[x]){
                columnas[x] = true;
            }
        }
        // Games with no difficulty system hide the first two columns whatever the user chose, e.g.
        // parametros all true still shows columns 0 and 1 as off.
        if(datosJuego.sistemaDificultad == 0){
            columnas[0] = false;
            columnas[1] = false;
        }
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        // Mode 2 selects the adapter's cooperative layout; a new adapter is made on each call.
        Adapter_DatosJugador adapter_datosJugador = new Adapter_DatosJugador(jugador.getList(),datosJugadorFiltrados,2,columnas);
        // The player's and the game's references go to the opponent statistics screen under
        // "Referencia" and "ReferenciaE".
        adapter_datosJugador.setOnItemClickListener((referenciaJuego, referenciaJugador, itemview) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("Referencia",referenciaJugador);
            bundle.putInt("ReferenciaE",referenciaJuego);
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_VisorOponentesEstadisticas,bundle);
        });
        recyclerView1.setAdapter(adapter_datosJugador);
    }
    private void UpdateUIDificultad(){
        Dificultad d = new Dificultad(datosJuego.dificultad);
        ListadoDatos listadoDatos = new ListadoDatos();
        // One row per difficulty level: its text, the first values converted by X100 against the
        // game's match count, and the second values converted by X100 against the first ones.
        listadoDatos.addItem(d.getListTextoNivel(),X100.deValor(d.getListValue1(),datosJuego.partidas),X100.deListaValores(d.getListValue2(),d.getListValue1()));
        recyclerView0.setLayoutManager(new LinearLayoutManager(getContext()));
        // The two value columns are headed with the usage and wins per-hundred labels.
        recyclerView0.setAdapter(new Adapter_ListadoDatos(listadoDatos,getString(R.string.usos_x100),getString(R.string.victorias_x100)));
    }
    //</editor-fold>

    //<editor-fold desc = "Sección de UI">
    private void UpdateUIOrden(){
        // A value outside 0 to 2 leaves the icon as it was.
        switch (orden){
            case 0:{
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_sortaz_24, null));
            }break;
            case 1:{
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_upgrade_16, null));
            }
            break;
            case 2:{
                iB_ordenar.setImageDrawable(getResources().getDrawable(R.drawable.ic_ratio, null));
            }
            break;
        }
    }
    //</editor-fold>

    //<editor-fold desc = "Gestión de almacenamiento">
    private void ConfiguracionCargar(){
        // Any failure, such as a non-numeric entry, ends loading silently and keeps what was set
        // so far, starting from all columns shown.
        try {
            final List<String> configuracion = Almacenamiento.CargarLocalBlock("ConfigRankJuegos", getContext());
            if (configuracion.size() >= 2) {
                orden = Integer.parseInt(configuracion.get(0));
            }
            //Parametros
            List<String> lista = Almacenamiento.CargarLocalBlock("ConfigParametrosCooperativo",getContext());
            if(!lista.get(0).equals("")) {
                for (int x = 0; x < lista.size(); x++) {
                    // Each entry is a hidden column's index; one beyond the array is skipped
                    // rather than overflowing it.
                    if (parametros.length > (Integer.parseInt(lista.get(x)))) {
                        parametros[Integer.parseInt(lista.get(x))] = false;
                    }
                }
            }
        }catch (Exception ignored){}
    }
    private void ConfiguracionGuardar(){
        List<String> misDatos = new ArrayList<>();
        misDatos.add(String.valueOf(orden));
        // Same key as the competitive screen, so the sort choice is shared between both.
        Almacenamiento.GuardarLocalBlock("ConfigRankJuegos",misDatos,getContext());

        //Parametros
        misDatos = new ArrayList<>();
        // Stores only the indices of hidden columns, e.g. {false,true,true,true,true,false} saves
        // "0" and "5".
        for(int x = 0;x < parametros.length;x++){
            if(!parametros[x]){
                misDatos.add(String.valueOf(x));
            }
        }
        Almacenamiento.GuardarLocalBlock("ConfigParametrosCooperativo",misDatos,getContext());
    }
    //</editor-fold>
}

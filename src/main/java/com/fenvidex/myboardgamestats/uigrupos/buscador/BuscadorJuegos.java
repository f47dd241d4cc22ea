/*
 * Shows the game library as a filtered, sorted list and draws weighted random game suggestions
 * from it. On each resume it copies the game list from the shared MainViewModel. It then sorts the
 * list, keeps only the games that fit the player count, the maximum play time and the allowed
 * competitive modes, and binds the result to the RecyclerView. Any filter change repeats that
 * rebuild and refreshes the filter bar. The recommend button picks distinct entries of the
 * filtered list using weights from days since last play, from number of plays, or equal weights.
 * Filter and sort choices are read from local storage when the view is created and written back in
 * onStop, as seven entries in a fixed order.
 */
package com.fenvidex.myboardgamestats.uigrupos.buscador;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_Biblioteca;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BuscadorJuegos extends Fragment {

    /**
     * Both view models are obtained from the activity, not the fragment. onResume gives each of
     * them this screen's help code, and MainViewModel also supplies the game list.
     */
    private MainViewModel mainViewModel;
    private PersonalViewModel personalViewModel;

    //Control de codigos de las listas de juego
    DatosJuegoManager datosJuego;
    /**
     * Filtered and sorted subset that the list, the recommender and the recommendation dialog all
     * index into, so positions in the weight arrays match positions here. It starts empty, so the
     * recommend button does nothing until OrganizarDatos has found games.
     */
    DatosJuegoManager datosJuegoOrdenado = new DatosJuegoManager();

    //Recycler View
    RecyclerView recyclerView;
    Adapter_Biblioteca adapter;

    //Desplegable de ordenamiento
    Spinner sp_organizar;
    ImageView iV_organizar;
    /**
     * Selected position of sp_organizar. It is passed to Reorganizar as the sort mode and picks
     * the sort icon for positions 0, 1 and 2.
     */
    int orden = 0;

    //iCONOS COMP MODO + Checkbox
    CheckBox cB_individual, cB_equipo, cB_semicoop;
    ImageView iV_individual, iV_equipos, iV_semicoop;

    //Boton expandir
    ImageButton iB_expandir,iB_editarTiempo,iB_editarJugadores;
    TableRow Tr_filtros0,Tr_filtros1,Tr_filtros2,Tr_filtros3;
    TextView tv_Tiempo,tv_Jugadores,tv_Tiempo_sup,tv_Jugadores_sup;
    /**
     * Only shows or hides the four filter rows. It is not saved with the configuration, so the
     * panel starts collapsed whenever the fragment is created.
     */
    boolean filtroexpandido = false;

    // Boton Recomendar
    Button bt_recomendar;
    Spinner sp_recomendar;
    /**
     * Selected position of sp_recomendar. A value of 1 weights by days since last play, 2 weights
     * by number of plays, and any other value gives every game the same weight.
     */
    int preferencias = 0;

    //Filtros
    int jugadores = 2,tiempo=0;
    /**
     * The default filters are two players, no time limit (0) and every mode allowed.
     * ConfiguracionCargar may overwrite them.
     */
    boolean modo_invividual=true , modo_equipos=true , modo_semicoop= true;

    //NAV
    NavController navController;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        personalViewModel = new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_buscadorjuegos, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.Buscador_Rv);
        iV_organizar = (ImageView) v.findViewById(R.id.Buscador_imageView_organizar);
        iV_individual = (ImageView) v.findViewById(R.id.Buscador_imageView_individual);
        iV_equipos = (ImageView) v.findViewById(R.id.Buscador_imageView_equipo);
        iV_semicoop = (ImageView) v.findViewById(R.id.Buscador_imageView_semicoop);
        cB_individual = (CheckBox) v.findViewById(R.id.Buscador_checkBox_individual);
        cB_equipo = (CheckBox) v.findViewById(R.id.Buscador_checkBox_equipos);
        cB_semicoop = (CheckBox) v.findViewById(R.id.Buscador_checkBox_semicoop);
        sp_organizar = (Spinner) v.findViewById(R.id.Buscador_spinner_0);
        bt_recomendar = (Button) v.findViewById(R.id.Buscador_button_recomendar);
        sp_recomendar = (Spinner) v.findViewById(R.id.Buscador_spinner_4);
        iB_expandir = (ImageButton) v.findViewById(R.id.Buscador_iB_expand);
        iB_editarJugadores = (ImageButton) v.findViewById(R.id.Buscador_iB_editjugadores);
        iB_editarTiempo = (ImageButton) v.findViewById(R.id.Buscador_iB_edittiempo);
        Tr_filtros0 = (TableRow) v.findViewById(R.id.Buscador_Tr_0);
        Tr_filtros1 = (TableRow) v.findViewById(R.id.Buscador_Tr_1);
        Tr_filtros2 = (TableRow) v.findViewById(R.id.Buscador_Tr_2);
        Tr_filtros3 = (TableRow) v.findViewById(R.id.Buscador_Tr_3);
        tv_Tiempo = (TextView) v.findViewById(R.id.Buscador_textView_tiempo);
        tv_Tiempo_sup = (TextView) v.findViewById(R.id.Buscador_textView_tiempo_contador);
        tv_Jugadores = (TextView) v.findViewById(R.id.Buscador_textView_jugadores);
        tv_Jugadores_sup = (TextView) v.findViewById(R.id.Buscador_textView_jugadores_contador);
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);


        // Loading here, before onResume runs, means the first rebuild and the restored spinner and
        // checkbox states use the saved filters instead of the defaults.
        ConfiguracionCargar();




        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, not once, so the help code is current whenever this screen comes
        // back to the foreground.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_BUSCADORJUEGOS);
        personalViewModel.setCodigoAyuda(KEY.AYUDA_BUSCADORJUEGOS);

        // The list is rebuilt from the view model on every resume. The order matters, because
        // OrganizarDatos reads the datosJuego that ExtraerDatosJuego has just set.
        ExtraerDatosJuego();
        UpdateUIFiltros();
        OrganizarDatos();

        // The widgets are set from the fields before ActivarUI attaches listeners, so setChecked
        // fires no handler here. A spinner callback that arrives later with the current value is
        // absorbed by the equality check in the sort handler.
        sp_organizar.setSelection(orden);
        sp_recomendar.setSelection(preferencias);
        cB_individual.setChecked(modo_invividual);
        cB_equipo.setChecked(modo_equipos);
        cB_semicoop.setChecked(modo_semicoop);

        // The player-count dialog opens on every resume, not only the first one.
        DialogJugadores();


        // Listeners are attached again on each resume. Each setter replaces the previous listener,
        // so handlers do not pile up.
        ActivarUI();


    }

    @Override
    public void onStop() {
        super.onStop();

        // Stores the filters in effect when the screen leaves the foreground, in the order
        // ConfiguracionCargar expects.
        ConfiguracionGuardar();

    }

    private void ActivarUI() {




        //Boton Expand
        iB_expandir.setOnClickListener(view -> {
            // Only the panel's visibility and icon change; the list is not rebuilt.
            filtroexpandido = !filtroexpandido;
            UpdateUIFiltros();
        });

        //Tiempo
        iB_editarTiempo.setOnClickListener(view -> {

            EditText et_tiempo = new EditText(getContext());
            et_tiempo.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_tiempo.setText(String.valueOf(tiempo));

            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.editartiempocompleto))
                    .setView(et_tiempo)
                    .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {
                        // An empty field is ignored and the current limit stays.
                        if(!et_tiempo.getText().toString().isEmpty()){
                            // Digits too many for an int count as 1440 or more.
                            int aux_tiempo = et_tiempo.getText().length() > 9 ? 1440 : Integer.parseInt(et_tiempo.getText().toString());
                            // Values from 1440 up, overlong input included, are capped at 1439;
                            // typing 2000 stores 1439. Typing 0 turns the limit off, because
                            // OrganizarDatos treats 0 as no limit.
                            if(aux_tiempo>=1440)
                                aux_tiempo=1439;
                            // The list and the filter bar are rebuilt only when the value really
                            // changed.
                            if (tiempo!=aux_tiempo){
                                tiempo = aux_tiempo;
                                OrganizarDatos();
                                UpdateUIFiltros();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> {
                        dialog.dismiss();
                    })
                    .show();

        });



        //Jugadores
        iB_editarJugadores.setOnClickListener(view -> {
            DialogJugadores();

        });



        //Filtro Modo
        cB_individual.setOnCheckedChangeListener((compoundButton, b) -> {
            // Each mode checkbox writes its flag and rebuilds only on a real change. The flags
            // decide which sistemaCompetitivo codes OrganizarDatos accepts.
            if(b!=modo_invividual){
                modo_invividual=b;
                OrganizarDatos();
                UpdateUIFiltros();
            }

        });

        cB_equipo.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b!=modo_equipos){
                modo_equipos=b;
                OrganizarDatos();
                UpdateUIFiltros();
            }

        });

        cB_semicoop.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b!=modo_semicoop){
                modo_semicoop=b;
                OrganizarDatos();
                UpdateUIFiltros();
            }

        });

        //Organizar
        sp_organizar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The comparison stops a selection event for the already chosen position from
                // rebuilding the list and the adapter.
                if(orden!=i){
                    orden = i;
                    OrganizarDatos();
                    UpdateUIFiltros();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Recomendar
        sp_recomendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only stored here. The weights are chosen when the button is pressed, so changing
                // this spinner does not touch the list.
                preferencias = i;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bt_recomendar.setOnClickListener(view -> {
            // A player count of 0 reopens the count dialog instead of recommending.
            if(jugadores==0){
                DialogJugadores();
            }else{
                // More than three games yield three suggestions, and one to three games yield a
                // single one. An empty list opens no dialog at all.
                if(datosJuegoOrdenado.size()>3)
                    Recomendar(3); //Recomendar 3 juegos
                else if(datosJuegoOrdenado.size()>0)
                    Recomendar(1);
                //No se puede recomendar con datos vacios
            }


        });



    }



    /**
     * Extrae los datos de los juegos registrados desde el MainViewModel
     */
    private void ExtraerDatosJuego() {
        // Takes the LiveData's current value as a snapshot. Later updates are not observed, so
        // this list only changes on the next onResume.
        datosJuego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
    }

    /**
     * Prepara la lista de juegos a mostrar y actualiza el RecyclerView.
     * Si no hay juegos se muestra un mensaje.
     */
    private void OrganizarDatos(){
        // When there are no games at all, the previous datosJuegoOrdenado and adapter stay as they
        // were and only a message is shown.
        if(datosJuego.size()>0){
            // Codes of the allowed competitive systems. The individual box enables both 0 and 1,
            // teams enables 2 and semi-cooperative enables 3.
            List<Integer> lista_juegos_seleccion = new ArrayList<>();
            //AÑADIR seleccion
            if(modo_invividual){lista_juegos_seleccion.add(0);lista_juegos_seleccion.add(1);}
            if(modo_equipos){lista_juegos_seleccion.add(2);}
            if(modo_semicoop){lista_juegos_seleccion.add(3);}

            //Lista con los datos a mostrar: en el orden elegido, los juegos para los jugadores
            //disponibles, dentro del tiempo (0: sin límite) y de los modos marcados (un juego sin
            //sistema competitivo no depende de ellos)
            List<String> seleccion = new ArrayList<>();
            // The full list is sorted first, so filtering keeps the chosen order. Each entry is a
            // text record that DatosJuego parses again for the checks below.
            for(String juego : Reorganizar.DatosJuego(datosJuego.getlist(), false, orden, 0)){
                DatosJuego datos = new DatosJuego(juego);
                // Example: with 4 players and a limit of 60, a game for 2 to 5 players with a time
                // of 45 and system 2 is kept if the teams box is on. With a limit of 30 the same
                // game is dropped, and with a limit of 0 it is kept whatever its time.
                if(datos.min<=jugadores && jugadores<=datos.max && (tiempo==0 || datos.tiempoPartida<=tiempo)
                        && (datos.sistemaCompetitivo==-1 || lista_juegos_seleccion.contains(datos.sistemaCompetitivo)))
                    seleccion.add(juego);
            }
            // A new manager replaces the old one, so positions taken from an earlier filtered list
            // do not apply after a rebuild.
            datosJuegoOrdenado = new DatosJuegoManager(seleccion);

            UpdateUI();
        }else{
            // While the library is empty, this message appears on every rebuild attempt, including
            // each resume.
            Emergente.MostrarMensaje("C",2,false,getContext());
        }


    }

    /**
     * Actualiza el RV con los juegos
     */
    private void UpdateUI(){
        //Configuracion del RecyclerView
        adapter = new Adapter_Biblioteca(datosJuegoOrdenado,jugadores,getContext());
        // Each rebuild sets a fresh adapter built with the current player count, so the rows
        // always match the current filters.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Dialogo para introducir el numero de jugadores disponibles
     */
    private void DialogJugadores (){
        EditText et_jugadores = new EditText(getContext());
        et_jugadores.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_jugadores.setText(String.valueOf(jugadores));

        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.jugadoresdisponibles))
                .setView(et_jugadores)
                .setPositiveButton(getString(R.string.aceptar), (dialog, id) -> {
                    if(!et_jugadores.getText().toString().isEmpty() && et_jugadores.getText().length() <= 9){
                        int aux_jugadores = Integer.parseInt(et_jugadores.getText().toString());
                        // An empty field, digits too many for an int or the same number leave the
                        // list untouched.
                        if(jugadores!=aux_jugadores){
                            // Zero is accepted here. The recommend button then reopens this dialog
                            // instead of recommending.
                            jugadores = aux_jugadores;
                            OrganizarDatos();
                            UpdateUIFiltros();
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, id) -> {
                    dialog.dismiss();
                })
                .show();
    }


    /**
     * Actulizar la interfaz de los filtros
     */
    private void UpdateUIFiltros(){
        //Primero el estado general
        if(filtroexpandido){
            // Both branches set the icon and all four rows, so the panel always follows
            // filtroexpandido whatever it showed before.
            iB_expandir.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_expand_less_24,null));
            Tr_filtros0.setVisibility(View.VISIBLE);
            Tr_filtros1.setVisibility(View.VISIBLE);
            Tr_filtros2.setVisibility(View.VISIBLE);
            Tr_filtros3.setVisibility(View.VISIBLE);
        }else{
            iB_expandir.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_expand_more_24,null));
            Tr_filtros0.setVisibility(View.GONE);
            Tr_filtros1.setVisibility(View.GONE);
            Tr_filtros2.setVisibility(View.GONE);
            Tr_filtros3.setVisibility(View.GONE);
        }

        //Iconos Filtros a aplicar
        switch (orden){
            // Positions other than 0 to 2 leave the previous sort icon in place.
            case 0:
                iV_organizar.setImageDrawable(getResources().getDrawable(R.drawable.ic_sortaz_24,null));
                break;
            case 1:
                iV_organizar.setImageDrawable(getResources().getDrawable(R.drawable.ic_partidas,null));
                break;
            case 2:
                iV_organizar.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar,null));
                break;

        }

        //Iconos modos de juego a buscar
        if(modo_invividual){
            // Each mode icon is visible only while its filter is on.
            iV_individual.setVisibility(View.VISIBLE);
        }else{
            iV_individual.setVisibility(View.GONE);
        }
        if(modo_equipos){
            iV_equipos.setVisibility(View.VISIBLE);
        }else{
            iV_equipos.setVisibility(View.GONE);
        }
        if(modo_semicoop){
            iV_semicoop.setVisibility(View.VISIBLE);
        }else{
            iV_semicoop.setVisibility(View.GONE);
        }

        //Tiempo
        if(tiempo==0){
            // A limit of 0 is shown as dashes with an empty short label. Any other limit appears
            // in both labels through Tiempo.ConversionTexto.
            tv_Tiempo.setText(getString(R.string.tiempomaxpatida) +"----");
            tv_Tiempo_sup.setText("");
        }else{
            tv_Tiempo.setText(getString(R.string.tiempomaxpatida) + Tiempo.ConversionTexto(tiempo));
            tv_Tiempo_sup.setText(Tiempo.ConversionTexto(tiempo));
        }

        //Jugadores
        tv_Jugadores.setText(getString(R.string.jugadoresdisponibles) + jugadores);
        // Short label that holds only the number of players.
        tv_Jugadores_sup.setText(String.valueOf(jugadores));



    }


    /**
     * Recomendador de juegos para jugar. Podemos elegir la base de los pesos:
     * -Todos los juegos con el mismo peso.
     * -Dias desde la ultima partida.
     * -Partidas jugadas.
     * @param juegos_a_recomendar numero de juegos a recomendar
     */
    private void Recomendar(int juegos_a_recomendar){
        // Each weight array is index-aligned with datosJuegoOrdenado, one entry per filtered game.
        int[] pesos;
        if(preferencias==1){ //Recomendar por fecha
            pesos = getValueByDate();
        }else if(preferencias==2){ //Recomendar por partidas.
            pesos = getValueByGames();
        }else{
            // With equal weights every entry becomes 1, so each game has the same chance.
            pesos = new int[datosJuegoOrdenado.size()];
            for(int i=0; i<pesos.length; i++){
                pesos[i]++;
            }
        }
        //Sacar la cuota de probabilidad
        int max_prob=0;
        // Running sums turn the weights into ranges. Weights {2,1,3} give probabilidades {2,3,6}
        // and max_prob 6, so draws 1 and 2 pick game 0, a draw of 3 picks game 1, and draws 4 to 6
        // pick game 2.
        int[] probabilidades = new int[pesos.length];
        for(int i=0; i<pesos.length;i++){
            max_prob=max_prob+pesos[i];
            probabilidades[i]=max_prob;
        }

        //Seleccion de juego
        //Seleccionamos el juego segun aleatorio.
        List<Integer> juegos_sugeridos = new ArrayList<>();
        List<String> detalles_juegos = new ArrayList<>();
        // Draws repeat until enough distinct games are collected. A game drawn again is not added
        // twice, so heavier games are likelier to appear, but each appears only once.
        do {
            int suerte = Aleatorio(max_prob);
            // Aleatorio returns 0 to max_prob minus 1, so the increment moves the draw onto the
            // same 1-based scale as the running sums.
            suerte++; //Valor entre 1 y max_prob
            //Comprobamos a que juego corresponde
            for(int j=0,seleccion=0; j<probabilidades.length; j++){
                // seleccion holds the upper bound of the previous range, so the loop stops at the
                // first running sum that reaches the draw. In the example above, a draw of 4
                // passes 2 and 3 and stops at 6, so j is 2.
                if(suerte<=probabilidades[j] && seleccion<probabilidades[j]){
                    if(!juegos_sugeridos.contains(j)){
                        juegos_sugeridos.add(j);
                    }
                    break;
                }else{
                    seleccion=probabilidades[j];
                }
            }


        }while(juegos_sugeridos.size()<juegos_a_recomendar);

        //Generar resultado respuesta
        for(int p =0 ; p<juegos_sugeridos.size();p++){
            // Each line shows the game's weight over the total and its share. A weight of 2 out of
            // 6 gives 2/6 and 2 * 100.0 / 6, about 33.3, formatted by Utiles.DoubleFormat.
            detalles_juegos.add("\n" + pesos[juegos_sugeridos.get(p)] + "/" + max_prob + " (" + Utiles.DoubleFormat(pesos[juegos_sugeridos.get(p)] * 100.0 / max_prob) + "%)");
        }

        //Genero dialogo
        DialogRecomendados(juegos_sugeridos, detalles_juegos);
    }

    /**
     * Genera el dialogo de recomendación con los juegos
     * @param juegos_recomendados
     * @param informacion
     */
    private void DialogRecomendados(List<Integer> juegos_recomendados, List<String> informacion){
        //Generar la vista recomendados
        View v = getLayoutInflater().inflate(R.layout.dialog_recomendados,null);

        //1.Get Elements y TEXTO
        if(juegos_recomendados.size()>0){
            // Up to three cards are filled, one per suggestion in the order drawn. Cards beyond
            // the number of suggestions keep their layout defaults.
            CardView cv_0 = (CardView) v.findViewById(R.id.recomendados_CardView0);
            TextView tv_0 = (TextView) v.findViewById(R.id.recomendados_textView0);
            ImageView iv_0 = (ImageView) v.findViewById(R.id.recomendados_imageView0);
            // The background and text colours come from the game's own data.
            cv_0.setCardBackgroundColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(0)).colorB);
            tv_0.setText(datosJuegoOrdenado.getDatos(juegos_recomendados.get(0)).titulo+ informacion.get(0));
            tv_0.setTextColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(0)).colorT);
            //IMAGEN


            File path = new File(getContext().getExternalFilesDir(null), datosJuegoOrdenado.getDatos(juegos_recomendados.get(0)).codigoBgg + ".png");
            // The cover is read as codigoBgg plus .png from the app's external files directory.
            // Without that file the image is set to INVISIBLE, which still keeps its space in the
            // layout.
            if(path.exists()){
                iv_0.setVisibility(View.VISIBLE);
                // Glide scales the file to 100 by 100 and rounds the corners with a 5 pixel
                // radius.
                Glide.with(this.getContext())
                        .load(path)
                        .apply(new RequestOptions().transform(new RoundedCorners(5)))
                        .override(100,100)
                        .into(iv_0);
            }else{
                iv_0.setVisibility(View.INVISIBLE);
            }

        }
        // Fills the second card the same way as the first, only when at least two games were
        // suggested; the block below does the same for a third.
        if(juegos_recomendados.size()>1){
            CardView cv_0 = (CardView) v.findViewById(R.id.recomendados_CardView1);
            TextView tv_0 = (TextView) v.findViewById(R.id.recomendados_textView1);
            ImageView iv_0 = (ImageView) v.findViewById(R.id.recomendados_imageView1);
            cv_0.setCardBackgroundColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(1)).colorB);
            tv_0.setText(datosJuegoOrdenado.getDatos(juegos_recomendados.get(1)).titulo + informacion.get(1));
            tv_0.setTextColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(1)).colorT);
            //IMAGEN


            File path = new File(getContext().getExternalFilesDir(null), datosJuegoOrdenado.getDatos(juegos_recomendados.get(1)).codigoBgg + ".png");
            if(path.exists()){
                iv_0.setVisibility(View.VISIBLE);
                Glide.with(this.getContext())
                        .load(path)
                        .apply(new RequestOptions().transform(new RoundedCorners(5)))
                        .override(100,100)
                        .into(iv_0);
            }else{
                iv_0.setVisibility(View.INVISIBLE);
            }
        }
        if(juegos_recomendados.size()>2){
            CardView cv_0 = (CardView) v.findViewById(R.id.recomendados_CardView2);
            TextView tv_0 = (TextView) v.findViewById(R.id.recomendados_textView2);
            ImageView iv_0 = (ImageView) v.findViewById(R.id.recomendados_imageView2);
            cv_0.setCardBackgroundColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(2)).colorB);
            tv_0.setText(datosJuegoOrdenado.getDatos(juegos_recomendados.get(2)).titulo+ informacion.get(2));
            tv_0.setTextColor(datosJuegoOrdenado.getDatos(juegos_recomendados.get(2)).colorT);
            //IMAGEN

            File path = new File(getContext().getExternalFilesDir(null), datosJuegoOrdenado.getDatos(juegos_recomendados.get(2)).codigoBgg + ".png");
            if(path.exists()){
                iv_0.setVisibility(View.VISIBLE);
                Glide.with(this.getContext())
                        .load(path)
                        .apply(new RequestOptions().transform(new RoundedCorners(5)))
                        .override(100,100)
                        .into(iv_0);
            }else{
                iv_0.setVisibility(View.INVISIBLE);
            }

        }


        //2.Generar Dialogo
        new android.app.AlertDialog
                .Builder(getContext())
                .setView(v)
                .setTitle(R.string.juegoselegidos)
                .setPositiveButton(getString(R.string.aceptar),(dialog, id) -> {dialog.dismiss();})
                .create()
                .show();
    }

    /**
     * Obtiene los pesos segun los dias desde la ultima vez que se jugo a cada juego
     * @return  lista de enteros con los pesos
     */
    private int[] getValueByDate(){
        //Datos de los juegos
        int tamano = datosJuegoOrdenado.size();
        // Keeps each game's ultimaPartida so the weighting loop can reuse it without reading the
        // data again.
        long[] dateGames = new long[tamano];

        //Booleada de pesos
        int[] psi_dias;
        // Day counts below come from differences with this reference divided by 86400, the number
        // of seconds in a day.
        long dia_hoy = Tiempo.getReferencia();
        //Obtenemos los dias desde la ultima partida para cada juego
        psi_dias = new int[datosJuegoOrdenado.size()];
        // Starting at today means that, when no game was ever played, the span is zero days and
        // dias_totales becomes 1.
        long mas_antiguo_partida = dia_hoy;

        for(int j=0;j<datosJuegoOrdenado.size();j++){
            //Obtenemos la mas antigua de los juegos
            long auxiliarDate = datosJuegoOrdenado.getDatos(j).ultimaPartida;
            dateGames[j]=auxiliarDate;
            // Only positive dates count, so never-played games do not stretch the span.
            if(auxiliarDate< mas_antiguo_partida && auxiliarDate>0){
                mas_antiguo_partida = auxiliarDate;
            }
        }
        //Una fecha 0 significa que nunca se ha jugado.


        //Dias entre hoy y la partida mas antigua
        int dias_totales = (int) (((dia_hoy-mas_antiguo_partida)/(86400)) +1) ;
        // Worked example: an oldest play 100 days ago gives dias_totales 101, mult_1 = 20 + 1 = 21
        // and mult_2 = 80 + 1 = 81.
        int mult_1 = (int) ((double) dias_totales * 0.2) +1; //Multiplicador para primeros valores
        int mult_2 = (int) ((double) dias_totales * 0.8) +1; //Multiplicador para valores medios



        for(int i=0; i<tamano;i++){
            // Whole days since this game's last play, truncated. A game played less than 24 hours
            // ago also gets 0.
            int dias_juego=0;
            if (dateGames[i] > 0)
                dias_juego = (int)((dia_hoy-dateGames[i])/86400);


            //Obtencion de peso
            if(dias_juego==0){ //MAXIMO PESO si nunca se ha jugado o se jugo hoy
                psi_dias[i]=dias_totales+dias_totales;
            }else if(dias_juego<mult_1){ //Primera seccion
                // With the example numbers, a never-played game weighs 202, a game played 10 days
                // ago weighs 10 + 21 = 31, and one played 50 days ago weighs 50.
                psi_dias[i]=dias_juego+mult_1;
            }else if(dias_juego<mult_2){
                psi_dias[i]=dias_juego;
            }else{
                // The oldest band is halved, so 100 days in the example gives 50.
                psi_dias[i]=dias_juego/2;
                //Peso reducido
            }
        }
        return psi_dias;
    }

    /**
     * Saca las probabilidades de los juegos segun el numero de partidas jugadas
     * @return lista con los pesos
     */
    private int[] getValueByGames(){
        //Obtener el numero de partidas de cada juego
        int tamano = datosJuegoOrdenado.size();
        int[] partidasJuegos = new int[tamano];

        //Booleada de pesos
        int[] psi_juegos;

        //Obtencion de valores maximos
        int num_max_partidas = datosJuegoOrdenado.getDatos(0).partidas;
        // The first game is read directly, so the list must not be empty; Recomendar is only
        // reached with at least one game. The loop below writes index 0 again with the same value.
        partidasJuegos[0] = num_max_partidas;
        psi_juegos = new int[datosJuegoOrdenado.size()];

        for(int j=0;j<datosJuegoOrdenado.size();j++){
            //Obtenemos el mayor numero de partidas
            int auxiliarPartidas = datosJuegoOrdenado.getDatos(j).partidas;
            partidasJuegos[j]=auxiliarPartidas;
            // The maximum ends one above the most played game, so every game keeps a difference
            // of at least 1. For example, plays {3,5} give 6, and plays {5,3,0} give 6.
            if(auxiliarPartidas>=num_max_partidas){
                auxiliarPartidas++;
                num_max_partidas = auxiliarPartidas;
            }

        }

        // Example: plays {0,2,10} give num_max_partidas 11, mult_1 = 2 + 1 = 3 and mult_2 = 8 + 1
        // = 9.
        int mult_1 = (int) ((double) num_max_partidas * 0.2) +1; //Multiplicador para primeros valores
        int mult_2 = (int) ((double) num_max_partidas * 0.8) +1; //Multiplicador para valores medios

        for(int i =0;i<tamano;i++){
            int partidas_juego=partidasJuegos[i];
            // diferencia is at least 1 for every game and grows as a game has fewer plays.
            int diferencia = num_max_partidas - partidas_juego;


            //Obtencion de peso
            if(partidas_juego==0){ //MAXIMO PESO si el juego no tiene partidas
                // In the example, 0 plays weigh 22, 2 plays weigh 9 + 3 = 12 and 10 plays weigh (1
                // + 1) / 2 = 1, a total of 35. Every branch here gives at least 1, so each game
                // keeps some chance.
                psi_juegos[i]=num_max_partidas+num_max_partidas;
            }else if(partidas_juego<mult_1){ //Primera seccion
                psi_juegos[i]=diferencia+mult_1;
            }else if(partidas_juego<mult_2){
                psi_juegos[i]=diferencia;
            }else{
                psi_juegos[i]=(diferencia+1)/2;
                //Peso reducido (al menos 1)
            }
        }

        return psi_juegos;
    }



    /**
     * genera un numero aleatorio con un valor maximo
     * @param max valor maximo (excluido)
     * @return numero entre 0 y max-1
     */
    public int Aleatorio(int max){
        // A new generator is made on each call. max must be positive, as Random.nextInt requires.
        Random r = new Random();


        return (r.nextInt(max));
    }

    /**
     * Cargar archivo de configuracion desde memoria
     */
    private void ConfiguracionCargar(){
        try{
            // The entries are read by position and must match ConfiguracionGuardar: sort,
            // recommendation basis, players, time limit, then the three mode flags.
            List<String> lista = Almacenamiento.CargarLocalBlock("ConfigBuscadorJuegos",getContext());

            // A list of any other length is ignored. If a value fails to parse partway through,
            // the fields read before it keep their new values and the rest keep their defaults.
            if(lista.size()==7){
                orden = Integer.parseInt(lista.get(0));
                preferencias = Integer.parseInt(lista.get(1));
                jugadores =  Integer.parseInt(lista.get(2));
                tiempo =  Integer.parseInt(lista.get(3));
                modo_invividual =  Boolean.parseBoolean(lista.get(4));
                modo_equipos =  Boolean.parseBoolean(lista.get(5));
                modo_semicoop =  Boolean.parseBoolean(lista.get(6));
            }
        }catch (Exception e){
            //Sin configuracion valida se mantienen los valores por defecto
        }
    }

    private void ConfiguracionGuardar(){
        // Everything is stored as text. The flags become true or false, which Boolean.parseBoolean
        // reads back on load.
        List<String> configuracion = new ArrayList<>();
        configuracion.add(String.valueOf(orden));
        configuracion.add(String.valueOf(preferencias));
        configuracion.add(String.valueOf(jugadores));
        configuracion.add(String.valueOf(tiempo));
        configuracion.add(String.valueOf(modo_invividual));
        configuracion.add(String.valueOf(modo_equipos));
        configuracion.add(String.valueOf(modo_semicoop));

        Almacenamiento.GuardarLocalBlock("ConfigBuscadorJuegos",configuracion,getContext());
    }
}

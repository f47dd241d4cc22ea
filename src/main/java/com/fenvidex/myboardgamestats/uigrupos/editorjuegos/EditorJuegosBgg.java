/*
 * Lets the user search BGG for a board game, inspect one result and copy chosen fields of it into
 * the game editor state held by EditorJuegoViewModel. A search and a detail lookup each run as an
 * AsyncTask that downloads XML into the same bggdata.xml file, parses it and passes the list on
 * the main thread to UpdateUI or UpdateUIJuego. The shown result is kept in datosXMLJuego.
 * Pressing the select button writes its code and thumbnail into the view model, then opens the
 * field-copy dialog or, when the loaded equivalence list maps the BGG code to an imported game,
 * offers the imported setup through a language and expansions dialog chain. Accepting the last
 * dialog of either path calls Finalizar, which pops this screen.
 */
package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;
import com.fenvidex.myboardgamestats.clasestemporales.Juego_XML;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.BggXML2parser;
import com.fenvidex.myboardgamestats.paquetes.ConexionHttpURL;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.EquivalenciasXMLparser;
import com.fenvidex.myboardgamestats.paquetes.ImportXMLparser;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class EditorJuegosBgg extends Fragment {

    /**
     * Both view models are scoped to the activity, so values written here are read by the other
     * editor screens after this fragment is popped.
     */
    MainViewModel mainViewModel;
    EditorJuegoViewModel editorJuegoViewModel;

    private List<DatosXMLBgg> datosXMLBusqueda = new ArrayList<>();
    /**
     * Raw lines from the imported equivalence file; stays null until ImportarEquivalenciasXML
     * succeeds, and BuscarEquivalencias then finds nothing.
     */
    List<String> equivalencias;
    /**
     * Game currently shown in the detail panel; the select button does nothing while it is null.
     */
    private DatosXMLBgg datosXMLJuego;
    /**
     * Imported game parsed by ImportarJuegoXML, read by DialogExtensiones and by its cancel path.
     */
    private Juego_XML juego_xml;
    private ImageButton Bt_Buscar;
    private Button Bt_Seleccionar;
    private TextView Tv_Id, Tv_Titulo, Tv_Año, Tv_duracion, Tv_jugadores, Tv_resultados;
    private ImageView imageView;
    private EditText Et_Buscar;
    private RecyclerView recyclerView;
    /**
     * One dialog shared by both BGG tasks; each shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorJuegoViewModel = new ViewModelProvider(requireActivity()).get(EditorJuegoViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editorjuegos_bgg, container, false);

        //Inicializamos
        Bt_Buscar = view.findViewById(R.id.editorbgg_imageButton_buscar);
        Bt_Seleccionar = view.findViewById(R.id.editorbgg_Button_seleccionar);

        Tv_Id = view.findViewById(R.id.editorbgg_textView_id);
        Tv_jugadores = view.findViewById(R.id.editorbgg_textView_jugadores);
        Tv_duracion = view.findViewById(R.id.editorbgg_textView_duracion);
        Tv_Titulo = view.findViewById(R.id.editorbgg_textView_nombre);
        Tv_Año = view.findViewById(R.id.editorbgg_textView_year);
        Tv_resultados = view.findViewById(R.id.editorbgg_textView_resultados);

        Et_Buscar = view.findViewById(R.id.editorbgg_editText_busqueda);

        recyclerView = view.findViewById(R.id.editorbgg_rv);
        imageView = view.findViewById(R.id.editorbgg_imageView);
        progressDialog = new ProgressDialog(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The equivalence list is loaded only when the import file exists on storage; otherwise
        // equivalencias stays null and selection always goes to the plain copy dialog.
        String ArchivoOrigen = Almacenamiento.ComprobarArchivo(getString(R.string.archivo_equivalencias_importados), getContext());

        if (ArchivoOrigen != null){
            new ImportarEquivalenciasXML().execute(ArchivoOrigen);
        }

        ActivarInterface();

        editorJuegoViewModel.autobgg = false;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_EDITORJUEGOS_BGG);

        // Runs only when the editor already holds a BGG code, so a game with no linked code starts
        // with an empty panel.
        if (!editorJuegoViewModel.datosJuego.codigoBgg.isEmpty()) {
            if (datosXMLJuego != null) {
                // A cached result for another code is stale, so the game is fetched again; a
                // matching one is redrawn without any network call.
                if (!datosXMLJuego.codigo.equals(editorJuegoViewModel.datosJuego.codigoBgg)) {
                    new LeerXMLJuego().execute(ConexionHttpURL.XMLAPI2_Id(editorJuegoViewModel.datosJuego.codigoBgg));
                } else UpdateUIJuego(datosXMLJuego);
            } else {
                // First visit with a linked code: the search box is pre-filled with the editor's
                // title while the linked game is fetched.
                Et_Buscar.setText(editorJuegoViewModel.getTitulo().getValue());
                new LeerXMLJuego().execute(ConexionHttpURL.XMLAPI2_Id(editorJuegoViewModel.datosJuego.codigoBgg));
            }
        }
    }


    private void ActivarInterface(){
        Bt_Buscar.setOnClickListener(view-> {
            String TituloBusqueda = Et_Buscar.getText().toString();
            // An empty search text sends no request, but the keyboard is hidden either way.
            if (!TituloBusqueda.isEmpty()) new LeerXMLBusqueda().execute(ConexionHttpURL.XMLAPI2_Buscar(TituloBusqueda));

            Utiles.OcultarTeclado(getActivity());
        });


        Bt_Seleccionar.setOnClickListener(view-> {
            if (datosXMLJuego != null) {

                // Looked up before the view model is changed; a non-null result is the imported
                // game's identifier, used only in the import branch.
                String coincidenciaXML = BuscarEquivalencias(datosXMLJuego.codigo);

                editorJuegoViewModel.datosXMLBgg = datosXMLJuego;
                editorJuegoViewModel.datosJuego.codigoBgg = datosXMLJuego.codigo;

                editorJuegoViewModel.datosJuego.codeImageLink(datosXMLJuego.thumbnail);
                // The import choice is offered only for a new game (not in edit mode), while the
                // import state flag is on and an equivalence matched; every other case copies
                // fields.
                if (coincidenciaXML != null && !editorJuegoViewModel.isEdicion() && mainViewModel.isEstadoJuegoImportar())DialogAccion(coincidenciaXML);
                else {
                    DialogCopiar();
                    // Stores the thumbnail locally under the BGG code while the copy dialog is
                    // open.
                    GuardarImagen();
                }
            }
        });
    }

    private void UpdateUI(List ListaXMLBusqueda){
        // The new list replaces the old one so that click positions index the rows built below.
        datosXMLBusqueda = ListaXMLBusqueda;
        Tv_resultados.setText(getString(R.string.bgg_resultados, datosXMLBusqueda.size()));

        List<String> mylist = new ArrayList<>();
        for (int i = 0; i<datosXMLBusqueda.size(); i++) {
            // Each row shows the first title and the year, e.g. a title "Catan" with year "1995"
            // becomes "Catan (1995)".
            mylist.add(datosXMLBusqueda.get(i).titulo.get(0) + " (" + (datosXMLBusqueda.get(i).año)+ ")");
        }

        Adapter_ListaTexto adapterListaTexto = new Adapter_ListaTexto(mylist);

        recyclerView.setAdapter(adapterListaTexto);

        adapterListaTexto.setOnItemClickListener(position-> {
            // A tapped row starts a detail lookup by that result's code; the panel is refilled
            // when the task ends.
            new LeerXMLJuego().execute(ConexionHttpURL.XMLAPI2_Id(datosXMLBusqueda.get(position).codigo));
        });
    }

    private void UpdateUIJuego(DatosXMLBgg DatosXML){
        datosXMLJuego = DatosXML;

        Tv_Id.setText(datosXMLJuego.codigo);
        Tv_jugadores.setText(DatosXML.minplayers + " - " + DatosXML.maxplayers);
        Tv_Titulo.setText(DatosXML.titulo.get(0));
        Tv_Año.setText(DatosXML.año);
        Tv_duracion.setText(DatosXML.playingtime + "m");

        // A locally saved image for this code is preferred over the remote thumbnail URL, so saved
        // games render without a download.
        String rutaGuardada = Almacenamiento.ComprobarImagen(DatosXML.codigo, getContext());
        String urlImagen;

        if(rutaGuardada==null) urlImagen = DatosXML.thumbnail; else {
            urlImagen = rutaGuardada;
        }

        Glide.with(getContext())
                .load(urlImagen)
                .fitCenter()
                .apply(new RequestOptions().transform(new RoundedCorners(5)))
                .into(imageView);
    }

    /*
    ####################################################################################################
    //Gestion de los JuegoXML importados
    ####################################################################################################
    */

    private class ImportarEquivalenciasXML extends AsyncTask<String,Void,List> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(String... parameter) {

            EquivalenciasXMLparser myXMLparser2 = new EquivalenciasXMLparser();
            List resultado = new ArrayList();
            try  {
                FileInputStream is = new FileInputStream(parameter[0]);
                // Any read or parse error yields null, which leaves the earlier equivalencias
                // value untouched.
                resultado = myXMLparser2.iniciar(is);
                is.close();
            } catch (IOException|XmlPullParserException e) {
                return null;
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(List ListaEquivalencias){
            super.onPostExecute(ListaEquivalencias);

            if (ListaEquivalencias != null) {
                equivalencias = ListaEquivalencias;
            }
        }
    }

    private class ImportarJuegoXML extends AsyncTask<String,Void,Juego_XML>{

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Juego_XML doInBackground(String... parameter) {

            ImportXMLparser myXMLparser2 = new ImportXMLparser();
            Juego_XML juegoXML = null;
            try  {
                FileInputStream is = new FileInputStream(parameter[0]);
                // Parameters are the import file path, the language id ("EN" or "ES") and the
                // imported game identifier, as passed by DialogIdioma.
                juegoXML = myXMLparser2.iniciarBusqueda(is, parameter[1], parameter[2]);
                is.close();
            } catch (IOException|XmlPullParserException e) {
                return null;
            }
            return juegoXML;
        }

        @Override
        protected void onPostExecute(Juego_XML juegoXML){
            super.onPostExecute(juegoXML);
            juego_xml = juegoXML;

            // Null when the file could not be read or does not hold the game: nothing to import.
            if (juego_xml == null) Emergente.MostrarMensaje("C", 1, false, getContext());
            else DialogExtensiones();
        }
    }

    private String BuscarEquivalencias(String CodigoBuscado){
        //Sin archivo de equivalencias cargado no hay coincidencias
        if (equivalencias == null) return null;
        for (String linea: equivalencias) {
            // Each line is split on "¬": field 0 is the returned identifier and field 2 is a
            // comma-separated list of BGG codes. For example "ABC¬x¬12,34" matches code "34" and
            // returns "ABC".
            String[] DatosLinea = linea.split("¬");
            String[] ListaIds = DatosLinea[2].split(",");

            for (String Id : ListaIds) {
                // Returns on the first match, so when a code appears in several lines the earliest
                // line wins.
                if (Id.equals(CodigoBuscado)) return DatosLinea[0];
            }
        }
        return null;
    }

	/*
    ####################################################################################################
    //Dialog List
    ####################################################################################################
    */

    private void DialogCopiar(){

        // Positions follow the DatosBgg string array: 0 title, 1 image, 2 players, 3 playing time;
        // all start unchecked, matching the null checked-items argument.
        boolean[] MascaraDatos = new boolean[]{false, false, false, false};

        String[] ListaMarcas = getResources().getStringArray(R.array.DatosBgg);

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.bgg_dialog)

            .setMultiChoiceItems(ListaMarcas, null, (dialogInterface, i, b) -> {
                MascaraDatos[i] = b;
            })

            .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                //Extraemos los elementos seleccionados
                if(MascaraDatos[1])editorJuegoViewModel.datosJuego.codeImageLink(datosXMLJuego.thumbnail);
                if(MascaraDatos[2]){
                    // Integer.parseInt needs numeric text in the XML fields; non-numeric values
                    // throw here.
                    editorJuegoViewModel.datosJuego.min=Integer.parseInt(datosXMLJuego.minplayers);
                    editorJuegoViewModel.datosJuego.max=Integer.parseInt(datosXMLJuego.maxplayers);
                }
                if(MascaraDatos[3]){
                    editorJuegoViewModel.datosJuego.tiempoPartida=Integer.parseInt(datosXMLJuego.playingtime);
                    // Setting sistemaTiempo to 0 makes the copied minutes the timing mode.
                    editorJuegoViewModel.datosJuego.sistemaTiempo=0;
                }

                // Title is handled last because several titles open another dialog, and Finalizar
                // must run only after that choice.
                if(MascaraDatos[0]){
                    if (datosXMLJuego.titulo.size()>1)DialogTitulo();//existen varios titulos
                    else {
                        editorJuegoViewModel.setTitulo(Utiles.ValidarTexto(datosXMLJuego.titulo.get(0)));
                        Finalizar();
                    }
                }
                else Finalizar();
            })

            .setNegativeButton(getString(R.string.cancelar), (dialog, wich) -> dialog.dismiss())
                .create()
                .show();
    }

    private void DialogExtensiones(){

        // The string array and the boolean mask have the same length, one entry per expansion, all
        // unchecked at first.
        String[] ListaExpansiones = new String[juego_xml.EXPANSION.TEXTO.size()];
        boolean[] MascaraExpansion = new boolean[juego_xml.EXPANSION.TEXTO.size()];


        for (int i=0; i<juego_xml.EXPANSION.TEXTO.size(); i++){
            ListaExpansiones[i]=juego_xml.EXPANSION.TEXTO.get(i);
        }

        if (juego_xml.EXPANSION.TEXTO.size()>0) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.seleccionX, getString(R.string.extensiones)))
                .setMultiChoiceItems(ListaExpansiones, MascaraExpansion, (dialogInterface, j, b) -> {
                    MascaraExpansion[j] = b;
                })

                .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {

                    // The mask string has one character per expansion in list order, e.g. three
                    // expansions with the first and third checked give "101".
                    String strMascaraRetorno = "";
                    for (int k = 0; k < MascaraExpansion.length; k++) {
                        if (MascaraExpansion[k]) strMascaraRetorno += "1";
                        else strMascaraRetorno += "0";
                    }
                    dialogInterface.dismiss();

                    editorJuegoViewModel.datosJuego.importar(juego_xml, strMascaraRetorno);
                    // importar fills the game data first; cargarConfigImportada then loads the
                    // setup from it, so the order matters.
                    editorJuegoViewModel.cargarConfigImportada();

                    // Returns the editor to its first tab before leaving this screen.
                    editorJuegoViewModel.setPestañaseleccionada(0);
                    Finalizar();
                })

                .setNegativeButton(getString(R.string.cancelar), (dialog, wich) -> {
                    dialog.dismiss();
                    // Cancelling the expansion choice goes back to the manual-or-imported choice
                    // for the same game.
                    DialogAccion(juego_xml.REFERENCIA);
                })
                .create()
                .show();
        } else{
            // With no expansions the game is imported straight away with an empty mask and no
            // dialog.
            editorJuegoViewModel.datosJuego.importar(juego_xml, "");
            editorJuegoViewModel.cargarConfigImportada();

            editorJuegoViewModel.setPestañaseleccionada(0);
            Finalizar();
        }
    }

    private void DialogTitulo() {
        // A one-element array lets the dialog lambda change the choice; it starts on the first
        // title, which is also the preselected radio item.
        final int[] tituloSeleccionado = {0};

        String[] ListaTitulos = new String[datosXMLJuego.titulo.size()];
        for (int i =0; i < datosXMLJuego.titulo.size(); i++){
            ListaTitulos[i] = datosXMLJuego.titulo.get(i);
        }

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.bggdatos0)

            .setSingleChoiceItems(ListaTitulos, tituloSeleccionado[0], (dialogInterface, j) -> {
                tituloSeleccionado[0] = j;
            })
            .setPositiveButton(getString(R.string.aceptar), (dialogInterface, i) -> {
                editorJuegoViewModel.setTitulo(Utiles.ValidarTexto(datosXMLJuego.titulo.get(tituloSeleccionado[0])));
                Finalizar();
            })
            .setNegativeButton(getString(R.string.cancelar), (dialog, wich) -> dialog.dismiss())
                .create()
                .show();
    }

    private void Finalizar(){
        // Leaves this screen through the pop action of the navigation graph; the editor reads its
        // data from the shared view models.
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.action_nav_EditorJuegosBgg_pop);
    }

    private void DialogAccion(String IdentificadorJuego){
        final String[] ListaOpciones = new String[]{getString(R.string.bgg_configuracionmanual), getString(R.string.bgg_configuracionimportada)};
        // Option 0 is manual copying, option 1 is the imported configuration; the first is
        // preselected.
        final int[] pos = {0};

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.msg_equivalencia))
                .setSingleChoiceItems(ListaOpciones, pos[0], (dialog, sel) -> pos[0]=sel)
                .setPositiveButton(getString(R.string.aceptar),(dialog, which) -> {
                    // Each branch opens the next dialog, and this dialog is then dismissed.
                    if (pos[0] == 0) DialogCopiar();
                    if (pos[0] == 1) DialogIdioma(IdentificadorJuego);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, wich) -> dialog.dismiss())
                .create()
                .show();
    }

    private void DialogIdioma(String IdentificadorJuego) {

        final String[] ListaIdiomas = getResources().getStringArray(R.array.Idiomas);
        final String strLanguage = Locale.getDefault().getLanguage().toUpperCase();
        final int[] pos = {0};
        // A Spanish device language preselects the second entry, any other language the first.
        if(strLanguage.equals("ES"))pos[0]=1;

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.dlog_idioma))
                .setSingleChoiceItems(ListaIdiomas, pos[0], (dialog, sel) -> pos[0] = sel)
                .setPositiveButton(getString(R.string.aceptar),(dialog, which) -> {
                    // The selected position indexes this array, so the Idiomas resource must list
                    // English first and Spanish second.
                    String[] identificadores = new String[]{"EN", "ES"};

                    // The import file is read off the main thread; its result goes to
                    // DialogExtensiones or to an error message.
                    new ImportarJuegoXML().execute(Almacenamiento.ComprobarArchivo(getString(R.string.archivo_juegos_importados), getContext()), identificadores[pos[0]], IdentificadorJuego);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, wich) -> dialog.dismiss())

                .create()
                .show();
    }

    /*
    ####################################################################################################
    //Gestion de imagenes
    ####################################################################################################
    */

    private void GuardarImagen(){
        //GUARDAR IMAGEN
        String ImagenAlmacenada;

        ImagenAlmacenada = Almacenamiento.ComprobarImagen(editorJuegoViewModel.datosJuego.codigoBgg, getContext());
        // Downloads only when no image is already stored for this BGG code, and names the file
        // with that code.
        if (ImagenAlmacenada == null) ExtractorImagen(datosXMLJuego.thumbnail, editorJuegoViewModel.datosJuego.codigoBgg);
    }

    private void ExtractorImagen(String URLImagen, String nombreFichero){
        Glide.with(getContext())
                .asBitmap()
                .load(URLImagen)
                .fitCenter()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Saving happens in the Glide callback after the bitmap has loaded; a
                        // failed load saves nothing.
                        Almacenamiento.GuardarImagen(resource, nombreFichero, getContext());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}});
    }

    /*
    ####################################################################################################
    //Requests a BGG
    ####################################################################################################
    */

    private class LeerXMLBusqueda extends AsyncTask<String,Void,List> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog.setTitle(getString(R.string.buscar));
            // Non-cancelable so no second request can start while the shared bggdata.xml file is
            // being written and read.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List doInBackground(String... parameter) {

            BggXML2parser myXmlparser = new BggXML2parser();
            List resultado;
            // Search and detail tasks write to the same file name in the app's external files
            // directory, each overwriting the last response.
            File fichero = new File(getContext().getExternalFilesDir(null), "bggdata.xml");

            try  {
                // Any download error returns null, and the file is not parsed.
                ConexionHttpURL.ObtenerXML(parameter[0], fichero.getAbsolutePath());
            } catch (Exception e) {
                return null;
            }

            try (FileInputStream is = new FileInputStream(fichero.getAbsolutePath())) {

                // Mode 0 parses a search response into a list of results.
                resultado = myXmlparser.iniciar(is, 0);

            } catch (IOException|XmlPullParserException e) {
                return null;
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(List listadatosxml){
            super.onPostExecute(listadatosxml);
            progressDialog.dismiss();

            if (listadatosxml == null) { //error
                // Download and parse failures share this message; an empty list still reaches
                // UpdateUI and shows zero results.
                Emergente.TextToast("Error de conexion con BGG", getContext());
            } else {
                UpdateUI(listadatosxml);
            }
        }
    }

    private class LeerXMLJuego extends AsyncTask<String,Void,List> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog.setTitle(getString(R.string.buscar));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected List doInBackground(String... parameter) {

            BggXML2parser myXmlparser = new BggXML2parser();
            List resultado;
            File fichero = new File(getContext().getExternalFilesDir(null), "bggdata.xml");

            try  {
                ConexionHttpURL.ObtenerXML(parameter[0], fichero.getAbsolutePath());
            } catch (Exception e) {
                return null;
            }

            try (FileInputStream is = new FileInputStream(fichero.getAbsolutePath())) {

                // Mode 1 parses a detail response for one game.
                resultado = myXmlparser.iniciar(is, 1);

            } catch (IOException|XmlPullParserException e) {
                return null;
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(List listadatosxml){
            super.onPostExecute(listadatosxml);
            progressDialog.dismiss();

            if (listadatosxml == null) { //error
                Emergente.TextToast("Error de conexion", getContext());
            } else if (listadatosxml.size() == 0){
                Emergente.TextToast("Sin resultados", getContext());
            } else {
                // Only the first parsed entry is shown, since a lookup by one code is expected to
                // return that game.
                DatosXMLBgg nuevoJuego = (DatosXMLBgg) listadatosxml.get(0);
                UpdateUIJuego(nuevoJuego);
            }
        }
    }
}

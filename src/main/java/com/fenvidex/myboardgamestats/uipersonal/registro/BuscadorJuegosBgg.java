/*
 * Searches BoardGameGeek, shows the matches, loads one game's details and hands the chosen game to
 * the personal record creation screen. A search starts LeerXMLBusqueda, which downloads the XML to
 * a file and parses it in mode 0 into the result list. Tapping a result starts LeerXMLJuego, which
 * parses in mode 1 and shows the first game in the detail views. The select button then needs that
 * loaded game: it may ask for one of several titles, stores the thumbnail locally if no copy
 * exists, and navigates with a bundle. Both tasks share one progress dialog and one download file.
 */
package com.fenvidex.myboardgamestats.uipersonal.registro;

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
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.BggXML2parser;
import com.fenvidex.myboardgamestats.paquetes.ConexionHttpURL;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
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

import org.xmlpull.v1.XmlPullParserException;

public class BuscadorJuegosBgg extends Fragment {

    private PersonalViewModel personalViewModel;
    private ImageButton Bt_Buscar;
    private Button Bt_Seleccionar;
    private TextView Tv_Id, Tv_jugadores,Tv_duracion,Tv_Titulo,Tv_resultados,Tv_Año;
    private EditText Et_Buscar;
    private RecyclerView recyclerView;
    private ImageView imageView;

    /**
     * Holds the last search results; adapter positions index straight into this list.
     */
    private List<DatosXMLBgg> datosXMLBusqueda =new ArrayList<>();
    /**
     * Stays null until a detail download succeeds; the select button does nothing while it is
     * null.
     */
    private DatosXMLBgg datosXMLJuego;
    /**
     * One dialog is reused by both tasks: each shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personalViewModel=new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);
        personalViewModel.setCodigoAyuda(KEY.AYUDA_SINDATOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista=inflater.inflate(R.layout.fragment_editorjuegos_bgg,container,false);
        Bt_Buscar = vista.findViewById(R.id.editorbgg_imageButton_buscar);
        Bt_Seleccionar=vista.findViewById(R.id.editorbgg_Button_seleccionar);
        Tv_Id = vista.findViewById(R.id.editorbgg_textView_id);
        Tv_jugadores = vista.findViewById(R.id.editorbgg_textView_jugadores);
        Tv_duracion = vista.findViewById(R.id.editorbgg_textView_duracion);
        Tv_Titulo = vista.findViewById(R.id.editorbgg_textView_nombre);
        Tv_Año =vista.findViewById(R.id.editorbgg_textView_year);
        Tv_resultados =vista.findViewById(R.id.editorbgg_textView_resultados);
        Et_Buscar = vista.findViewById(R.id.editorbgg_editText_busqueda);
        recyclerView=vista.findViewById(R.id.editorbgg_rv);
        imageView=vista.findViewById(R.id.editorbgg_imageView);
        progressDialog=new ProgressDialog(getContext());


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ActivarInterface();
                return vista;
            }
            public void onResume(){
        super.onResume();
            }

            private void ActivarInterface(){
                Bt_Buscar.setOnClickListener(view -> {
                            String busqueda = Et_Buscar.getText().toString();
                            // An empty query starts no download, but the keyboard is still hidden.
                            if (!busqueda.isEmpty())
                                new LeerXMLBusqueda().execute(ConexionHttpURL.XMLAPI2_Buscar(busqueda));
                            Utiles.OcultarTeclado(getActivity());
                        }
                );
                Bt_Seleccionar.setOnClickListener(view -> {
                    if (datosXMLJuego!=null) DialogCopiar();
                });
            }
            private void UpdateUI(List datosXMLBusqueda){
                // The field is replaced before the adapter is built, so the click lambda reads the
                // newest results.
                this.datosXMLBusqueda =datosXMLBusqueda;
                Tv_resultados.setText(getString(R.string.bgg_resultados,datosXMLBusqueda.size()));

                List<String> lista=new ArrayList<>();
                    for (int i=0;i<this.datosXMLBusqueda.size();i++){
                        // Each label is the first title plus the year, such as "Catan (1995)".
                        lista.add(this.datosXMLBusqueda.get(i).titulo.get(0)+" ("+this.datosXMLBusqueda.get(i).año+")" );
                    }
                    Adapter_ListaTexto adapter = new Adapter_ListaTexto(lista);
                    recyclerView.setAdapter(adapter);
                    // A tap downloads details by the game code at that position, not by its title.
                    adapter.setOnItemClickListener(posicion-> new LeerXMLJuego().execute(ConexionHttpURL.XMLAPI2_Id(this.datosXMLBusqueda.get(posicion).codigo)));
            }
            private  void UpdateUIJuego(DatosXMLBgg datosXMLJuego){
                    this.datosXMLJuego=datosXMLJuego;//Datos descargados
                    Tv_Id.setText(datosXMLJuego.codigo);
                    Tv_jugadores.setText(datosXMLJuego.minplayers+" - "+datosXMLJuego.maxplayers);
                    Tv_Titulo.setText(datosXMLJuego.titulo.get(0));
                    Tv_Año.setText(datosXMLJuego.año);
                    Tv_duracion.setText(datosXMLJuego.playingtime+"m");
                    // A locally stored image for this game code is preferred; when ComprobarImagen
                    // returns null, the remote thumbnail is loaded instead.
                    String src=Almacenamiento.ComprobarImagen(datosXMLJuego.codigo,getContext());
                    if (src==null) src=datosXMLJuego.thumbnail;
                    Glide.with(getContext())
                            .load(src)
                            .fitCenter()
                            .apply(new RequestOptions().transform(new RoundedCorners(5)))
                            .into(imageView);
            }

            private void DialogCopiar(){
                // The title dialog appears only for more than one title; a single title always
                // uses index 0.
                if (datosXMLJuego.titulo.size()>1){
                    DialogTitulo();
                }else Finalizar(0);
            }
            private void DialogTitulo(){
                // Defaults to the first title, so accepting without tapping an item picks index 0.
                final int [] seleccion={0};
                String[] items=new String[datosXMLJuego.titulo.size()];

                for (int i=0;i<datosXMLJuego.titulo.size();i++) items[i]=datosXMLJuego.titulo.get(i);

                new AlertDialog.Builder(getContext()).setTitle(R.string.bggdatos0).
                        setSingleChoiceItems(items,seleccion[0], (dialog, which) -> seleccion[0] =which).
                        setPositiveButton(getString(R.string.aceptar), (dialog, whichButton) -> {
                            dialog.dismiss();
                            Finalizar(seleccion[0]);
                        }).
                        setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).
                        create().
                        show();
            }

            private void Finalizar(int indiceTitulo){
                // This only starts an asynchronous download, so the image may be saved after
                // navigation has already happened.
                GuardarImagen();//Guardamos la imagen

                Bundle bundle=new Bundle();
                // The destination receives the game code as "Referencia", the chosen title as
                // "ReferenciaE" and the thumbnail URL as "Parametro1".
                bundle.putString("Referencia",datosXMLJuego.codigo);
                bundle.putString("ReferenciaE",datosXMLJuego.titulo.get(indiceTitulo));
                bundle.putString("Parametro1",datosXMLJuego.thumbnail);

                NavController navController= Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                navController.navigate(R.id.nav_crearRegistroPersonal,bundle);
            }
            private void GuardarImagen(){
                        String src=Almacenamiento.ComprobarImagen(datosXMLJuego.codigo,getContext());
                        // The download runs only when no local file exists for this game code,
                        // which is also the name the image is saved under.
                        if (src==null )ExtractorImagen(datosXMLJuego.thumbnail,datosXMLJuego.codigo);
            }
            private void ExtractorImagen(String src, final String archivo){
                // asBitmap makes Glide deliver a Bitmap to the target, so it can be written to
                // storage.
                Glide.with(getContext())
                        .asBitmap()
                        .load(src)
                        .fitCenter()
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Almacenamiento.GuardarImagen(resource,archivo,getContext());
                            }
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {   }
                        });
            }

            /**
             * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
             * thread, so the views are touched only in the first two.
             */
            private class LeerXMLBusqueda extends AsyncTask<String,Void,List>{
                protected void onPreExecute(){
                    super.onPreExecute();
                    progressDialog.setTitle(getString(R.string.buscar));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                @Override
                protected List doInBackground(String... consulta) {
                    BggXML2parser parser = new BggXML2parser();
                    // Both tasks use this fixed file name, so each download overwrites the
                    // previous XML.
                    File externalFile = new File(getContext().getExternalFilesDir(null), "bggdata.xml");

                    // Any download error returns null, which onPostExecute reports with a toast.
                    try {ConexionHttpURL.ObtenerXML(consulta[0],externalFile.getAbsolutePath());
                    } catch (Exception e) {return null;}

                    try (FileInputStream input = new FileInputStream(externalFile.getAbsolutePath())) {
                        // Mode 0 parses a search response into a list; LeerXMLJuego passes 1 for a
                        // single game's details.
                        List juegos =parser.iniciar(input,0);
                        input.close();
                        return juegos;
                    } catch (IOException | XmlPullParserException e) {return null;}
                }
                protected void onPostExecute(List resultados){
                    super.onPostExecute(resultados);
                    progressDialog.dismiss();
                    // Null covers both download and parse failures; an empty list still reaches
                    // UpdateUI and shows zero results.
                    if (resultados==null)Emergente.TextToast("Error de conexion con BGG",getContext());
                    else {
                        UpdateUI(resultados);
                    }
                }
            }
            private class LeerXMLJuego extends AsyncTask<String,Void,List>{

                protected void onPreExecute(){
                    super.onPreExecute();
                    progressDialog.setTitle(getString(R.string.buscar));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                @Override
                protected List doInBackground(String... consulta) {
                    BggXML2parser parser = new BggXML2parser();
                    File externalFile = new File(getContext().getExternalFilesDir(null), "bggdata.xml");

                    try {ConexionHttpURL.ObtenerXML(consulta[0],externalFile.getAbsolutePath());
                    } catch (Exception e) {return null;}

                    try (FileInputStream input = new FileInputStream(externalFile.getAbsolutePath())) {
                        // Mode 1 parses the details of the requested game.
                        List juegos =parser.iniciar(input,1);
                        input.close();
                        return juegos;
                    } catch (IOException | XmlPullParserException e) {return null;}
                }
                @Override
                protected void onPostExecute(List juegos) {
                    super.onPostExecute(juegos);
                    progressDialog.dismiss();
                    // Null means a download or parse failure and an empty list means no game;
                    // otherwise only the first element is shown.
                    if (juegos==null) Emergente.TextToast("Error de conexion",getContext());
                    else {
                        if (juegos.size()==0) Emergente.TextToast("Sin resultados",getContext());
                        else   UpdateUIJuego((DatosXMLBgg) juegos.get(0));
                    }
                }
            }
        }

package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_registros;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Incidencias;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasesprimarias.RegistroManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Usuarios;
import com.fenvidex.myboardgamestats.paquetes.Almacenamiento;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.ProcesarPartidas;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the group's recent game records and the partial game kept on the device, and starts
 * consolidation once records are at least seven days old.
 */
public class SelectorRegistro extends Fragment {
    //Referencia elementos UI
    CardView cardView;
    RecyclerView recyclerView;
    Button bt_preparar;
    Button bt_nueva;
    TableRow Tr_comandos;
    TextView Tv_partidaactiva;
    //Elementos Programa
    private MainViewModel mainViewModel;
    DatosJuegoManager datosJuegoManager;
    Usuarios usuarios;
    Adapter_registros adapter;
    RegistroManager registroManager;
    Incidencias incidencias;
    NavController navController;
    //Objetos programa
    ProgressDialog progressDialog;
    int errorcode;
    // Cronometro de la partida preparada: uno solo, parado al salir de la pantalla
    Handler cronometro = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is taken from the activity, so the data and states read here are shared
        // with the other screens of that activity.
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selector_registro, container, false);
        //-----------------ASOCIAR ELEMENTOS------------------
        cardView = view.findViewById(R.id.selectorRegistro_include);
        recyclerView = view.findViewById(R.id.selectorRegistro_Rv);
        bt_preparar = view.findViewById(R.id.selectorRegistro_button_preparar);
        bt_nueva = view.findViewById(R.id.selectorRegistro_button_nueva);
        Tv_partidaactiva = view.findViewById(R.id.selectorRegistro_textView1);
        Tr_comandos = view.findViewById(R.id.selectorRegistro_comandos);
        //-----------------EVENTOS------------------
        progressDialog = new ProgressDialog(getContext());
        //Clic para crear una partida nueva
        bt_nueva.setOnClickListener(view1 -> {
            // Each button checks its own state flag in the view model; when the action is not
            // allowed, message 7 of type "C" is shown instead of the dialog.
            if (mainViewModel.isEstadoRegistroCrear()) {
                AbrirDialog(0);
            } else {
                Emergente.MostrarMensaje("C", 7, true, getContext());
            }
        });
        //Clic para preparar partida
        bt_preparar.setOnClickListener(view1 -> {
            if (mainViewModel.isEstadoRegistroPreparar()) {
                AbrirDialog(1);
            } else {
                Emergente.MostrarMensaje("C", 7, true, getContext());
            }
        });
        //-----------------FIN------------------
        return view;
    }

    /**
     * Observers are bound to the view lifecycle owner and are registered from onResume, so the
     * ones added on an earlier resume are removed first.
     */
    private void ActivarListener() {
        mainViewModel.getRegistro().removeObservers(getViewLifecycleOwner());
        mainViewModel.getUsuarios().removeObservers(getViewLifecycleOwner());
        mainViewModel.getJugador().removeObservers(getViewLifecycleOwner());
        mainViewModel.getDatosJuego().removeObservers(getViewLifecycleOwner());
        mainViewModel.getIncidencias().removeObservers(getViewLifecycleOwner());
        mainViewModel.getRegistro().observe(getViewLifecycleOwner(), value -> {
            //Recargar el listado de registros
            UI_ActualizarListado();
            //Recargar la info de juego preparado
            UI_Update_JuegoPreparado();
        });

        mainViewModel.getUsuarios().observe(getViewLifecycleOwner(), value -> {
            //Recargar los botones
            UI_Update_Botones();
            //Recargar la info de juego preparado
            UI_Update_JuegoPreparado();
        });

        mainViewModel.getJugador().observe(getViewLifecycleOwner(), value -> {
            //Recargar la info de juego preparado
            UI_Update_JuegoPreparado();
        });

        mainViewModel.getDatosJuego().observe(getViewLifecycleOwner(), value -> {
            //Recargar la info de juego preparado
            UI_Update_JuegoPreparado();
        });

        mainViewModel.getIncidencias().observe(getViewLifecycleOwner(), value -> {
            //Recargar el listado de registros
            UI_ActualizarListado();
        });
    }

    @Override
    public void onResume() {
        // Help code 50 identifies this screen.
        super.onResume();
        //Obtenemos referencia al nav
        navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        //Actualizamos el codigo de ayuda
        mainViewModel.setCodigoAyuda(KEY.AYUDA_REGISTRO_LISTA);
        //Activamos el listener de datos
        ActivarListener();
        //Carga inicial de datos
        UI_Update_Botones();
        // Initial fill from the values already held by the view model, without waiting for an
        // observer callback.
        UI_ActualizarListado();
        UI_Update_JuegoPreparado();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Desactivamos el listener de datos
        mainViewModel.getRegistro().removeObservers(getViewLifecycleOwner());
        //Paramos el cronometro; onResume lo vuelve a lanzar
        cronometro.removeCallbacksAndMessages(null);
    }

    /**
     * Level 0 users see no create or prepare buttons; any other level sees them.
     */
    private void UI_Update_Botones() {
        //Ocultar botones si el nivel de usuario es 0
        if (mainViewModel.getUserLevel() == 0) {
            Tr_comandos.setVisibility(View.GONE);
        } else {
            Tr_comandos.setVisibility(View.VISIBLE);
        }
    }

    private void UI_ActualizarListado() {
        //Generamos las clases auxiliares
        datosJuegoManager = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        usuarios = new Usuarios(mainViewModel.getUsuarios().getValue());
        registroManager = new RegistroManager(mainViewModel.getRegistro().getValue());
        incidencias = new Incidencias(mainViewModel.getIncidencias().getValue());
        //Actualizamos el adaptador
        adapter = new Adapter_registros(Datos_FiltrarRegistros(), datosJuegoManager, usuarios, incidencias, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        //Accion con un clic en un registro del listado
        adapter.setOnItemClickListener((bound, IndiceR, referenciaJuego, clasificada, competitiva) -> {
            // IndiceR is a record reference, not a list position, so it is resolved through
            // indice() before the record is read.
            Bundle bundle = new Bundle();
            bundle.putInt("Referencia", referenciaJuego);       //Referencia del juego
            bundle.putInt("ReferenciaE", IndiceR);              //Referencia del registro
            bundle.putBoolean("Clasificada", clasificada);      //Referencia clasificada
            bundle.putBoolean("Competitiva", competitiva);      //Referencia competitiva
            //Obtenemos el usuario creador
            if (mainViewModel.getUserLevel() <= 1) {
                // Users of level 1 or lower can open only records whose referenciaUsuario equals
                // their own user document; any other click is ignored.
                if (!registroManager.getDatos(registroManager.indice(IndiceR)).referenciaUsuario.equals(mainViewModel.getUserdocument())) {
                    return;
                }
            }
            navController.navigate(R.id.action_nav_Registros_to_RegistroVisorDatos, bundle);
        });

        //Lanzar consolidación de datos
        if ((Datos_ContarRegistrosValidos(registroManager, incidencias).size() > 0) && mainViewModel.isEstadoRegistroConsolidar()) {
            // Consolidation runs only when at least one leading record is seven or more days old
            // and the view model state allows it.
            Datos_Consolidar();
        }

    }

    /**
     * Returns a copy of the records without those that are seven or more days old. The age comes
     * from the incident date when the record has an incident, otherwise from the record date; for
     * example, a record from nine days ago with an incident from two days ago stays listed.
     */
    private RegistroManager Datos_FiltrarRegistros() {
        //Generamos la variable de fecha de filtrado
        long now = Tiempo.getReferencia();
        //Generamos una copia del registro
        RegistroManager regManagerFiltrado = new RegistroManager(mainViewModel.getRegistro().getValue());
        //Bucle para recorrer los registros
        for (int i = regManagerFiltrado.size() - 1; i >= 0; i--) {
            //Buscamos los datos del registro
            int n = incidencias.indice(regManagerFiltrado.getDatos(i).referenciaRegistro);
            //Obtenemos el periodo en dias
            int PeriodoDias = (int) Tiempo.PeriodoDias((n == -1) ? regManagerFiltrado.getDatos(i).fecha : incidencias.getFecha(n), now);
            //Si el registro es antiguo lo eliminamos
            if (PeriodoDias >= 7) {
                // The loop runs backwards so that deleting index i does not shift the records not
                // yet visited.
                regManagerFiltrado.borrar(i);
            }
        }
        //Devolvemos los registros filtrados
        return regManagerFiltrado;
    }

    /**
     * A partial game is stored locally per group under "PartidaParcial" plus the group reference.
     * It is shown only when its referenciaRegistro is above -1, game data is loaded and the game
     * is found; if the game is not found, the card is left as it was.
     */
    private void UI_Update_JuegoPreparado() {
        //Obtenemos los datos de la partida parcial
        Registro registroTemp = new Registro(Almacenamiento.CargarLocal("PartidaParcial" + mainViewModel.getGroupReference(), getContext()));
        //Vemos si hay una partida parcial activa válida
        if ((registroTemp.referenciaRegistro > -1) && (datosJuegoManager.size() > 0)) {
            //Obtenemos el indice del juego
            int indice = datosJuegoManager.indice(registroTemp.referenciaJuego);
            if (indice != -1) {
                //Buscamos las vistas
                ImageView Iv_juego = cardView.findViewById(R.id.cardView_datosjuego_imageView_juego);
                ImageView Im_Estado = cardView.findViewById(R.id.cardView_datosjuego_imageView_estado);
                TextView Tv_titulo = cardView.findViewById(R.id.cardView_datosjuego_textView_juego);
                TextView Tv_jugadores = cardView.findViewById(R.id.cardView_datosjuego_textView_valor0);
                TextView Tv_clasificada = cardView.findViewById(R.id.cardView_datosjuego_textView_valor1);
                TextView Tv_datosinicio = cardView.findViewById(R.id.cardView_datosjuego_textView_valor2);
                //Cargamos la imagen del juego si la tenemos cacheada
                File file = new File(getContext().getExternalFilesDir(null), datosJuegoManager.getDatos(indice).codigoBgg + ".png");
                // The logo is read from the external files cache, named after codigoBgg; without
                // it the image is INVISIBLE, so the layout keeps its space.
                if (file.exists()) {
                    Iv_juego.setVisibility(View.VISIBLE);
                    //Aplicamos esquinas redondeadas al logo
                    Glide.with(getContext()).load(file).fitCenter()
                            .apply(new RequestOptions().transform(new RoundedCorners(5)))
                            .into(Iv_juego);
                } else {
                    //Ocultamos el logo sino esta cacheado
                    Iv_juego.setVisibility(View.INVISIBLE);
                }
                //Cargamos el color del fondo
                cardView.setBackground(Aspecto.cardView(datosJuegoManager.getDatos(indice).colorB, true, 5f, 2));
                //Cargamos los datos de cada vista
                Tv_jugadores.setText(String.valueOf(registroTemp.jugadores));
                Tv_titulo.setText(datosJuegoManager.getDatos(indice).titulo);
                Tv_titulo.setTextColor(datosJuegoManager.getDatos(indice).colorT);
                //Ejecutamos el cronometro
                // The counter adds one per 1000 ms tick, so the shown time matches only if
                // Tiempo.getReferencia() counts in seconds; for example, a fecha 100 seconds
                // before now starts the counter at 100.
                final int[] tiempotranscurrido = {(int) (Tiempo.getReferencia() - registroTemp.fecha)};
                // The first run is immediate, and each run reposts itself one second later. The
                // counter of an earlier redraw is stopped first.
                cronometro.removeCallbacksAndMessages(null);
                cronometro.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tiempotranscurrido[0]++;
                        Tv_datosinicio.setText(Tiempo.FechaHora(registroTemp.fecha) + " --> " + Tiempo.Contador(tiempotranscurrido[0]));
                        cronometro.postDelayed(this, 1000);
                    }
                }, 0);
                //Mostramos el tipo de partida
                Tv_clasificada.setText(getResources().getStringArray(R.array.NuevaPartida)[registroTemp.clasificada ? 0 : 1]);
                bt_preparar.setText(getString(R.string.bt_prepararpartida2));
                //Modificamos la imagen de estado de partida a activa
                Im_Estado.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_play_circle_24));
                //Mostramos la card
                cardView.findViewById(R.id.cardView_datosjuego_textView_valor3).setVisibility(View.GONE);
                cardView.findViewById(R.id.cardView_datosjuego_imageView_3).setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
                //Definimos el clic para cargar la partida activa si la hay
                cardView.setOnClickListener(view1 -> {
                    if (mainViewModel.isEstadoRegistroCrear()) {
                        AbrirDialog(2);
                    } else {
                        Emergente.MostrarMensaje("C", 7, true, getContext());
                    }
                });
                //Mostramos mas elementos
                Tv_partidaactiva.setVisibility(View.VISIBLE);
                // While a partial game exists, the command row is hidden even for users whose
                // level would show it.
                Tr_comandos.setVisibility(View.GONE);
            }
        } else {
            //Ocultamos elementos no necesarios
            Tv_partidaactiva.setVisibility(View.GONE);
            //Mostramos botones
            UI_Update_Botones();
            //Actualizamos texto
            bt_preparar.setText(getString(R.string.bt_prepararpartida1));
            //Ocultamos la card
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 0 (new) and 1 (prepare) share the NuevaPartida list, whose first two entries also
     * label classified and unclassified games on the card; mode 2 uses PrepararPartida for the
     * active game. The first option is preselected, so accepting without a choice uses 0.
     */
    private void AbrirDialog(int Modo) {
        //Inicializamos para por defecto el siguiente valor
        int[] Elemento = {0};
        String[] opciones;
        String Titulo;
        //Cargamos el array y el titulo
        if (Modo == 0 || Modo == 1) {
            //Obtenemos el array de strings
            opciones = getResources().getStringArray(R.array.NuevaPartida);
            //Titulo del DLOG
            Titulo = getString(R.string.dlog_nuevapartida);
        } else {
            //Obtenemos el array de strings
            opciones = getResources().getStringArray(R.array.PrepararPartida);
            //Titulo del DLOG
            Titulo = getString(R.string.dlog_preparar);
        }
        //Creamos el Dialog
        new AlertDialog.Builder(getContext())
                .setTitle(Titulo)
                .setSingleChoiceItems(opciones, Elemento[0], (dialog, which) -> Elemento[0] = which)
                .setPositiveButton(getString(R.string.aceptar), (dialog, whichButton) -> {
                    // Mode 2 acts on the stored partial game; the other modes pass the mode on to
                    // the creation screen.
                    if (Modo == 2) {
                        AccionPartidaActiva(Elemento[0]);
                    } else {
                        AccionNuevoRegistro(Modo, Elemento[0]);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * The option index maps to flags: 0 is classified and competitive, 1 is competitive only, 2 is
     * classified only, 3 is neither. Any other index passes only "Modo".
     */
    private void AccionNuevoRegistro(int Modo, int Elemento) {
        //Variables para el paso de parametros
        Bundle bundle = new Bundle();
        bundle.putInt("Modo", Modo);
        //Definimos los extras
        switch (Elemento) {
            case 0:
                bundle.putBoolean("Clasificada", true);
                bundle.putBoolean("Competitiva", true);
                break;
            case 1:
                bundle.putBoolean("Clasificada", false);
                bundle.putBoolean("Competitiva", true);
                break;
            case 2:
                bundle.putBoolean("Clasificada", true);
                bundle.putBoolean("Competitiva", false);
                break;
            case 3:
                bundle.putBoolean("Clasificada", false);
                bundle.putBoolean("Competitiva", false);
                break;
        }
        //Navegamos a la siguiente vista
        navController.navigate(R.id.action_nav_Registros_to_nav_CrearRegistro, bundle);
    }

    /**
     * Option 0 resumes the partial game; any other option deletes it and refreshes the card.
     */
    private void AccionPartidaActiva(int Elemento) {
        //Definimos los extras
        if (Elemento == 0) {
            //Obtenemos los datos de la partida parcial
            Registro registroTemp = new Registro(Almacenamiento.CargarLocal("PartidaParcial" + mainViewModel.getGroupReference(), getContext()));
            //Obtenemos la posicion del juego preparado
            // The partial game is resumed only when the game's version equals its stored
            // referenciaRegistro; otherwise error 6 is shown and the stored game is deleted.
            int n = datosJuegoManager.indice(registroTemp.referenciaJuego);
            //Comprobamos que la version sea correcta
            if (datosJuegoManager.getDatos(n).version == registroTemp.referenciaRegistro) {
                //Variables para el paso de parametros
                Bundle bundle = new Bundle();
                bundle.putInt("Referencia", registroTemp.referenciaJuego);
                // The editor receives the current time, not the stored start time.
                bundle.putLong("Tiempo", Tiempo.getReferencia());
                bundle.putBoolean("Clasificada", registroTemp.clasificada);
                bundle.putBoolean("Competitiva", registroTemp.competitiva);
                bundle.putInt("Modo", 2);
                //Navegamos a la siguiente vista
                navController.navigate(R.id.action_nav_Registros_to_nav_EditorRegistro, bundle);
            } else {
                //Mostramos el error
                Emergente.MostrarMensaje("E", 6, true, getContext());
                //Eliminamos la partida por datos obsoletos o incorrectos
                Almacenamiento.GuardarLocal("PartidaParcial" + mainViewModel.getGroupReference(), null, getContext());
            }
        } else {
            //Eliminamos la partida para crear una nueva
            Almacenamiento.GuardarLocal("PartidaParcial" + mainViewModel.getGroupReference(), null, getContext());
            //Actualizamos la UI
            UI_Update_JuegoPreparado();
        }
    }

    /**
     * Collects the references of records that are seven or more days old, aged as in
     * Datos_FiltrarRegistros. The loop stops at the first newer record, so only the leading run is
     * counted; with ages of 10, 8, 3 and 9 days it returns the first two.
     */
    private List<Integer> Datos_ContarRegistrosValidos(RegistroManager registroManager, Incidencias incidencias) {
        //Generamos la variable de fecha de filtrado
        long now = Tiempo.getReferencia();
        //Generamos una lista temporal de IntegerArray
        List<Integer> integerArrayList = new ArrayList<>();
        //Bucle para recorrer los registros y contar los registros
        for (int i = 0; i < registroManager.size(); i++) {
            //Obtenemos la incidencia
            int n = incidencias.indice(registroManager.getDatos(i).referenciaRegistro);
            //Obtenemos el periodo en dias
            int PeriodoDias = (int) Tiempo.PeriodoDias((n == -1) ? registroManager.getDatos(i).fecha : incidencias.getFecha(n), now);
            //Si el registro es antiguo lo añadimos a la lista
            if (PeriodoDias >= 7) {
                integerArrayList.add(registroManager.getDatos(i).referenciaRegistro);
            } else {
                //Salimos para no seguir por los demas
                i = registroManager.size();
            }
        }
        //Devolvemos los valores
        return integerArrayList;
    }

    /**
     * The transaction reads the group document and writes back the fields that ProcesarPartidas
     * builds from it; Firestore may run this function more than once if the document changes
     * meanwhile.
     */
    private void Datos_Consolidar() {
        //Generamos una referencia a la coleccion de grupos de firebase
        DocumentReference sfDocRef = mainViewModel.getFirebaseFirestore().collection("Grupos").document(mainViewModel.getGroupReference());
        //Codigo de error
        errorcode = 100;
        //Mostramos el emergente
        progressDialog.setMessage(getString(R.string.guardar));
        // The dialog stays open until a completion or failure callback dismisses it.
        progressDialog.show();
        //Ejecutamos la consulta
        mainViewModel.getFirebaseFirestore().runTransaction(transaction -> {
                    //Obtenemos la peticion al server de datos
                    DocumentSnapshot snapshot = transaction.get(sfDocRef);
                    //Editamos el contenido
                    transaction.update(sfDocRef, new ProcesarPartidas().iniciar(snapshot, getContext(), mainViewModel.getUserdocument()));
                    // Success
                    return null;
                })
                .addOnCompleteListener(task -> {
                    //Quitamos el mensaje
                    progressDialog.dismiss();
                    // Si fallo mostramos el mensaje de error
                    if (!task.isSuccessful()) {
                        // Completion fires for success and failure alike, so the message is shown
                        // only when the task did not succeed.
                        Emergente.TextDialog("ValidarRegistro: Fail", getContext());
                    }
                })
                .addOnFailureListener(e -> {
                    //Quitamos el mensaje
                    progressDialog.dismiss();
                });
    }
}

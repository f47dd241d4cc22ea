/*
 * Shows each of the user's groups alongside the player linked to the user in that group, and lets
 * the user relink one through a single-choice dialog and save every group to Firestore. Group data
 * lives in the activity-scoped PersonalViewModel, and jugadores is a parallel list built in the
 * same index order. The view is bound first, then CargarDatos fills the lists and UI_Update builds
 * the adapter. An accepted dialog edits the group in memory and sets actualizar, and only then
 * does the save button write the document.
 */
package com.fenvidex.myboardgamestats.uipersonal.config;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.PersonalViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_AsignarJugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Utiles;

import java.util.ArrayList;
import java.util.List;

public class ConfigPersonal extends Fragment {

    TextView textView_titulo;
    RecyclerView recyclerView;
    Button button;

    PersonalViewModel personalViewModel;
    Adapter_AsignarJugador adapterAsignarJugador;
    /**
     * Element i holds the players of group i, so the adapter, the dialog and the save loop all
     * share one index.
     */
    List<Jugador> jugadores;
    /**
     * Becomes true only when a dialog choice is accepted, so pressing save before any change
     * writes nothing.
     */
    boolean actualizar=false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so datosGrupos is the same list other screens
        // use, and edits made here change it in place.
        personalViewModel=new ViewModelProvider(requireActivity()).get(PersonalViewModel.class);
        personalViewModel.setCodigoAyuda(KEY.AYUDA_SINDATOS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_recycler_button, container, false);
        textView_titulo= vista.findViewById(R.id.recycler_button_textView0);
        recyclerView=vista.findViewById(R.id.recycler_button_RecyclerView);
        button= vista.findViewById(R.id.recycler_button_button);

        textView_titulo.setText(getString(R.string.txt_configpersonal));
        button.setText(getString(R.string.guardar));
        button.setOnClickListener(v->{
            if (actualizar) GuardarCambios();
        });

        // This must run after recyclerView is bound, because UI_Update sets its adapter; if the
        // data check fails, the list just stays empty.
        CargarDatos();

        return vista;
    }
    private void CargarDatos(){
        // It can open before MainPersonal has every group; it shows them when opened again.
        if (personalViewModel.datosGrupos == null || !personalViewModel.checkData()) return;
        jugadores=new ArrayList<>();
        for (int i=0;i< personalViewModel.datosGrupos.size();i++){
            // One Jugador per group, built from the raw "Jugadores" field of that group's
            // snapshot.
            jugadores.add(new Jugador((List) personalViewModel.getGroupSnapshot(i).get("Jugadores")));
        }
        UI_Update();
    }
    private void UI_Update(){
        List<String> nombresGrupos=new ArrayList<>();
        List<String> nombresJugadores=new ArrayList<>();

        for(int i=0;i< personalViewModel.datosGrupos.size();i++){
            nombresGrupos.add(personalViewModel.datosGrupos.get(i).getNombre());
            // The shown name is looked up by the player reference the group currently stores.
            nombresJugadores.add(jugadores.get(i).getNombrexRef(personalViewModel.datosGrupos.get(i).getReferenciaJugador()));
        }

        adapterAsignarJugador=new Adapter_AsignarJugador(nombresGrupos,nombresJugadores);
        // The clicked position equals the group index, because both name lists are filled in
        // datosGrupos order.
        adapterAsignarJugador.setOnItemClickListener(posicion -> Dialog_VincularJugador(posicion));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterAsignarJugador);
    }
        private void Dialog_VincularJugador(int i){
            // A one-element array lets the dialog lambdas write the choice; it starts at the index
            // of the player currently linked to group i.
            final int[] seleccion={jugadores.get(i).indice(personalViewModel.datosGrupos.get(i).getReferenciaJugador())};

            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.msg_seleccionjugador)+": "+personalViewModel.datosGrupos.get(i).getNombre()).setCancelable(false).
                    setSingleChoiceItems(Utiles.ListToArray(jugadores.get(i).getNombrelist()), seleccion[0], (dialog, which) -> seleccion[0] =which).
                    setPositiveButton(getString(R.string.aceptar), (dialog, whichButton) -> {
                        // Only the in-memory group changes here; Firestore is untouched until
                        // GuardarCambios runs.
                        personalViewModel.datosGrupos.get(i).setReferenciaJugador(jugadores.get(i).getReferencia(seleccion[0]));
                        // Only row i is updated, so the adapter is not rebuilt.
                        adapterAsignarJugador.cambiarJugador(i,jugadores.get(i).getNombre(seleccion[0]));
                        actualizar=true;
                        dialog.dismiss();
                    }).
                    setNegativeButton(getString(R.string.cancelar), (dialog, which) -> dialog.dismiss()).
                    create().
                    show();
        }
            /**
             * Serializes each group with getString and writes the whole list as the "DatosGrupo"
             * field of the user's document in "Usuarios". Firestore's update replaces the field's
             * previous array rather than merging into it.
             */
            private void GuardarCambios(){
                final List<String> cadenas=new ArrayList<>();
                for (int i=0;i< personalViewModel.datosGrupos.size();i++){
                    cadenas.add(personalViewModel.datosGrupos.get(i).getString());
                }
                personalViewModel.getFirebaseFirestore().collection("Usuarios").document(personalViewModel.getUserdocument()).
                        update("DatosGrupo",cadenas);
            }

}

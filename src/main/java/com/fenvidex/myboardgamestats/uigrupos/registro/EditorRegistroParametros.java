/*
 * Shows and edits one extra-parameter block of a match record, selected by the "Indice" argument,
 * in the activity-scoped EditorRegistroViewModel shared with the other section fragments. The
 * section's code indexes the game's block texts and dual-block flag, while the section mode
 * decides whether values are summed, the adapter's BLOQUEO setting and whether a winner column
 * shows. onResume sets the help topic and builds the adapter; onPause stores the adapter's values
 * back under the same index.
 */
package com.fenvidex.myboardgamestats.uigrupos.registro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_Registro_Extras;
import com.fenvidex.myboardgamestats.paquetes.KEY;

import java.util.List;

public class EditorRegistroParametros extends Fragment {

    //ViewModel
    MainViewModel mainViewModel;
    EditorRegistroViewModel editorRegistroViewModel;
    //Elementos de la UI
    TextView textView, ganador, elemento;
    //Elementos para los parametros extra
    RecyclerView recyclerView;
    /**
     * Rebuilt on every onResume; onPause reads from it, so it must have been built first.
     */
    Adapter_Registro_Extras adapter_registro_extras;

    //Datos fragment
    int fragmentIndex, extra, modo;

    //Datos
    List<Integer> Valores;

    public static EditorRegistroParametros newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("Indice", index);
        EditorRegistroParametros fragment = new EditorRegistroParametros();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        editorRegistroViewModel = new ViewModelProvider(requireActivity()).get(EditorRegistroViewModel.class);
        // Defaults to section 0 when the key is missing.
        fragmentIndex = getArguments().getInt("Indice", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editorregistro_parametros, container, false);

        textView = view.findViewById(R.id.editorregistro_parametros_textView);
        ganador = view.findViewById(R.id.editorregistro_parametros_textView_ganador);
        elemento = view.findViewById(R.id.editorregistro_parametros_textView_elemento);
        recyclerView = view.findViewById(R.id.editorregistro_parametros_recyclerview);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Section modes below 3 get the simple help topic, all others the dual one.
        if (editorRegistroViewModel.getSeccionesMode().get(fragmentIndex) < 3) {
            mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_SIMPLE);
        } else {
            mainViewModel.setCodigoAyuda(KEY.AYUDA_PARTIDA_DUAL);
        }
        UI_Update();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The adapter's whole list replaces the stored one for this section, so the next onResume
        // shows these edits.
        Valores = adapter_registro_extras.getDatos();

        editorRegistroViewModel.setListaValores(Valores, fragmentIndex);
    }

    private void UI_Update() {
        textView.setText(editorRegistroViewModel.getSeccionesTxT().get(fragmentIndex));

        extra = editorRegistroViewModel.getSeccionesExtra().get(fragmentIndex);
        // Here the section code is used as a position into datosJuego.bloqueTexto, so it must be a
        // valid non-negative index.
        elemento.setText(editorRegistroViewModel.datosJuego.bloqueTexto[this.extra]);
        Valores = editorRegistroViewModel.getListaValores(fragmentIndex);
        modo = editorRegistroViewModel.getSeccionesMode().get(fragmentIndex);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts from whether the game defines this block as dual; modes 13 to 15 force it to
        // false below.
        boolean ganadores = editorRegistroViewModel.datosJuego.isBloqueDual(this.extra);
        boolean sumatorio;
        int naturaleza;

        //Configuración del adaptador según el modo de la sección
        switch (modo) {
            case 6:
            case 7:
            case 8:
                sumatorio = true;
                naturaleza = Adapter_Registro_Extras.BLOQUEO_SEMI;
                break;
            case 13:
            case 14:
            case 15:
                ganadores = false;
                sumatorio = false;
                naturaleza = Adapter_Registro_Extras.BLOQUEO_NULO;
                break;
            case 16:
            case 17:
            case 18:
                sumatorio = false;
                naturaleza = Adapter_Registro_Extras.BLOQUEO_SEMI;
                break;
            default:
                sumatorio = false;
                naturaleza = Adapter_Registro_Extras.BLOQUEO_NULO;
                break;
        }

        // The winner header is removed from the layout when no winner column is used.
        if (ganadores) {
            ganador.setVisibility(View.VISIBLE);
        } else {
            ganador.setVisibility(View.GONE);
        }
        // The last argument is 2 for competitive games and 1 otherwise.
        adapter_registro_extras = new Adapter_Registro_Extras(editorRegistroViewModel.parametros, Valores, extra, ganadores, sumatorio, naturaleza, editorRegistroViewModel.isCompetitivo() ? 2 : 1);
        recyclerView.setAdapter(adapter_registro_extras);

    }

}

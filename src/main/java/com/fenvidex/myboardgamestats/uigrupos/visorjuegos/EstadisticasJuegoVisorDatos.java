/*
 * Shows the statistics of one game and how often each element of one of its blocks was used.
 * onResume fills the title card and builds a spinner containing only the active blocks, then calls
 * UpdateUI. The spinner listener calls UpdateUI again on each selection. UpdateUI always lists the
 * general figures: plays, total and average time, mean players and last play. When any block is
 * active, it adds usage percentages for the selected block, plus win percentages if the block is
 * dual.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListadoDatos;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasestemporales.ListadoDatos;
import com.fenvidex.myboardgamestats.paquetes.Aspecto;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;
import com.fenvidex.myboardgamestats.paquetes.Utiles;
import com.fenvidex.myboardgamestats.paquetes.X100;

import java.util.ArrayList;
import java.util.List;

/**
 * Estadísticas de un juego: partidas, tiempo, jugadores y última partida (Info2 de DatosJuego), y
 * el uso de los elementos del bloque elegido en el spinner, entre los bloques activos del juego.
 */
public class EstadisticasJuegoVisorDatos extends Fragment {

    private MainViewModel mainViewModel;
    private int referenciajuego;
    /**
     * Kept as a field because the spinner listener calls UpdateUI, which reads it, outside
     * ExtraerDatosJuego.
     */
    DatosJuego datosJuego;

    //UI
    TextView Tv_id;
    View Tr_bloque;
    Spinner spinner_bloque;
    RecyclerView recyclerView;

    /**
     * Posición de cada bloque activo en el spinner: bloques.get(posición) es el índice del bloque.
     */
    List<Integer> bloques = new ArrayList<>();

    public static EstadisticasJuegoVisorDatos newInstance(int referencia) {
        Bundle args = new Bundle();
        args.putInt("Referencia",referencia);
        EstadisticasJuegoVisorDatos fragment = new EstadisticasJuegoVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        referenciajuego = getArguments().getInt("Referencia");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visor_estadisticas_juego, parent, false);
        Tv_id = root.findViewById(R.id.VisorEstadisticasJuego_Tv);
        Tr_bloque = root.findViewById(R.id.VisorEstadisticas_Tr_0);
        spinner_bloque = root.findViewById(R.id.VisorEstadisticasJuego_spinner_0);
        recyclerView = root.findViewById(R.id.VisorEstadisticasJuego_Rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every selection change rebuilds the whole list from the position the spinner currently
        // holds.
        spinner_bloque.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                UpdateUI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_ESTADISTICAS);
        ExtraerDatosJuego();
    }

    private void ExtraerDatosJuego() {
        DatosJuegoManager mDatosJuegoM = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        // Must be set before UpdateUI runs, because every figure in the list comes from it.
        datosJuego = mDatosJuegoM.getDatos(mDatosJuegoM.indice(referenciajuego));
        Tv_id.setBackground(Aspecto.view(datosJuego.colorB,true,"1234",10f));
        Tv_id.setText(datosJuego.titulo);
        Tv_id.setTextColor(datosJuego.colorT);

        // Cleared first so that positions from an earlier resume do not pile up.
        bloques.clear();
        List<String> textos = new ArrayList<>();
        // The five block slots are checked in order; if slots 0, 2 and 4 are active, bloques is
        // [0, 2, 4] and spinner position 1 means block 2.
        for (int i = 0; i < 5; i++) {
            if (datosJuego.bloqueActivo[i]) {
                bloques.add(i);
                textos.add(datosJuego.bloqueTexto[i]);
            }
        }
        // Sin bloques activos solo quedan los datos generales.
        Tr_bloque.setVisibility(bloques.isEmpty() ? View.GONE : View.VISIBLE);
        // Al volver se mantiene el bloque que estaba elegido.
        int seleccion = spinner_bloque.getSelectedItemPosition();
        // A new adapter replaces the old one each time, so the previous selection is read before
        // it is set.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, textos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_bloque.setAdapter(adapter);
        // The old selection is restored only if it still fits; position 0 needs no call, and a
        // position beyond a shorter list falls back to the start.
        if (seleccion > 0 && seleccion < textos.size()) spinner_bloque.setSelection(seleccion);
        // Called directly so the list is filled even when the spinner raises no selection event.
        UpdateUI();
    }

    private void UpdateUI() {
        ListadoDatos listadoDatos = new ListadoDatos();
        listadoDatos.addItem(getString(R.string.partidasjugadas), String.valueOf(datosJuego.partidas));
        listadoDatos.addItem(getString(R.string.tiempototal), Tiempo.ConversionTexto(datosJuego.tiempo));
        // With 0 plays the average shows "-" instead of dividing by zero.
        listadoDatos.addItem(getString(R.string.tiempomedio), datosJuego.partidas > 0 ? Tiempo.ConversionTexto(datosJuego.tiempo / datosJuego.partidas) : "-");
        listadoDatos.addItem(getString(R.string.mediajugadores), Utiles.DoubleFormat(datosJuego.mediaJugadores));
        // The value -1 marks that the game has no last play.
        listadoDatos.addItem(getString(R.string.ultimapartida), datosJuego.ultimaPartida == -1 ? "-" : Tiempo.Fecha(datosJuego.ultimaPartida));

        // With no active blocks the spinner is empty and its position cannot index bloques, so the
        // block rows are skipped.
        if (!bloques.isEmpty()) {
            // Converts the spinner position into the block's slot index.
            int bloque = bloques.get(spinner_bloque.getSelectedItemPosition());
            Parametros parametros = new Parametros(datosJuego.parametros);
            // Usos: partidas en las que se eligió el elemento respecto a las del juego. En los
            // bloques dobles la segunda casilla es la del ganador, y sus victorias van respecto a
            // esos usos, como en la tabla de dificultad del modo cooperativo.
            List<Integer> usos = parametros.getListValue1(bloque);
            // Dual blocks get a third column with wins relative to the uses; other blocks get only
            // the uses relative to all plays.
            if (datosJuego.isBloqueDual(bloque)) {
                listadoDatos.addItem(parametros.getListTexto(bloque), X100.deValor(usos, datosJuego.partidas), X100.deListaValores(parametros.getListValue2(bloque), usos));
            } else {
                listadoDatos.addItem(parametros.getListTexto(bloque), X100.deValor(usos, datosJuego.partidas));
            }
        }
        // The two column headers match the usage and win percentages added above.
        recyclerView.setAdapter(new Adapter_ListadoDatos(listadoDatos, getString(R.string.usos_x100), getString(R.string.victorias_x100)));
    }
}

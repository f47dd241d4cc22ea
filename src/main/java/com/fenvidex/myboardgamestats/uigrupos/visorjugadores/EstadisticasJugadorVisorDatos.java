/*
 * Draws line charts of one player's Elo, performance and score in one game as a page of the player
 * viewer. newInstance packs the player and game references into the arguments, and onCreate reads
 * them back. Each onResume reloads the player, game and statistics from the shared view model and
 * redraws, so the charts follow data changed elsewhere. When no statistics entry exists for the
 * pair, Emergente.MostrarMensaje is called instead and the charts stay empty.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Estadisticas;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.paquetes.ChartTools;
import com.fenvidex.myboardgamestats.paquetes.Emergente;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class EstadisticasJugadorVisorDatos extends Fragment {

    //Declaración de variables
    private int referenciajugador;
    private int referenciajuego;

    //Clase del viewmodel
    private MainViewModel mainViewModel;//implementa el viewmodel


    //Clases Manager
    Jugador jugador;

    Estadisticas estadisticas;

    DatosJuego datosJuego;


    //Controles UI
    LineChart chart_Elo;
    LineChart chart_puntuacion;
    LineChart chart_rendimiento;

    //Recoge los argumentos y guarda en variables de clase
    public static EstadisticasJugadorVisorDatos newInstance(int referenciajugador, int referenciajuego) {
        Bundle args = new Bundle();
        args.putInt("Referencia", referenciajugador);
        args.putInt("ReferenciaE",referenciajuego);
        EstadisticasJugadorVisorDatos fragment = new EstadisticasJugadorVisorDatos();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        //Argumentos

        referenciajugador=getArguments().getInt("Referencia");
        referenciajuego=getArguments().getInt("ReferenciaE");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_visor_estadisticas_jugador, container, false);

        //Enlazar variables con controles UI
        chart_Elo=view.findViewById(R.id.VisorEstadisticasJugador_linechart_elo);
        chart_puntuacion=view.findViewById(R.id.VisorEstadisticasJugador_linechart_puntuacion);
        chart_rendimiento=view.findViewById(R.id.VisorEstadisticasJugador_linechart_rendimiento);


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sets the help code for this chart page each time it becomes visible.
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUGADOR_GRAFICOS);
        //Cargo datos del juego
        ExtraerDatosJuego();
    }

    private void ExtraerDatosJuego() {
        jugador= new Jugador(mainViewModel.getJugador().getValue());

        DatosJuegoManager datosJuegoManager= new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        // Keeps only this game's entry, whose sistemaPuntos later decides whether the score chart
        // is filled.
        datosJuego=datosJuegoManager.getDatos(datosJuegoManager.indice(referenciajuego));

        estadisticas=new Estadisticas(mainViewModel.getEstadisticas().getValue());
        //Compruebo los datos cargados
        OrganizarDatos();
    }
    private void OrganizarDatos() {
        // indice returns -1 when no statistics exist for this game and player.
        if (estadisticas.indice(referenciajuego,referenciajugador)!=-1){
            //Mostramos UI
            UpdateUI();
        }else{
            //Codigo 2: Si no hay datos emergentes de error
            Emergente.MostrarMensaje("C",2,false,getContext());
        }
    }
    private void UpdateUI() {
        //Extraemos los datos para el Elo
        int selector= estadisticas.indice(referenciajuego,referenciajugador);

        // Each array is one series for this pair, converted to chart points by ChartTools below.
        int[] elo =estadisticas.getElo(selector);
        double[] rendimientoMedio =estadisticas.getRendimientomedio(selector);
        double[] rendimiento =estadisticas.getRendimiento(selector);
        int[] puntuacion =estadisticas.getPuntuacion(selector);

        //Etiquetas y colores para las gráficas
        int[] colores=new int[]{getResources().getColor(R.color.azul_oscuro3),getResources().getColor(R.color.rojo_baya)};
        String[] etiquetasElo=new String[]{getString(R.string.historico)};
        String[] etiquetasRendimiento=new String[]{getString(R.string.historico), getString(R.string.ultimapartida)};


        //Elo

        //Añadimos los datos
        LineDataSet setElo = new LineDataSet(ChartTools.getEntryIntValues(elo,0), etiquetasElo[0]);

        //Set the color and line width
        setElo.setColor(colores[0]);
        setElo.setLineWidth(3);

        //Creamos una lista del elo y añadimos el set
        List<ILineDataSet> linea=new ArrayList<>();
        linea.add(setElo);

        //Añadimos la linea a la grafica
        LineData lineElo = new LineData(linea);

        //Añadimos los datos a la grafica
        chart_Elo.setData(lineElo);

        //Creamos y cargamos los colores de la leyenda
        chart_Elo.setDescription(ChartTools.TextDescription(getString(R.string.elo)));
        // The legend uses custom entries built from the label and colour arrays, not the data
        // set's own legend.
        chart_Elo.getLegend().setCustom(ChartTools.getLegendEntryTextColor(etiquetasElo,colores));
        // X axis hidden and zoom gestures off on every chart here, so only the shape of each
        // series is shown.
        chart_Elo.getXAxis().setEnabled(false);
        chart_Elo.setPinchZoom(false);
        chart_Elo.setDoubleTapToZoomEnabled(false);
        //Actualizamos los datos
        chart_Elo.invalidate();

        //Rendimiento

        LineDataSet setRendimientoMedio=new LineDataSet(ChartTools.getEntryDoubleValues(rendimientoMedio,0),etiquetasRendimiento[0]);
        setRendimientoMedio.setColor(colores[0]);
        setRendimientoMedio.setLineWidth(3);
        //Set the color and line width
        LineDataSet setRendimiento=new LineDataSet(ChartTools.getEntryDoubleValues(rendimiento,0),etiquetasRendimiento[1]);
        setRendimiento.setColor(colores[1]);
        setRendimiento.setLineWidth(3);

        // Both performance series share one chart, the last-game line added first and the
        // historical average second.
        LineData lineRendimiento = new LineData(setRendimiento, setRendimientoMedio);

        //Definimos el minimo y el máximo de los ejes de Y
        ChartTools.setYAxis(chart_rendimiento.getAxisLeft(),0f,100f);
        ChartTools.setYAxis(chart_rendimiento.getAxisRight(),0f,100f);
        chart_rendimiento.getXAxis().setEnabled(false);
        //Añadimos los datos a la grafica
        chart_rendimiento.setData(lineRendimiento);

        //Descripción de la gráfica
        chart_rendimiento.setDescription(ChartTools.TextDescription(  getString(R.string.rendimiento) +" %"));
        chart_rendimiento.setPinchZoom(false);
        chart_rendimiento.setDoubleTapToZoomEnabled(false);
        //Actualizamos los datos
        chart_rendimiento.invalidate();


        //puntuacion
        if (datosJuego.sistemaPuntos==1){
            LineDataSet setPuntuacion = new LineDataSet(ChartTools.getEntryIntValues(puntuacion,0),getString(R.string.puntuacion));
            setPuntuacion.setLineWidth(3);
            setPuntuacion.setColor(colores[1]);

            List<ILineDataSet> lineaPuntation=new ArrayList<>();
            lineaPuntation.add(setPuntuacion);
            LineData linePuntation = new LineData(lineaPuntation);
            //Añadimos los datos
            chart_puntuacion.setData(linePuntation);
            chart_puntuacion.getXAxis().setEnabled(false);

            chart_puntuacion.setDescription(ChartTools.TextDescription(getString(R.string.puntuacion)));

            // The legend is turned off because this chart has a single series named in its
            // description.
            chart_puntuacion.getLegend().setEnabled(false);
            chart_puntuacion.setPinchZoom(false);
            chart_puntuacion.setDoubleTapToZoomEnabled(false);
            chart_puntuacion.invalidate();
        }
    }
}

package com.fenvidex.myboardgamestats.uigrupos.visorjugadores;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvidex.myboardgamestats.MainViewModel;
import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.clasesprimarias.Historico;
import com.fenvidex.myboardgamestats.clasesprimarias.HistoricoManager;
import com.fenvidex.myboardgamestats.paquetes.KEY;

/**
 * Table of games played per month, with up to four year columns, for one player in one game.
 */
public class HistoricoVisorDatos extends Fragment {

    //Declaración de variables
    private int referenciajugador;
    private int referenciajuego;

    //Clase del viewmodel
    private MainViewModel mainViewModel;//implementa el viewmodel


    //Controles UI
    View view;



    //Recoge los argumentos y guarda en variables de clase
    public static HistoricoVisorDatos newInstance(int referenciajugador, int referenciajuego) {
        Bundle args = new Bundle();
        args.putInt("Referencia", referenciajugador);
        args.putInt("ReferenciaE",referenciajuego);
        HistoricoVisorDatos fragment = new HistoricoVisorDatos();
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
        view=inflater.inflate(R.layout.fragment_visor_partidasjugador, container, false);

        // The root view is kept because UpdateUI looks up the table in it during onResume.
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        //Codigo para la navegacion de la ayuda
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUGADOR_HISTORICO);
        ExtraerDatosJuego();
    }


    private void ExtraerDatosJuego() {
        HistoricoManager historicoJugador= new HistoricoManager(mainViewModel.getHistorico().getValue());

        int indice=historicoJugador.indice(referenciajuego,referenciajugador);
        // Without a history record, the table keeps whatever it held before.
        if (indice!=-1){
            //Mostramos UI
            UpdateUI(historicoJugador.getHistorico(indice));
        }
    }
    private void UpdateUI(Historico historico) {
        // Indexed by month 1 to 12, so the string needs at least 13 comma-separated entries. Entry
        // 0 is never used.
        String[] nombreMeses=getResources().getString(R.string.txt_mesdelaño).split(",");
        TableLayout historicolayout=view.findViewById(R.id.historicojugador_layout);
        TextView tv_añoBase=view.findViewById(R.id.historicojugador_textView_año);
        TableRow rowaño=view.findViewById(R.id.historicojugador_row0);
        TextView tv_base = view.findViewById(R.id.historicojugador_textView_mes);
        //Borramos las filas que no tienen cabecera
        int ultimacabecera=historicolayout.getChildCount();
        // The header row is kept and the month rows from a previous resume are removed, so rows do
        // not pile up.
        historicolayout.removeViewsInLayout(1, ultimacabecera -1);
        //Borramos los hueco sin string en la cabecera
        int ultimoaño=rowaño.getChildCount();
        // The first two cells of the year row are kept and the year cells added on a previous pass
        // are removed.
        rowaño.removeViewsInLayout(2,ultimoaño-2);

        //Solo mostraremos las columnas (años) que tengan valor
        boolean[] datoscolumna=new boolean[4];
        //Con este for comprobamos que columnas (años)tienen datos
        for (int i = 0; i < 4; i++) {
            for (int j = 1; j < 13; j++) {
                // Row 0 of getPartidas holds the year for column i. Rows 1–12 hold the monthly
                // counts, and any positive month marks the column as shown.
                if(historico.getPartidas(j,i)>0){
                    datoscolumna[i]=true;
                    //Paramos el segundo búcle
                    break;
                }
            }
        }
        //Con este segundo búcle ordenamos las columnas para dejar justamente las que tengas datos
        TextView celdaanterior=tv_añoBase;
        boolean celdaocupada=false;
        // Each shown year is written into celdaanterior. Whenever the next column has data, a new
        // cell is appended and becomes celdaanterior. Example: columns [true,false,true,true] put
        // the years into tv_añoBase, a first new cell and a second new cell.
        // No cell is appended before a year is written, so [false,true,...] uses tv_añoBase too.
        for (int i=0;i<4;i++){
            //Para cada año
            if (datoscolumna[i]){
                //Cargamos el año y si mostramos el año en la columna
                TextView newTextView =celdaanterior;
                //Añadimos el año
                newTextView.setText(String.valueOf(historico.getPartidas(0,i)));
                //Ponemos en negrita el año
                newTextView.setTypeface(null, Typeface.BOLD);
                newTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                celdaocupada=true;
            }
            //si el año pertenece al vector de datos creamos una nueva celda NEW textview
            if(i+1<4){
                if (datoscolumna[i+1] && celdaocupada){
                    TextView newTextView=new TextView(this.view.getContext());
                    newTextView.setLayoutParams(tv_añoBase.getLayoutParams());
                    rowaño.addView(newTextView);
                    //Fijamos la proxima celda
                    celdaanterior=newTextView;
                }
            }
        }


        //De aqui creo el array de rows segun los meses que se generen
        for (int j = 1; j < 13; j++) {
            // The month's counts are summed across all four columns. A month with a total of 0
            // gets no row.
            int totalMes=0;
            //Buscamos todas las columnas de este mes activa
            for (int i=0;i<4;i++){
                totalMes=totalMes+historico.getPartidas(j,i);
            }
            //Si el mes tiene datos
            if (totalMes>0){
                //Del resto no se mostraran si no tienen partidas el año

                //Dibuja la celda con la que definira el row
                TableRow row = new TableRow(this.view.getContext());
                // The row copies the year row's layout params, and the month cell copies
                // tv_base's, so the new rows line up with the header.
                row.setLayoutParams(rowaño.getLayoutParams());
                historicolayout.addView(row);


                //Si el mes no es cero: se crea el textview con el mes
                TextView tv = new TextView(this.view.getContext());
                tv.setLayoutParams(tv_base.getLayoutParams());
                //Se asigna el textview a la row
                row.addView(tv);
                //Se rellena el texview con datos
                tv.setText(nombreMeses[j]);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                //Por cada columna añadimos una celda
                for (int i=0;i<4;i++){
                    //Dibuja UI segun los años que haya informados
                    if (datoscolumna[i]){
                        // Cells are added only for columns with data so they line up with the year
                        // header. A count of 0 in a shown column is displayed as "-".
                        TextView tv1 = new TextView(this.view.getContext());
                        //Añadimos la celda a la fila
                        row.addView(tv1);
                        tv1.setLayoutParams(tv_añoBase.getLayoutParams());
                        //Centramos en el texto en la celda
                        tv1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        //Si el mes no es cero: Se rellena el texview con datos
                        if (historico.getPartidas(j,i)>0){
                            //Rellenamos el numero de partidas si existen y en otro caso un guión
                            tv1.setText(String.valueOf(historico.getPartidas(j,i)));
                        }else{
                            //Si no hay datos: se pone guion
                            tv1.setText("-");
                        }

                    }
                }
            }
        }
    }
}

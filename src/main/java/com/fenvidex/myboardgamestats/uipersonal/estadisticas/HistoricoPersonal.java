package com.fenvidex.myboardgamestats.uipersonal.estadisticas;

import com.fenvidex.myboardgamestats.R;
import com.fenvidex.myboardgamestats.adapter.Adapter_ListadoDatos;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosPersonalManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Historico;
import com.fenvidex.myboardgamestats.clasestemporales.ListadoDatos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Mi histórico mes a mes, el más reciente primero: las partidas de todos mis juegos y cuántos
 * juegos distintos jugué ese mes. Los meses sin partidas no salen.
 */
public class HistoricoPersonal extends EstadisticasPersonal {

    @Override
    int Titulo() {
        return R.string.menu_historico;
    }

    @Override
    Adapter_ListadoDatos Adaptador(DatosPersonalManager datos) {
        int año = Calendar.getInstance().get(Calendar.YEAR);
        String[] nombreMeses = getString(R.string.txt_mesdelaño).split(",");
        // Todos con las columnas del año actual y los tres anteriores, así que una celda es el mismo mes en todos
        Historico total = new Historico("", año);
        List<Historico> juegos = new ArrayList<>();
        for (int i = 0; i < datos.size(); i++) {
            total.setDatos(datos.getHistorico(i), año);
            juegos.add(new Historico(datos.getHistorico(i), año));
        }

        List<String> meses = new ArrayList<>(), partidas = new ArrayList<>(), distintos = new ArrayList<>();
        for (int columna = 0; columna < 4; columna++) {
            for (int mes = 12; mes > 0; mes--) {
                if (total.getPartidas(mes, columna) > 0) {
                    int jugados = 0;
                    for (Historico juego : juegos) if (juego.getPartidas(mes, columna) > 0) jugados++;
                    meses.add(nombreMeses[mes] + " " + total.getPartidas(0, columna));
                    partidas.add(String.valueOf(total.getPartidas(mes, columna)));
                    distintos.add(String.valueOf(jugados));
                }
            }
        }
        ListadoDatos listado = new ListadoDatos();
        listado.addItem(meses, partidas, distintos);
        return new Adapter_ListadoDatos(listado, getString(R.string.partidas), getString(R.string.juegos));
    }
}

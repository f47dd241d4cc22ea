/*
 * Shows a read-only summary of one recorded match of a game. onCreate decodes the match from the
 * "Parametro1" string argument and keeps the ranked flag and the game reference. onCreateView
 * finds the views and hides the edit controls, and each onResume sets the help code and rebuilds
 * the display. UpdateUI takes the game and player names from MainViewModel and lists results in
 * ranked or player order. It then adds difficulty for ranked matches and fills up to five
 * parameter blocks.
 */
package com.fenvidex.myboardgamestats.uigrupos.visorjuegos;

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
import com.fenvidex.myboardgamestats.adapter.Adapter_ListaTexto;
import com.fenvidex.myboardgamestats.adapter.Adapter_Resumen_Extras;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuegoManager;
import com.fenvidex.myboardgamestats.clasesprimarias.Jugador;
import com.fenvidex.myboardgamestats.clasesprimarias.Registro;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasessecundarias.Partida;
import com.fenvidex.myboardgamestats.paquetes.KEY;
import com.fenvidex.myboardgamestats.paquetes.Reorganizar;
import com.fenvidex.myboardgamestats.paquetes.Tiempo;

import java.util.ArrayList;
import java.util.List;

public class DatosPartidaVisorDatos extends Fragment {
    MainViewModel mainViewModel;
    Registro registro;
    TextView Tv_Juego,Tv_principal,Tv_tiempo,Tv_mostrartiempo, Tv_dificultad;
    /**
     * One title and one list per parameter block, indexed 0 to 4 like the game's bloqueActivo and
     * bloqueTexto arrays.
     */
    TextView[] Tv_Id = new TextView[5];
    RecyclerView Rv_principal;
    RecyclerView[] Rv_list = new RecyclerView[5];
    int referenciaJuego;
    boolean clasificada;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        // The match arrives as a string that the Registro constructor decodes; registro.jugadores
        // later supplies the cooperative guest count.
        registro = new Registro(getArguments().getString("Parametro1"));
        clasificada = getArguments().getBoolean("Clasificada");
        referenciaJuego = getArguments().getInt("Referencia");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //INICIALIZAR
        View view = inflater.inflate(R.layout.fragment_visor_registro, container, false);
        Tv_Juego = view.findViewById(R.id.visor_registro_textView_juego);
        Tv_Juego.setVisibility(View.VISIBLE);
        Tv_principal = view.findViewById(R.id.visor_registro_textView_principal);
        Tv_tiempo = view.findViewById(R.id.visor_registro_textView_tiempo);
        Tv_dificultad = view.findViewById(R.id.visor_registro_textView_dificultad);
        Tv_mostrartiempo = view.findViewById(R.id.visor_registro_textView_mostrartiempo);
        // Time editing, the spinner and the control row are hidden because this screen only views
        // a match.
        view.findViewById(R.id.visor_registro_imageButton_editartiempo).setVisibility(View.GONE);
        view.findViewById(R.id.visor_registro_spinner).setVisibility(View.GONE);
        //INICIALIZAR RECYCLERVIEW MAIN
        Rv_principal = view.findViewById(R.id.visor_registro_recyclerView_principal);
        //BLOQUES
        Tv_Id[0] = view.findViewById(R.id.visor_registro_textView_0);
        Tv_Id[1] = view.findViewById(R.id.visor_registro_textView_1);
        Tv_Id[2] = view.findViewById(R.id.visor_registro_textView_2);
        Tv_Id[3] = view.findViewById(R.id.visor_registro_textView_3);
        Tv_Id[4] = view.findViewById(R.id.visor_registro_textView_4);
        Rv_list[0] = view.findViewById(R.id.visor_registro_recyclerView_0);
        Rv_list[1] = view.findViewById(R.id.visor_registro_recyclerView_1);
        Rv_list[2] = view.findViewById(R.id.visor_registro_recyclerView_2);
        Rv_list[3] = view.findViewById(R.id.visor_registro_recyclerView_3);
        Rv_list[4] = view.findViewById(R.id.visor_registro_recyclerView_4);
        view.findViewById(R.id.visor_registro_TableRow_controles).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        mainViewModel.setCodigoAyuda(KEY.AYUDA_JUEGOS_RESUMEN);
        // Rebuilt on every resume, so the text reads the current game and player data held in
        // MainViewModel.
        UpdateUI();
    }

    private void UpdateUI(){
        Partida partida = new Partida(registro.datosPartida);
        DatosJuegoManager Juego = new DatosJuegoManager(mainViewModel.getDatosJuego().getValue());
        int index = Juego.indice(referenciaJuego);
        Parametros parametros = new Parametros(Juego.getDatos(index).parametros);
        Jugador jugador = new Jugador(mainViewModel.getJugador().getValue());
        Tv_Juego.setText(Juego.getDatos(index).titulo);
        Tv_Juego.setTextColor(Juego.getDatos(index).colorT);
        Tv_Juego.setBackgroundColor(Juego.getDatos(index).colorB);
        //RESUMEN RESULTADOS
        Tv_principal.setText(getResources().getString(R.string.resultado));
        //TIEMPO
        Tv_tiempo.setText(getString(R.string.tiempojugado));
        Tv_mostrartiempo.setText(Tiempo.ConversionTexto(partida.getTiempoPartida()));
        List<String> lineas = new ArrayList<>();
        String tr;
        //RESULTADOS
        //COMPETITIVA
        if (clasificada){
            List<Integer> resultados = partida.getResultado();
            List<Integer> equipos = partida.getEquipos();
            List<Integer> puntos = partida.getPuntuacion();
            List<Integer> referencias = partida.getReferenciaJugador();
            List<Integer> tempList = new ArrayList<>();
            // Reorganizar returns player indices in display order, using the team-aware ordering
            // when the team block is on. With no players, tempList stays empty and no result lines
            // are added.
            if (partida.getNJugadores() > 0 && partida.isBloqueequipos()){
                tempList = Reorganizar.OrdenEquipoPosicionado(partida.getResultado(), partida.getEquipos());
            }
            if (partida.getNJugadores() > 0 && !partida.isBloqueequipos()){
                tempList = Reorganizar.OrdenPosicionado(partida.getResultado());
            }
            // Each index picks the same player from the parallel result, score, reference and team
            // lists, giving lines shaped like "1 (40) - name - team (2)". The score part appears
            // only with the points block and the team part only with the team block.
            for (int i=0; i<tempList.size(); i++) {
                tr = String.valueOf(resultados.get(tempList.get(i)));
                if (partida.isBloquepuntuacion()) tr = tr.concat(" (" + puntos.get(tempList.get(i)) + ")");
                tr = tr.concat(" - " + jugador.getNombrexRef(referencias.get(tempList.get(i))));
                if (partida.isBloqueequipos()){
                    tr = tr.concat(" - " + getString(R.string.equipo) + " (" + equipos.get(tempList.get(i)) + ")");
                }
                lineas.add(tr);
            }
            if (partida.getNivelDificultad().size() > 0) {
                Dificultad dificultad = new Dificultad(Juego.getDatos(index).dificultad);
                String lista = "";
                int nivelTotal = 0;
                // Difficulty ids not found in the game's list are skipped. Each remaining id adds
                // its text on a new line and its level to the bracketed total, so levels 2 and 3
                // give (5).
                for (int y = 0; y < partida.getNivelDificultad().size(); y++) {
                    int t = dificultad.indice(partida.getNivelDificultad().get(y));
                    if (t != -1) {
                        lista = lista.concat(dificultad.getTexto(t) + "\n");
                        nivelTotal = nivelTotal + dificultad.getNivel(t);
                    }
                }
                tr = getString(R.string.dificultad) + " (" + nivelTotal + ")" + "\n" +
                        lista;
                Tv_dificultad.setText(tr);
                Tv_dificultad.setVisibility(View.VISIBLE);
            }
        } else {
            //COOPERATIVA
            List<Integer> referencias = partida.getReferenciaJugador();
            for (int i=0; i<referencias.size(); i++) {
                tr = jugador.getNombrexRef(referencias.get(i));
                lineas.add(tr);
            }
            // The guest count is the registro's total player count minus the players recorded in
            // the match, so 5 and 3 give 2 guests.
            tr = (registro.jugadores-partida.getNJugadores()) + " " + getString(R.string.invitados);
            lineas.add(tr);
        }
        Rv_principal.setLayoutManager(new LinearLayoutManager(getContext()));
        Rv_principal.setAdapter(new Adapter_ListaTexto(lineas));
        //PARAMETROS PRIMARIOS Y SECUNDARIOS
        List<Integer> parametrosPartida = partida.getParametrosPrimarios();
        // Primary and secondary values are joined into one list, and every block adapter receives
        // that list along with its own block index.
        parametrosPartida.addAll(partida.getParametrosSecundarios());
        //BLOQUES
        for (int i = 0; i<5; i++){
            // Only active blocks are shown; an inactive block hides both its title and its list.
            if (Juego.getDatos(index).bloqueActivo[i]){
                Tv_Id[i].setVisibility(View.VISIBLE);
                Tv_Id[i].setText(Juego.getDatos(index).bloqueTexto[i]);
                Rv_list[i].setVisibility(View.VISIBLE);
                Rv_list[i].setLayoutManager(new LinearLayoutManager(getContext()));
                Rv_list[i].setAdapter(new Adapter_Resumen_Extras(parametros, parametrosPartida, i, Juego.getDatos(index).isBloqueDual(i)));
            } else {
                Tv_Id[i].setVisibility(View.GONE);
                Rv_list[i].setVisibility(View.GONE);
            }
        }
    }

}

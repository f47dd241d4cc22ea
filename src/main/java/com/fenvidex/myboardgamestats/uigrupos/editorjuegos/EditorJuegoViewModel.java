package com.fenvidex.myboardgamestats.uigrupos.editorjuegos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosJuego;
import com.fenvidex.myboardgamestats.clasessecundarias.Dificultad;
import com.fenvidex.myboardgamestats.clasessecundarias.Parametros;
import com.fenvidex.myboardgamestats.clasestemporales.DatosXMLBgg;

import java.util.ArrayList;
import java.util.List;

/**
 * The game being edited, shared by the editor tabs and the BGG screen. Parametros and Dificultad
 * are edited apart from datosJuego and written back into it on save; the title and colours are
 * also LiveData so the editor's header follows them.
 */
public class EditorJuegoViewModel extends ViewModel {

    public DatosJuego datosJuego = new DatosJuego();
    public Parametros parametros = new Parametros();
    public Dificultad dificultad = new Dificultad();
    public DatosXMLBgg datosXMLBgg;

    // Un juego nuevo abre primero la pantalla de BGG
    public boolean autobgg = false;
    public int pestañaseleccionada = 0;
    public List<String> tabTextList = new ArrayList<>();

    public MutableLiveData<Boolean> actualizarPestañas = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> cambiarPestañas = new MutableLiveData<>(false);
    public MutableLiveData<String> titulo = new MutableLiveData<>("");
    public MutableLiveData<Integer> colorB = new MutableLiveData<>(datosJuego.colorB);
    public MutableLiveData<Integer> colorT = new MutableLiveData<>(datosJuego.colorT);

    private boolean edicion = false;
    private boolean importado = false;
    private int referenciajuego = 0;

    private List<String> listaTipoExtra = new ArrayList<>();
    private List<String> listaTipoPreparado = new ArrayList<>();

    /**
     * A game with no title yet, so the header shows its hint and saving asks for one.
     */
    public void nuevo() {
        datosJuego = new DatosJuego();
        parametros = new Parametros();
        dificultad = new Dificultad();
        datosXMLBgg = null;
        edicion = false;
        importado = false;
        referenciajuego = 0;
        autobgg = true;
        setTitulo("");
        colorT.setValue(datosJuego.colorT);
        colorB.setValue(datosJuego.colorB);
    }

    /**
     * Edits a copy of juego; its reference is kept to find it again on save.
     */
    public void cargar(DatosJuego juego) {
        datosJuego = new DatosJuego(juego.getString());
        parametros = new Parametros(datosJuego.parametros);
        dificultad = new Dificultad(datosJuego.dificultad);
        datosXMLBgg = null;
        edicion = true;
        importado = false;
        referenciajuego = juego.referencia;
        autobgg = false;
        titulo.setValue(datosJuego.titulo);
        colorT.setValue(datosJuego.colorT);
        colorB.setValue(datosJuego.colorB);
    }

    /**
     * After datosJuego.importar: the imported configuration replaces what was being edited and the
     * game keeps the reference it came with.
     */
    public void cargarConfigImportada() {
        parametros = new Parametros(datosJuego.parametros);
        dificultad = new Dificultad(datosJuego.dificultad);
        importado = true;
        titulo.setValue(datosJuego.titulo);
        colorT.setValue(datosJuego.colorT);
        colorB.setValue(datosJuego.colorB);
    }

    public boolean isEdicion() {
        return edicion;
    }

    public boolean isImportado() {
        return importado;
    }

    public int getReferenciajuego() {
        return referenciajuego;
    }

    public LiveData<String> getTitulo() {
        return titulo;
    }

    public void setTitulo(String texto) {
        datosJuego.titulo = texto;
        titulo.setValue(texto);
    }

    public void setColorT(int color) {
        datosJuego.colorT = color;
        colorT.setValue(color);
    }

    public void setColorB(int color) {
        datosJuego.colorB = color;
        colorB.setValue(color);
    }

    public void setPestañaseleccionada(int pestaña) {
        pestañaseleccionada = pestaña;
        cambiarPestañas.setValue(true);
    }

    public void setActualizarPestañas(boolean valor) {
        actualizarPestañas.setValue(valor);
    }

    public void setCambiarPestañas(boolean valor) {
        cambiarPestañas.setValue(valor);
    }

    public void setListaTipoExtra(List<String> lista) {
        listaTipoExtra = lista;
    }

    public List<String> getListaTipoExtra() {
        return listaTipoExtra;
    }

    public void setListaTipoPreparado(List<String> lista) {
        listaTipoPreparado = lista;
    }
}

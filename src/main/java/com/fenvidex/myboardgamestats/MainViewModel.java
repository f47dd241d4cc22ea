package com.fenvidex.myboardgamestats;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

// ViewModel de los objetos a guardar de forma persistente tanto durante el cambio de rotación de pantalla como en cambios de Activity

// La clase hereda de ViewModel para poder trabajar con los LiveData y mantener datos persistentes
public class MainViewModel extends ViewModel {

    // Declara variables con la información que se va a guardar de forma persistente
    private boolean EstadoRegistroCrear = true, EstadoRegistroConsolidar = true, EstadoRegistroEditar = true, EstadoRegistroPreparar = true;
    /**
     * All button states start as true and are plain fields rather than LiveData. Changing one
     * notifies no observer, so screens must read them back through the is... getters when they
     * rebuild.
     */
    private boolean EstadoJuegoCrear = true, EstadoJuegoEditar = true, EstadoJuegoImportar = true, EstadoJuegoBorrar = true;
    private boolean EstadoJugadorCrear = true, EstadoJugadorEditar = true, EstadoJugadorBorrar = true;

    /**
     * Every LiveData below keeps its value across rotation and Activity changes for as long as
     * this ViewModel lives. Each setter follows the null and change-detection rules described at
     * setCfgGrupo.
     */
    private final MutableLiveData<String> CfgGrupo = new MutableLiveData<>();
    private final MutableLiveData<String> CfgRanking = new MutableLiveData<>();
    private final MutableLiveData<String> BaseReferencias = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Log = new MutableLiveData<>();

    private final MutableLiveData<List<String>> DatosJuego = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Jugador = new MutableLiveData<>();
    private final MutableLiveData<List<String>> DatosJugadorComp = new MutableLiveData<>();
    private final MutableLiveData<List<String>> DatosJugadorCoop = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Registro = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Incidencias = new MutableLiveData<>();
    private final MutableLiveData<List<String>> RegistroH = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Usuarios = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Oponentes = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Estadisticas = new MutableLiveData<>();
    private final MutableLiveData<List<String>> Historico = new MutableLiveData<>();

    // Referencias a la documentación de Firebase
    private String GroupReference;
    private String Userdocument;
    private String UserID;

    /**
     * Plain value with no notification. It stays 0 until it is set.
     */
    private int UserLevel;
    public int getUserLevel() {return UserLevel;}
    public void setUserLevel(int userLevel) {UserLevel = userLevel;}

    private FirebaseAnalytics firebaseAnalytics;
    // Firebase variables
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;

    /**
     * Starts at 0 until a screen sets it.
     */
    int codigoAyuda;

    // Devuelve el valor del código de ayuda actualmente en la variable persistente
    public int getCodigoAyuda() {
        return codigoAyuda;
    }

    // Pone el valor del código de ayuda en la variable persisrente
    public void setCodigoAyuda(int codigoAyuda) {
        this.codigoAyuda = codigoAyuda;
    }

    // Devuelve valor de la resferencia de la colección Groups
    public String getGroupReference() {
        return GroupReference;
    }

    // Cambia el valor de la referencia de la colección Groups
    public void setGroupReference(String groupReference) {
        GroupReference = groupReference;
    }

    // Devuelve el valor de referencia de la subcolección de PersonalDatos del grupo
    // elegido en el inicio de sesión
    public String getUserdocument() {
        return Userdocument;
    }

    // Cambia el valor de referencia de la subcolección de PersonalDatos del grupo
    public void setUserdocument(String userdocument) {
        Userdocument = userdocument;
    }

    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        UserID = userID;
    }


    // Obtiene el valor de la instancia de FirebaseAnalaytics
    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    // Cambia el valor de la instancia de FirebaseAnalytics
    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    // Obtiene el valor de la instancia de FirebaseAuth
    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    // Cambia el valor de la instancia de FirebaseAuth
    public void setFirebaseAuth(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    // Obtiene el valor de la instancia de FirebaseFirestore
    public FirebaseFirestore getFirebaseFirestore() {
        return firebaseFirestore;
    }

    // Cambia el valor de la instancia de FirebaseFirestore
    public void setFirebaseFirestore(FirebaseFirestore firebaseFirestore) {
        this.firebaseFirestore = firebaseFirestore;
    }

    // Devuelve l búltimo valor cargado para los datos de Configuración durante el inicio de sesión
    public LiveData<String> getCfgGrupo() {
        return CfgGrupo;
    }

    // Añade los valores de Configuración en la variable persistente
    public void setCfgGrupo(String cfgGrupo) {
        // A null argument queues an empty string. postValue is delivered later on the main thread,
        // so the checks below still see the previous value.
        if (cfgGrupo == null) {
            CfgGrupo.postValue("");
        }
        // The first assignment goes through setValue, which is synchronous and must run on the
        // main thread, because LiveData throws if it is called from another thread. With a null
        // argument and no previous value, null is stored here and the queued empty string replaces
        // it afterwards.
        if (CfgGrupo.getValue() == null) {
            CfgGrupo.setValue(cfgGrupo);
        } else {
            // Later assignments are posted only when the text differs, so sending text equal to
            // the current value triggers no observer. For example, "abc" sent twice notifies
            // observers once.
            if (cfgGrupo != null && !cfgGrupo.equals(CfgGrupo.getValue())) {
                CfgGrupo.postValue(cfgGrupo);
            }
        }
    }

    // Devuelve l búltimo valor cargado para los datos de Ranking durante el inicio de sesión
    public LiveData<String> getCfgRanking() {
        return CfgRanking;
    }

    // Añade los valores de Ranking en la variable persistente
    public void setCfgRanking(String cfgRanking) {
        // Same rules as setCfgGrupo. A null argument queues an empty string that arrives after the
        // checks below have run.
        if (cfgRanking == null) {
            CfgRanking.postValue("");
        }
        if (CfgRanking.getValue() == null) {
            CfgRanking.setValue(cfgRanking);
        } else {
            if (cfgRanking != null && !cfgRanking.equals(CfgRanking.getValue())) {
                CfgRanking.postValue(cfgRanking);
            }
        }
    }

    // Getter / Setter de la lista Log
    public LiveData<List<String>> getLog() {
        return Log;
    }

    // Añade un valor en la variablee persistente
    public void setLog(List<String> log) {
        // Null queues a new empty list. As with the other setters, getValue below still returns
        // the previous list because the post has not been delivered yet.
        if (log == null) {
            Log.postValue(new ArrayList<>());
        }
        // Only the very first list is stored with setValue, so the first call must happen on the
        // main thread. Later calls may come from any thread, since they use postValue.
        if (Log.getValue() == null) {
            Log.setValue(log);
        } else {
            // List.equals compares the elements and their order, so a new list with the same
            // contents posts nothing. For example, ["A","B"] after ["A","B"] is ignored, while
            // ["B","A"] is posted. Passing back the same list object after editing it in place
            // also compares equal to itself and posts nothing.
            if (log != null && !log.equals(Log.getValue())) {
                Log.postValue(log);
            }
        }
    }

    // Getter / Setter de la lista de comprobación de los datos de Juegos
    public LiveData<List<String>> getDatosJuego() {
        return DatosJuego;
    }

    // Setter de la lista de datos de Juegos
    public void setDatosJuego(List<String> datosJuego) {
        // Follows the Log setter: null queues an empty list, the first value uses setValue on the
        // main thread, and later values are posted only when the contents change.
        if (datosJuego == null) {
            DatosJuego.postValue(new ArrayList<>());
        }
        if (DatosJuego.getValue() == null) {
            DatosJuego.setValue(datosJuego);
        } else {
            if (datosJuego != null && !datosJuego.equals(DatosJuego.getValue())) {
                DatosJuego.postValue(datosJuego);
            }
        }
    }

    // Getter de la lista de datos de Jugadores
    public LiveData<List<String>> getJugador() {
        return Jugador;
    }

    // Setter de la lista de datos de Jugadores
    public void setJugador(List<String> jugador) {
        // Same rules as the Log setter. Observers of getJugador fire only when the player list
        // contents change.
        if (jugador == null) {
            Jugador.postValue(new ArrayList<>());
        }
        if (Jugador.getValue() == null) {
            Jugador.setValue(jugador);
        } else {
            if (jugador != null && !jugador.equals(Jugador.getValue())) {
                Jugador.postValue(jugador);
            }
        }
    }

    // Getter / Setter de la lista de comprobación de los datos de los Jugadores
    public LiveData<List<String>> getDatosJugadorComp() {
        return DatosJugadorComp;
    }

    /**
     * Same rules as the Log setter. Observers of getDatosJugadorComp are notified only when the
     * contents change.
     */
    public void setDatosJugadorComp(List<String> datosJugadorComp) {
        if (datosJugadorComp == null) {
            DatosJugadorComp.postValue(new ArrayList<>());
        }
        if (DatosJugadorComp.getValue() == null) {
            DatosJugadorComp.setValue(datosJugadorComp);
        } else {
            if (datosJugadorComp != null && !datosJugadorComp.equals(DatosJugadorComp.getValue())) {
                DatosJugadorComp.postValue(datosJugadorComp);
            }
        }
    }

    // Getter / Setter  de la lista de comprobación de los jugadores Cooperativos
    public LiveData<List<String>> getDatosJugadorCoop() {
        return DatosJugadorCoop;
    }

    // Setter de la lista de comprobación de los jugadores Cooperativos
    public void setDatosJugadorCoop(List<String> datosJugadorCoop) {
        if (datosJugadorCoop == null) {
            DatosJugadorCoop.postValue(new ArrayList<>());
        }
        if (DatosJugadorCoop.getValue() == null) {
            DatosJugadorCoop.setValue(datosJugadorCoop);
        } else {
            if (datosJugadorCoop != null && !datosJugadorCoop.equals(DatosJugadorCoop.getValue())) {
                DatosJugadorCoop.postValue(datosJugadorCoop);
            }
        }
    }

    // Getter / Setter de la lista con los datos del Registro
    public LiveData<List<String>> getRegistro() {
        return Registro;
    }

    // Setter de la lista de datos de Registro
    public void setRegistro(List<String> registro) {
        // Same rules as the Log setter. To have observers react, build a new list with different
        // contents rather than editing the stored one in place.
        if (registro == null) {
            Registro.postValue(new ArrayList<>());
        }
        if (Registro.getValue() == null) {
            Registro.setValue(registro);
        } else {
            if (registro != null && !registro.equals(Registro.getValue())) {
                Registro.postValue(registro);
            }
        }
    }

    // Getter / Setter lista de incidencias durante el registro
    public LiveData<List<String>> getIncidencias() {
        return Incidencias;
    }

    // Setter lista de incidencias durante el registro
    public void setIncidencias(List<String> incidencias) {
        if (incidencias == null) {
            Incidencias.postValue(new ArrayList<>());
        }
        if (Incidencias.getValue() == null) {
            Incidencias.setValue(incidencias);
        } else {
            if (incidencias != null && !incidencias.equals(Incidencias.getValue())) {
                Incidencias.postValue(incidencias);
            }
        }
    }

    // Getter de la lista de la psrtida en construcción
    public LiveData<List<String>> getRegistroH() {
        return RegistroH;
    }

    // Setter de la lista de la partida en construcción
    public void setRegistroH(List<String> registroH) {
        // Holds the match being built. An unchanged list is not reposted, so observers fire only
        // on real content changes.
        if (registroH == null) {
            RegistroH.postValue(new ArrayList<>());
        }
        if (RegistroH.getValue() == null) {
            RegistroH.setValue(registroH);
        } else {
            if (registroH != null && !registroH.equals(RegistroH.getValue())) {
                RegistroH.postValue(registroH);
            }
        }
    }

    // Getter / Setter de la lista de preparación del ranking
    public LiveData<List<String>> getUsuarios() {
        return Usuarios;
    }

    // Getter / Setter de la lista de preparación del ranking
    public void setUsuarios(List<String> usuarios) {
        if (usuarios == null) {
            Usuarios.postValue(new ArrayList<>());
        }
        if (Usuarios.getValue() == null) {
            Usuarios.setValue(usuarios);
        } else {
            if (usuarios != null && !usuarios.equals(Usuarios.getValue())) {
                Usuarios.postValue(usuarios);
            }
        }
    }

    // Getter de la lista de oponentes
    public LiveData<List<String>> getOponentes() {
        return Oponentes;
    }

    // Setter de la lista de oponentes
    public void setOponentes(List<String> oponentes) {
        if (oponentes == null) {
            Oponentes.postValue(new ArrayList<>());
        }
        if (Oponentes.getValue() == null) {
            Oponentes.setValue(oponentes);
        } else {
            if (oponentes != null && !oponentes.equals(Oponentes.getValue())) {
                Oponentes.postValue(oponentes);
            }
        }
    }

    // Getter de la lista de calculo de las estadísticas
    public LiveData<List<String>> getEstadisticas() {
        return Estadisticas;
    }

    // Setter de la lista de calculo de las estadísticas
    public void setEstadisticas(List<String> estadisticas) {
        // Same rules as the Log setter. Because delivery after the first value is asynchronous,
        // getEstadisticas().getValue() read right after this call may still return the old list.
        if (estadisticas == null) {
            Estadisticas.postValue(new ArrayList<>());
        }
        if (Estadisticas.getValue() == null) {
            Estadisticas.setValue(estadisticas);
        } else {
            if (estadisticas != null && !estadisticas.equals(Estadisticas.getValue())) {
                Estadisticas.postValue(estadisticas);
            }
        }
    }

    // Getter de la lista de calculo del histórico
    public LiveData<List<String>> getHistorico() {
        return Historico;
    }

    // Setter de la lista de calculo del histórico
    public void setHistorico(List<String> historico) {
        if (historico == null) {
            Historico.postValue(new ArrayList<>());
        }
        if (Historico.getValue() == null) {
            Historico.setValue(historico);
        } else {
            if (historico != null && !historico.equals(Historico.getValue())) {
                Historico.postValue(historico);
            }
        }
    }

    // Getter / Setter referencia a la base de datos para el crédito de las imágenes utilizadas
    public LiveData<String> getBaseReferencias() {
        return BaseReferencias;
    }

    /**
     * Same rules as setCfgGrupo. A null argument becomes an empty string once the queued post is
     * delivered.
     */
    public void setBaseReferencias(String baseReferencias) {
        if (baseReferencias == null) {
            BaseReferencias.postValue("");
        }
        if (BaseReferencias.getValue() == null) {
            BaseReferencias.setValue(baseReferencias);
        } else {
            if (baseReferencias != null && !baseReferencias.equals(BaseReferencias.getValue())) {
                BaseReferencias.postValue(baseReferencias);
            }
        }
    }

    // Getters / Setters estados botones de la interfaz

    public boolean isEstadoRegistroCrear() {
        return EstadoRegistroCrear;
    }

    public void setEstadoRegistroCrear(boolean estadoRegistroCrear) {
        this.EstadoRegistroCrear = estadoRegistroCrear;
    }

    public boolean isEstadoRegistroConsolidar() {
        return EstadoRegistroConsolidar;
    }

    public void setEstadoRegistroConsolidar(boolean estadoRegistroConsolidar) {
        this.EstadoRegistroConsolidar = estadoRegistroConsolidar;
    }

    public boolean isEstadoRegistroEditar() {
        return EstadoRegistroEditar;
    }

    public void setEstadoRegistroEditar(boolean EstadoRegistroEditar) {
        this.EstadoRegistroEditar = EstadoRegistroEditar;
    }

    public boolean isEstadoRegistroPreparar() {
        return EstadoRegistroPreparar;
    }

    public void setEstadoRegistroPreparar(boolean EstadoRegistroPreparar) {
        this.EstadoRegistroPreparar = EstadoRegistroPreparar;
    }

    public boolean isEstadoJuegoCrear() {
        return EstadoJuegoCrear;
    }

    public void setEstadoJuegoCrear(boolean estadoJuegoCrear) {
        this.EstadoJuegoCrear = estadoJuegoCrear;
    }

    public boolean isEstadoJuegoEditar() {
        return EstadoJuegoEditar;
    }

    public void setEstadoJuegoEditar(boolean estadoJuegoEditar) {
        this.EstadoJuegoEditar = estadoJuegoEditar;
    }

    public boolean isEstadoJuegoImportar() {
        return EstadoJuegoImportar;
    }

    public void setEstadoJuegoImportar(boolean estadoJuegoImportar) {
        this.EstadoJuegoImportar = estadoJuegoImportar;
    }

    public boolean isEstadoJuegoBorrar() {
        return EstadoJuegoBorrar;
    }

    public void setEstadoJuegoBorrar(boolean estadoJuegoBorrar) {
        this.EstadoJuegoBorrar = estadoJuegoBorrar;
    }

    public boolean isEstadoJugadorCrear() {
        return EstadoJugadorCrear;
    }

    public void setEstadoJugadorCrear(boolean estadoJugadorCrear) {
        this.EstadoJugadorCrear = estadoJugadorCrear;
    }

    public boolean isEstadoJugadorEditar() {
        return EstadoJugadorEditar;
    }

    public void setEstadoJugadorEditar(boolean estadoJugadorEditar) {
        this.EstadoJugadorEditar = estadoJugadorEditar;
    }

    public boolean isEstadoJugadorBorrar() {
        return EstadoJugadorBorrar;
    }

    public void setEstadoJugadorBorrar(boolean estadoJugadorBorrar) {
        this.EstadoJugadorBorrar = estadoJugadorBorrar;
    }

    /**
     * Resets all eleven button states to true, the same values they start with. No observer is
     * notified because they are plain fields.
     */
    public void setTrue() {
        EstadoRegistroCrear = true; EstadoRegistroConsolidar = true; EstadoRegistroEditar = true; EstadoRegistroPreparar = true;
        EstadoJuegoCrear = true; EstadoJuegoEditar = true; EstadoJuegoImportar = true; EstadoJuegoBorrar = true;
        EstadoJugadorCrear = true; EstadoJugadorEditar = true; EstadoJugadorBorrar = true;
    }
}

package com.fenvidex.myboardgamestats;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fenvidex.myboardgamestats.clasesprimarias.DatosGrupo;
import com.fenvidex.myboardgamestats.clasesprimarias.DatosPersonalManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class PersonalViewModel extends ViewModel {

    private String Userdocument;
    private String UserID;
    public List<DatosGrupo> datosGrupos;
    /**
     * Replaced by setPersonalSnapshot with a manager built from the snapshot's DatosPersonal
     * field.
     */
    public DatosPersonalManager datosPersonalManager = new DatosPersonalManager();
    private Boolean[] groupSnapshotCheck;
    private DocumentSnapshot[] groupSnapshots;
    private DocumentSnapshot personalSnapshot;

    // Datos del Registro de Partida para escribir en PartidaPersonalManager del grupo
    private final MutableLiveData<List<String>> partidaPersonalManager = new MutableLiveData<>();

    // Código de ayuda para cada vista
    int codigoAyuda;
    public int getCodigoAyuda() {return codigoAyuda;}
    public void setCodigoAyuda(int codigoAyuda) {this.codigoAyuda = codigoAyuda;}

    // Referencias a la documentación de Firebase
    public String getUserdocument() {
        return Userdocument;
    }
    public void setUserdocument(String userdocument) {
        Userdocument = userdocument;
    }
    public String getUserID() {return UserID;}

    // Firebase variables
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;

    // Getters/Setters para las instancias de Firebase
    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
    public void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }
    public FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }
    public void setFirebaseAuth(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }
    public FirebaseFirestore getFirebaseFirestore() {
        return firebaseFirestore;
    }
    public void setFirebaseFirestore(FirebaseFirestore firebaseFirestore) {
        this.firebaseFirestore = firebaseFirestore;
    }

    /**
     * The index must be below the number of groups from the last setPersonalSnapshot. This returns
     * null until that group's snapshot has been stored.
     */
    public DocumentSnapshot getGroupSnapshot(int i) {
        return groupSnapshots[i];
    }

    /**
     * Must be called after setPersonalSnapshot, which creates both arrays. Before that they are
     * null.
     */
    public void setGroupSnapshot(int i, DocumentSnapshot groupSnapshot) {
        groupSnapshotCheck[i] = true;
        this.groupSnapshots[i] = groupSnapshot;
    }

    /**
     * Must run on the main thread because of setValue on the Registro list. A snapshot without a
     * DatosGrupo list has no groups. Calling this again discards every group
     * snapshot already received.
     */
    public void setPersonalSnapshot(DocumentSnapshot personalSnapshot) {
        UserID = personalSnapshot.getString("UserId");
        this.datosPersonalManager = new DatosPersonalManager((List<String>) personalSnapshot.get("DatosPersonal"));
        partidaPersonalManager.setValue((List<String>) personalSnapshot.get("Registro"));

        datosGrupos = new ArrayList<>();
        List<String> listaGrupos = (List<String>) personalSnapshot.get("DatosGrupo");
        for (int i = 0; listaGrupos != null && i < listaGrupos.size(); i++) {
            datosGrupos.add(new DatosGrupo(listaGrupos.get(i)));
        }

        this.personalSnapshot = personalSnapshot;
        groupSnapshotCheck = new Boolean[datosGrupos.size()];
        groupSnapshots = new DocumentSnapshot[datosGrupos.size()];
        // Boolean[] elements start as null, and checkData unboxes them, so each flag is set to
        // false explicitly.
        for (int i = 0; i < datosGrupos.size(); i++) {
            groupSnapshotCheck[i] = false;
        }
    }

    public DocumentSnapshot getPersonalSnapshot() {
        return personalSnapshot;
    }

    // Comprueba que se han recibido los datos de todos los grupos
    public boolean checkData() {
        for (int i = 0; i < groupSnapshotCheck.length; i++) {
            if (!groupSnapshotCheck[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * postValue lets the registro be set from any thread. The value reaches observers later.
     */
    public void setPartidaPersonalManager(List<String> registro) {
        partidaPersonalManager.postValue(registro);
    }


    // Getter de la lista de la psrtida en construcción
    public LiveData<List<String>> getPartidaPersonalManager() {
        return partidaPersonalManager;
    }
}

// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase.firestore): one document of the in-memory
// store. Writes are applied at once; the returned tasks call their listeners on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String ruta;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String ruta, String id) {
        this.firestore = firestore;
        this.ruta = ruta;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.leer(ruta));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        return firestore.escribir(new FirebaseFirestore.Escritura(ruta, (Map<String, Object>) data, true));
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.escribir(new FirebaseFirestore.Escritura(ruta, data, false));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return update(FirebaseFirestore.campos(field, value, moreFieldsAndValues));
    }

    /** A first snapshot comes right after registering, then one after every write of this document. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<DocumentSnapshot> listener) {
        return firestore.escuchar(ruta, listener);
    }
}

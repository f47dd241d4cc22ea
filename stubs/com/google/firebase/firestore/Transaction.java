// Stand-in for Cloud Firestore's Transaction (com.google.firebase.firestore): reads go straight to the in-memory
// store; writes are kept, their values copied at the call, and applied together when the function returns.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Transaction {

    private final FirebaseFirestore firestore;
    final List<FirebaseFirestore.Escritura> escrituras = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return firestore.leer(documentRef.ruta);
    }

    @SuppressWarnings("unchecked")
    public Transaction set(DocumentReference documentRef, Object data) {
        escrituras.add(new FirebaseFirestore.Escritura(documentRef.ruta, (Map<String, Object>) data, true));
        return this;
    }

    public Transaction update(DocumentReference documentRef, Map<String, Object> data) {
        escrituras.add(new FirebaseFirestore.Escritura(documentRef.ruta, data, false));
        return this;
    }

    public Transaction update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        return update(documentRef, FirebaseFirestore.campos(field, value, moreFieldsAndValues));
    }

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }
}

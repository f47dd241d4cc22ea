// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase.firestore): the fields of a document as they
// were when read (none when it does not exist). Each get returns a fresh copy.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> datos;

    DocumentSnapshot(Map<String, Object> datos) {
        this.datos = datos;
    }

    public boolean exists() {
        return datos != null;
    }

    public Object get(String field) {
        return datos == null ? null : FirebaseFirestore.copia(datos.get(field));
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        return (Long) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Date getDate(String field) {
        Timestamp valor = (Timestamp) get(field);
        return valor == null ? null : valor.toDate();
    }
}

// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase.firestore): hands out the collection's
// documents, by id or with a new auto id of 20 letters and digits.
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference {

    private static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom AZAR = new SecureRandom();

    private final FirebaseFirestore firestore;
    private final String ruta;

    CollectionReference(FirebaseFirestore firestore, String ruta) {
        this.firestore = firestore;
        this.ruta = ruta;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, ruta + "/" + documentPath, documentPath);
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(CARACTERES.charAt(AZAR.nextInt(CARACTERES.length())));
        return document(id.toString());
    }
}

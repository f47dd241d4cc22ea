// Stand-in for Cloud Firestore's FirebaseFirestoreException (com.google.firebase.firestore): the failure of a
// transaction read or a write, with its code (NOT_FOUND: an update of a missing document).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}

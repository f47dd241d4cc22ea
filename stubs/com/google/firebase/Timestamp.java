// Stand-in for com.google.firebase.Timestamp (Cloud Firestore's time value): a point in time kept in milliseconds.
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    private final long milisegundos;

    public Timestamp(Date date) {
        milisegundos = date.getTime();
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(milisegundos);
    }
}

// Stand-in for Cloud Firestore's MetadataChanges (com.google.firebase.firestore). The in-memory store has no
// metadata-only changes, so the choice changes nothing.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}

// Stand-in for Firebase Storage (com.google.firebase.storage): the bucket is a local folder, the Java system
// property "myboardgamestats.storage" (default stubs/storage/, relative to the working directory).
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCIA = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCIA;
    }

    /** "gs://bucket/name": the file name within the folder is what follows the bucket. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        return new StorageReference(fullUrl.substring(fullUrl.indexOf('/', "gs://".length()) + 1));
    }
}

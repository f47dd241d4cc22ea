// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage): a file of the local folder that
// stands for the bucket (see FirebaseStorage).
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String nombre;

    StorageReference(String nombre) {
        this.nombre = nombre;
    }

    /** Copies the file at once; the task fails when the folder has no such file. */
    public FileDownloadTask getFile(File destinationFile) {
        File origen = new File(System.getProperty("myboardgamestats.storage", "stubs/storage/"), nombre);
        TaskCompletionSource<Void> descarga = new TaskCompletionSource<>();
        try {
            Files.copy(origen.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            descarga.setResult(null);
        } catch (IOException e) {
            descarga.setException(e);
        }
        return new FileDownloadTask(descarga.getTask());
    }
}

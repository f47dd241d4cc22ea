// Stand-in for Cloud Firestore (com.google.firebase.firestore): an in-memory document store for the process.
// Documents are kept by path ("Grupos/{id}"); every write stores a new copy of the document, so snapshots taken
// earlier keep what they read. Snapshot listeners hear of every committed write of their document on the main thread.
// The server's own content (the seed) is read at the first getInstance() from a folder, the Java system property
// "myboardgamestats.firestore" (default stubs/firestore/): one file <collection>/<document>.json per document.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instancia;

    private final Map<String, Map<String, Object>> documentos = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> oyentes = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instancia == null) {
            instancia = new FirebaseFirestore();
            instancia.cargar(new File(System.getProperty("myboardgamestats.firestore", "stubs/firestore/")));
        }
        return instancia;
    }

    /** Each folder is a collection and each JSON file in it a document; a folder that does not exist is no data. */
    private void cargar(File carpeta) {
        File[] colecciones = carpeta.listFiles(File::isDirectory);
        if (colecciones == null) return;
        for (File coleccion : colecciones) {
            for (File archivo : coleccion.listFiles((dir, nombre) -> nombre.endsWith(".json"))) {
                try {
                    JSONObject json = new JSONObject(new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8));
                    Map<String, Object> documento = new HashMap<>();
                    for (Iterator<String> campos = json.keys(); campos.hasNext(); ) {
                        String campo = campos.next();
                        documento.put(campo, valor(json.get(campo)));
                    }
                    String nombre = archivo.getName();
                    documentos.put(coleccion.getName() + "/" + nombre.substring(0, nombre.length() - ".json".length()), documento);
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Firestore seed " + archivo + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /** Numbers become Long, arrays lists, and an object {"timestamp": "<ISO instant>"} a Timestamp. */
    private static Object valor(Object json) throws JSONException {
        if (json instanceof Number) return ((Number) json).longValue();
        if (json instanceof JSONArray) {
            List<Object> lista = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) lista.add(valor(((JSONArray) json).get(i)));
            return lista;
        }
        if (json instanceof JSONObject) {
            return new Timestamp(Date.from(Instant.parse(((JSONObject) json).getString("timestamp"))));
        }
        return json;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * The function runs on the caller's thread; its writes are applied together when it returns, or none when it
     * throws (the task then fails with that exception).
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        TaskCompletionSource<TResult> resultado = new TaskCompletionSource<>();
        Transaction transaction = new Transaction(this);
        try {
            TResult valor = updateFunction.apply(transaction);
            aplicar(transaction.escrituras);
            resultado.setResult(valor);
        } catch (Exception e) {
            resultado.setException(e);
        }
        return resultado.getTask();
    }

    synchronized DocumentSnapshot leer(String ruta) {
        return new DocumentSnapshot(documentos.get(ruta));
    }

    Task<Void> escribir(Escritura escritura) {
        List<Escritura> escrituras = new ArrayList<>();
        escrituras.add(escritura);
        try {
            aplicar(escrituras);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * All or nothing: an update of a missing document fails (NOT_FOUND) before anything is stored. An update with
     * no fields is no write at all.
     */
    private synchronized void aplicar(List<Escritura> escrituras) throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> nuevos = new LinkedHashMap<>();
        for (Escritura e : escrituras) {
            if (!e.reemplazar && e.campos.isEmpty()) continue;
            Map<String, Object> actual = nuevos.containsKey(e.ruta) ? nuevos.get(e.ruta) : documentos.get(e.ruta);
            if (!e.reemplazar && actual == null) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + e.ruta,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
            Map<String, Object> documento = e.reemplazar ? new HashMap<>() : new HashMap<>(actual);
            documento.putAll(e.campos);
            nuevos.put(e.ruta, documento);
        }
        documentos.putAll(nuevos);
        for (String ruta : nuevos.keySet()) {
            List<EventListener<DocumentSnapshot>> lista = oyentes.get(ruta);
            if (lista != null) {
                for (EventListener<DocumentSnapshot> oyente : lista) avisar(ruta, oyente);
            }
        }
    }

    synchronized ListenerRegistration escuchar(String ruta, EventListener<DocumentSnapshot> listener) {
        // one object per registration, so that removing one leaves another of the same listener
        EventListener<DocumentSnapshot> oyente = listener::onEvent;
        List<EventListener<DocumentSnapshot>> lista = oyentes.get(ruta);
        if (lista == null) {
            lista = new ArrayList<>();
            oyentes.put(ruta, lista);
        }
        lista.add(oyente);
        avisar(ruta, oyente);
        return () -> {
            synchronized (this) {
                oyentes.get(ruta).remove(oyente);
            }
        };
    }

    /** The snapshot is taken now and delivered on the main thread, unless the listener has been removed by then. */
    private void avisar(String ruta, EventListener<DocumentSnapshot> oyente) {
        DocumentSnapshot snapshot = leer(ruta);
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean activo;
            synchronized (this) {
                activo = oyentes.get(ruta).contains(oyente);
            }
            if (activo) oyente.onEvent(snapshot, null);
        });
    }

    /** Values are copied when written and when read: whole numbers become Long, lists new ArrayLists. */
    @SuppressWarnings("unchecked")
    static Object copia(Object valor) {
        if (valor instanceof Integer || valor instanceof Short || valor instanceof Byte) {
            return ((Number) valor).longValue();
        }
        if (valor instanceof List) {
            List<Object> lista = new ArrayList<>();
            for (Object elemento : (List<Object>) valor) lista.add(copia(elemento));
            return lista;
        }
        if (valor instanceof Map) {
            Map<String, Object> mapa = new HashMap<>();
            for (Map.Entry<String, Object> campo : ((Map<String, Object>) valor).entrySet()) {
                mapa.put(campo.getKey(), copia(campo.getValue()));
            }
            return mapa;
        }
        return valor;
    }

    static Map<String, Object> campos(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> mapa = new HashMap<>();
        mapa.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            mapa.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return mapa;
    }

    /** A set (reemplazar) or an update of one document, its values copied when the write is made. */
    static class Escritura {
        final String ruta;
        final Map<String, Object> campos;
        final boolean reemplazar;

        @SuppressWarnings("unchecked")
        Escritura(String ruta, Map<String, Object> campos, boolean reemplazar) {
            this.ruta = ruta;
            this.campos = (Map<String, Object>) copia(campos);
            this.reemplazar = reemplazar;
        }
    }
}

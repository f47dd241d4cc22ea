// Stand-in for Firebase Storage's FileDownloadTask (com.google.firebase.storage): a Task that passes everything on
// to the task of the copy.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Firebase's FileDownloadTask is a StorageTask that yields a TaskSnapshot and offers progress,
 * pause and cancel; this stub is a plain Task<Void>, so its result carries no snapshot.
 */
public class FileDownloadTask extends Task<Void> {

    private final Task<Void> copia;

    FileDownloadTask(Task<Void> copia) {
        this.copia = copia;
    }

    @Override
    public boolean isComplete() {
        return copia.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return copia.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return copia.isCanceled();
    }

    @Override
    public Void getResult() {
        return copia.getResult();
    }

    @Override
    public <X extends Throwable> Void getResult(Class<X> exceptionType) throws X {
        return copia.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return copia.getException();
    }

    @Override
    public Task<Void> addOnSuccessListener(OnSuccessListener<? super Void> listener) {
        copia.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<Void> addOnSuccessListener(Executor executor, OnSuccessListener<? super Void> listener) {
        copia.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<Void> addOnSuccessListener(Activity activity, OnSuccessListener<? super Void> listener) {
        copia.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<Void> addOnFailureListener(OnFailureListener listener) {
        copia.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<Void> addOnFailureListener(Executor executor, OnFailureListener listener) {
        copia.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<Void> addOnFailureListener(Activity activity, OnFailureListener listener) {
        copia.addOnFailureListener(activity, listener);
        return this;
    }
}

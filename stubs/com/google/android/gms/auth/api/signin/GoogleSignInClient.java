// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): its sign-in intent
// asks the device for an account (action com.google.android.gms.auth.GOOGLE_SIGN_IN, no component).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Nothing is remembered between sign-ins here, so there is nothing to forget. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}

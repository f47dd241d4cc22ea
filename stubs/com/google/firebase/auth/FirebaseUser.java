// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase.auth): an account of the in-memory
// sign-in service.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * updatePassword always succeeds at once here; Firebase can reject weak passwords or stale
 * sign-ins.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }
}

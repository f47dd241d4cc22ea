// Stand-in for Firebase Authentication (com.google.firebase.auth): a sign-in service whose accounts live in memory
// for the process, by e-mail. E-mail accounts have a password; a Google credential signs in to its e-mail's
// account, creating it (with no password) the first time. Uids are 28 letters and digits.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCIA = new FirebaseAuth();
    private static final String CARACTERES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom AZAR = new SecureRandom();

    private final Map<String, FirebaseUser> cuentas = new HashMap<>();
    private FirebaseUser usuarioActual;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCIA;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return usuarioActual;
    }

    public synchronized void signOut() {
        usuarioActual = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (cuentas.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        return entrar(nuevaCuenta(email, password));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser cuenta = cuentas.get(email);
        if (cuenta == null) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        if (!password.equals(cuenta.password)) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        }
        return entrar(cuenta);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!cuentas.containsKey(email)) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser cuenta = cuentas.get(credential.email);
        return entrar(cuenta != null ? cuenta : nuevaCuenta(credential.email, null));
    }

    private FirebaseUser nuevaCuenta(String email, String password) {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(CARACTERES.charAt(AZAR.nextInt(CARACTERES.length())));
        FirebaseUser cuenta = new FirebaseUser(uid.toString(), email, password);
        cuentas.put(email, cuenta);
        return cuenta;
    }

    /** The user is current as soon as the task is made, before its listeners run. */
    private Task<AuthResult> entrar(FirebaseUser cuenta) {
        usuarioActual = cuenta;
        return Tasks.forResult(new AuthResult() {
        });
    }
}

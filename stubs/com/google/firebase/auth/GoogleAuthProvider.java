// Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase.auth). The id token of the
// Google Sign-In stand-in is the account's e-mail.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

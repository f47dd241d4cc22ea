// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase.auth): the e-mail of a Google account.
package com.google.firebase.auth;

public class AuthCredential {

    final String email;

    AuthCredential(String email) {
        this.email = email;
    }
}

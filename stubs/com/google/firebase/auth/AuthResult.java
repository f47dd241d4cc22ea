// Stand-in for Firebase Authentication's AuthResult (com.google.firebase.auth): the result of a sign-in, which the
// app never reads.
package com.google.firebase.auth;

public interface AuthResult {
}

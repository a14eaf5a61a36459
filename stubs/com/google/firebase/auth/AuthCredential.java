// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential, which is not served: a
// credential that a FirebaseUser stand-in is linked with.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}

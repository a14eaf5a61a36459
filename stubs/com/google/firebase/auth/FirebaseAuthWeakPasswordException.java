// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthWeakPasswordException, which
// is not served: the FirebaseAuth stand-in refuses a password shorter than six characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String errorCode, String message) {
        super(errorCode, message);
    }
}

// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthInvalidUserException, which is not served:
// thrown (as a Task's exception) by the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}

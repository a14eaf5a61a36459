// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthUserCollisionException, which is not served:
// thrown (as a Task's exception) by the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}

// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthException, which is not
// served: a refusal of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String errorCode, String message) {
        // Drops errorCode; library's getErrorCode returns it.
        super(message);
    }
}

// Stand-in for Firebase's com.google.firebase.FirebaseException (firebase-common), which is not
// served: the base of the Auth stand-in's exceptions.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}

// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult, which is not served: the
// result of a sign-in or link through the FirebaseAuth stand-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}

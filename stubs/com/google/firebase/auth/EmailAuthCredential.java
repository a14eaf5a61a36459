// Stand-in for Firebase Auth's com.google.firebase.auth.EmailAuthCredential, which is not served:
// an email and password, made by EmailAuthProvider.getCredential.
package com.google.firebase.auth;

public class EmailAuthCredential extends AuthCredential {

    final String email;
    final String password;

    EmailAuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}

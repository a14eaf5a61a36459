// Stand-in for Firebase Auth's com.google.firebase.auth.EmailAuthProvider, which is not served:
// makes email/password credentials for the FirebaseAuth stand-in.
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static final String PROVIDER_ID = "password";
    public static final String EMAIL_PASSWORD_SIGN_IN_METHOD = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new EmailAuthCredential(email, password);
    }
}

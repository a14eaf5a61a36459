// Stand-in for Firebase Auth's com.google.firebase.auth.SignInMethodQueryResult, which is not
// served: the sign-in methods the FirebaseAuth stand-in knows for an email.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {

    List<String> getSignInMethods();
}

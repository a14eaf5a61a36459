// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser, which is not served: a user
// of the FirebaseAuth stand-in (anonymous or with email/password), with its profile.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    boolean anonymous;
    String email;
    private String displayName;

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in's accounts (email or anonymous) have no phone number. */
    public String getPhoneNumber() {
        return null;
    }

    /** The stand-in's accounts have no profile photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** Gives this user the credential's email and password (an anonymous user becomes a permanent one). */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (auth) {
            // A request built without setDisplayName clears the name here; the library leaves the
            // name unchanged when it was not set.
            displayName = request.getDisplayName();
        }
        return Tasks.forResult(null);
    }
}

// Stand-in for Firebase Auth's com.google.firebase.auth.UserProfileChangeRequest, which is not
// served: the display name to set on a FirebaseUser stand-in.
package com.google.firebase.auth;

public class UserProfileChangeRequest {

    private final String displayName;

    UserProfileChangeRequest(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Lacks the library's setPhotoUri; only a display name is carried.
     */
    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName);
        }
    }
}

// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.AuthUI, which is not served: builds the
// Intent of the stand-in's email sign-in screen (SignInActivity, working on the FirebaseAuth
// stand-in) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {

    private static AuthUI instance;

    private AuthUI() {
    }

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * Signs out of FirebaseAuth synchronously and returns an already-completed Task. FirebaseUI
     * also signs out of the identity providers and completes its Task later.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** A sign-in provider of the sign-in screen; the stand-in has the email provider. */
    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig(EmailAuthProvider.PROVIDER_ID);
            }
        }
    }

    public final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private String tosUrl;
        private String privacyPolicyUrl;
        private int logo;
        private int theme;

        private SignInIntentBuilder() {
        }

        /**
         * Any provider other than email throws IllegalArgumentException in this stub, whereas
         * FirebaseUI accepts its other providers, such as Google or phone.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                if (!EmailAuthProvider.PROVIDER_ID.equals(config.getProviderId())) {
                    throw new IllegalArgumentException("Unknown provider: " + config.getProviderId());
                }
                providers.add(config);
            }
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            Context context = com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent(context, SignInActivity.class);
            intent.putExtra(SignInActivity.EXTRA_TOS_URL, tosUrl);
            intent.putExtra(SignInActivity.EXTRA_PRIVACY_URL, privacyPolicyUrl);
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            intent.putExtra(SignInActivity.EXTRA_THEME, theme);
            return intent;
        }
    }
}

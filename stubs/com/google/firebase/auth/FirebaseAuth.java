// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth, which is not served: a
// sign-in service of this process. It keeps email/password accounts and anonymous users in
// memory, signs them in and out, and answers through Play Services Tasks.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** Email/password accounts of this process, by lower-case email. */
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /**
     * Needs no FirebaseApp here; the library's getInstance throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Null after every process start here, since sign-in lives only in memory; the library
     * restores the signed-in user from disk.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns a Task that is already complete; the library's Task completes only after the server
     * answers.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        try {
            FirebaseUser user = new FirebaseUser(this, newUid(), false);
            register(user, email, password);
            currentUser = user;
            return Tasks.forResult(new Result(user));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = key(email);
        FirebaseUser user = key != null ? accounts.get(key) : null;
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (password == null || !password.equals(passwords.get(key))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return Tasks.forResult(new Result(user));
    }

    /** Signs in a new anonymous user; an anonymous user already signed in stays. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(this, newUid(), true);
        }
        return Tasks.forResult(new Result(currentUser));
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (!isValidEmail(email)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted."));
        }
        final List<String> methods = accounts.containsKey(key(email))
                ? Collections.singletonList(EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD)
                : Collections.<String>emptyList();
        return Tasks.forResult(new SignInMethodQueryResult() {
            @Override
            public List<String> getSignInMethods() {
                return new ArrayList<>(methods);
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Gives the user an email and password, after the checks the service makes. */
    synchronized void register(FirebaseUser user, String email, String password) throws FirebaseAuthException {
        if (!isValidEmail(email)) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted.");
        }
        if (accounts.containsKey(key(email))) {
            throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            throw new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. Password should be at least 6 characters");
        }
        accounts.put(key(email), user);
        passwords.put(key(email), password);
        user.email = email.trim();
        user.anonymous = false;
    }

    /**
     * Only email credentials link here; the library also links credentials of other providers,
     * such as phone or Google sign-in.
     */
    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (!(credential instanceof EmailAuthCredential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed."));
        }
        if (user.email != null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                    "User has already been linked to the given provider."));
        }
        EmailAuthCredential emailCredential = (EmailAuthCredential) credential;
        try {
            register(user, emailCredential.email, emailCredential.password);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new Result(user));
    }

    private static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    private static String key(String email) {
        return email == null ? null : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private static final class Result implements AuthResult {
        private final FirebaseUser user;

        Result(FirebaseUser user) {
            this.user = user;
        }

        @Override
        public FirebaseUser getUser() {
            return user;
        }
    }
}

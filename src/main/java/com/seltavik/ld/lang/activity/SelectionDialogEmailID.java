/*
 * Returns an email at once if the current Firebase user already has one and is not anonymous.
 * Otherwise it launches the email sign-in flow and waits for its result in onActivityResult. Both
 * successful paths end in returnAccount, which sets the pref, fills the result and finishes; any
 * other outcome finishes with RESULT_CANCELED.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;

import app.language.AppUtils;

/**
 * Account step of a contribution: signs the user in by email (FirebaseUI) unless an email account
 * is already signed in, and returns the account's email as the String extra value, with the pref
 * is_contribute set so that the caller goes on with the save.
 */
public class SelectionDialogEmailID extends AppCompatActivity {

    /**
     * Request code that ties the sign-in result in onActivityResult back to the launch in
     * onCreate.
     */
    public static final int SIGN_IN_REQUEST = 990;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A guest or an account without an email falls through to sign-in.
        if (user != null && !user.isAnonymous() && user.getEmail() != null) {
            returnAccount(user);
            return;
        }
        // After a recreation, such as a rotation, the sign-in screen is already open and its
        // result still arrives, so it is started only on the first creation.
        if (savedInstanceState == null) {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.EmailBuilder().build()))
                    .build(), SIGN_IN_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_REQUEST) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Cancelling sign-in or ending with an account that has no email returns
            // RESULT_CANCELED and no value.
            if (resultCode == Activity.RESULT_OK && user != null && user.getEmail() != null) {
                returnAccount(user);
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    public void returnAccount(FirebaseUser user) {
        // The contribution that waited on this step resumes in the caller's onActivityResult.
        getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE).edit().putBoolean("is_contribute", true).commit();
        Intent result = new Intent();
        result.putExtra("value", user.getEmail());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}

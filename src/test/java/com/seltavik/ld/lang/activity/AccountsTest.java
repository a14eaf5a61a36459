/*
 * Exercises the drawer header's account flows through the screens' own taps. It covers email
 * sign-in through the sign-in screen, continuing as a guest and linking that guest to a new or an
 * existing email account, signing out, and adding and removing a word favourite under the
 * signed-in user in Firestore. The helpers chain the header clicks and dialog buttons each flow
 * needs, and header reads back what the header shows after each step. Every test starts from
 * AppRun.freshProcess, with nobody signed in.
 */
package com.seltavik.ld.lang.activity;

import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.tap;
import static com.seltavik.ld.lang.activity.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.service.MigrateAnonymousUserDataToPrimary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Accounts from the drawer header: email sign-in, guest link (new and existing account), sign-out, cloud favourites. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Counts up across all tests of the run, so no two tests use the same email.
     */
    private static int accounts;

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    private static String newEmail() {
        return "user" + (++accounts) + "@example.com";
    }

    private static String header(HomeActivity home) {
        return ((TextView) home.navView.getHeaderView(0).findViewById(R.id.nav_header_textView)).getText().toString();
    }

    /** Taps the header's "Sign in", then the login choice dialog's row. */
    private static void chooseLogin(HomeActivity home, int row) {
        // userNameView is a static of the navigation activity, so it is the header view of the
        // screen that set it last.
        ActionBarWithNavigationActivity.userNameView.performClick();
        // The latest dialog is the login choice that this click has just opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    /** Header "Sign in" → "Sign in with email" → the sign-in screen → back to home with its result. */
    private static void signInWithEmail(HomeActivity home, String email, String name, String password) throws Exception {
        chooseLogin(home, R.id.rl_login_mail);
        SignInActivity screen = (SignInActivity) next(home);
        screen.emailField.setText(email);
        screen.nameField.setText(name);
        screen.passwordField.setText(password);
        screen.signInButton.performClick();
        idle();
        // The sign-in screen's result is handed to home explicitly, as the system would deliver
        // it.
        AppRun.result(home, screen);
    }

    /** The header of a signed-in guest opens the link dialog; Next with the email. */
    private static Dialog linkDialogAfterEmail(HomeActivity home, String email) {
        ActionBarWithNavigationActivity.userNameView.performClick();
        // For a signed-in guest the header click opens the link dialog instead of the login
        // choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_email)).setText(email);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Idling lets the email check answer, and that answer decides which fields the dialog
        // shows next.
        idle();
        return dialog;
    }

    private static void okWith(Dialog dialog, String name, String password) {
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_password)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private static DocumentReference favourite(String uid, int wordId) {
        // A favourite is the document language_ followed by the word id, in the user's collection
        // as MigrateAnonymousUserDataToPrimary builds it.
        return MigrateAnonymousUserDataToPrimary.favourites(FirebaseFirestore.getInstance(), uid).document("language_" + wordId);
    }

    @Test
    public void headerSignInWithEmailShowsTheUser() throws Exception {
        HomeActivity home = start(true);
        signInWithEmail(home, newEmail(), "Ada Lovelace", "secret1");
        assertEquals("Ada Lovelace", header(home));
        assertTrue(home.navView.getMenu().findItem(R.id.logout).isVisible());
        // The sign-in is also recorded in the shared preferences.
        assertTrue(ActionBarWithNavigationActivity.preferences.getBoolean("IS_FIREBASE_LOGIN", false));
    }

    @Test
    public void guestLinksToANewEmailAndTheHeaderShowsTheName() throws Exception {
        HomeActivity home = start(true);
        chooseLogin(home, R.id.rl_login_guest);
        assertEquals("Guest", header(home));
        // The guest's uid is kept to show later that linking does not replace the user.
        String guest = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String email = newEmail();
        Dialog dialog = linkDialogAfterEmail(home, email);
        // A new email shows the name and password fields, with Ok available and no progress
        // indicator.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_password).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_name).getVisibility());
        okWith(dialog, "Grace Hopper", "secret1");
        // The header changes only after asynchronous work, so the main looper runs until the name
        // appears.
        until(() -> "Grace Hopper".equals(header(home)));
        // The same uid, now carrying the email and no longer anonymous, means the guest was linked
        // rather than replaced.
        assertEquals(guest, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void guestLinksToAnExistingAccountAndItsFavouritesMoveThere() throws Exception {
        String email = newEmail();
        // The existing account is created first and then signed out, so the app starts with nobody
        // signed in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String account = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        HomeActivity home = start(true);
        chooseLogin(home, R.id.rl_login_guest);
        // As a guest, the first word of Food is made a favourite, which the link must then move.
        AppRun.word(AppRun.category(home, 1), 0).edubankButton.performClick();
        idle();
        Dialog dialog = linkDialogAfterEmail(home, email);
        // A known email hides the name field and asks only for the password.
        assertEquals(View.GONE, dialog.findViewById(R.id.edit_name).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_password).getVisibility());
        okWith(dialog, "", "secret1");
        until(() -> email.equals(header(home)));
        assertEquals(account, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The guest's favourite, the word with id 4, now sits under the existing account.
        assertNotNull(favourite(account, 4).get().getResult().getData());
    }

    @Test
    public void signOutFromTheDrawerResetsTheHeader() throws Exception {
        HomeActivity home = start(true);
        signInWithEmail(home, newEmail(), "Alan Turing", "secret1");
        tap(home, R.id.logout);
        // Confirms the sign-out dialog; the second of idling that follows lets the sign-out finish
        // and the header reset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(1);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Sign in", header(home));
        assertFalse(home.navView.getMenu().findItem(R.id.logout).isVisible());
        assertFalse(ActionBarWithNavigationActivity.preferences.getBoolean("IS_FIREBASE_LOGIN", false));
    }

    @Test
    public void linkDialogShowsItsErrors() throws Exception {
        String existing = newEmail();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(existing, "secret1");
        FirebaseAuth.getInstance().signOut();
        HomeActivity home = start(true);
        chooseLogin(home, R.id.rl_login_guest);
        // An invalid email is rejected at the first step, with an error on the email field.
        Dialog dialog = linkDialogAfterEmail(home, "not an email");
        assertEquals("Please enter valid email", ((EditText) dialog.findViewById(R.id.edit_email)).getError().toString());
        dialog = linkDialogAfterEmail(home, newEmail());
        // A new email with an empty name fails on the name; a five-character password then fails
        // on the password.
        okWith(dialog, "", "secret1");
        assertEquals("you can't leave this empty.", ((EditText) dialog.findViewById(R.id.edit_name)).getError().toString());
        okWith(dialog, "Name", "short");
        assertEquals("Password not strong enough, use at least 6 character.", ((EditText) dialog.findViewById(R.id.edit_password)).getError().toString());
        dialog = linkDialogAfterEmail(home, existing);
        // An existing email with a wrong password fails, and the user stays the anonymous guest.
        okWith(dialog, "", "wrong12");
        assertEquals("Password is incorrect", ((EditText) dialog.findViewById(R.id.edit_password)).getError().toString());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void signedInWordFavouriteIsAddedToAndRemovedFromTheCloud() throws Exception {
        HomeActivity home = start(true);
        signInWithEmail(home, newEmail(), "Ada", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        WordDialog word = AppRun.word(AppRun.category(home, 1), 0);
        // As after the process was killed and restarted on the dialog alone: no home screen exists.
        HomeActivity.homeInstance = null;
        word.findViewById(R.id.btn_edubank).performClick();
        idle();
        assertNotNull(favourite(uid, word.wordId).get().getResult().getData());
        // A second tap on the same button removes the favourite again.
        word.findViewById(R.id.btn_edubank).performClick();
        idle();
        assertNull(favourite(uid, word.wordId).get().getResult().getData());
    }
}

/*
 * Drives the contribution and word-edit forms in a Robolectric-run app, from the home drawer,
 * favourites, word lists and the potpourri table. Each test checks where a submission lands: the
 * Firestore ld_word collection under user_contribution/language, the local firebase_contribution
 * queue table, toasts and preferences. Every test starts through AppRun.freshProcess. The form
 * helper fills a contribution form the same way each time, and stored and queued read back the two
 * destinations. The stored document is only read after runJob has run the save service that the
 * tap on contribute or submit leads to. The recording tests also check that the MediaRecorder and
 * MediaPlayer are released on reset, on recreate and on a confirmed back.
 */
package com.seltavik.ld.lang.activity;

import static com.seltavik.ld.lang.activity.AppRun.category;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.result;
import static com.seltavik.ld.lang.activity.AppRun.row;
import static com.seltavik.ld.lang.activity.AppRun.runJob;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ld.lang.service.SaveContributionToFirebaseService;
import com.seltavik.ld.lang.service.SavePendingContributionToFirebase;
import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;

/** Contributions from the drawer: stored online, queued offline and sent later, after sign-in, recorded. */
@RunWith(RobolectricTestRunner.class)
public class ContributionsTest {

    /**
     * Runs before every test, so each one starts through AppRun.freshProcess rather than from
     * whatever the previous test left behind.
     */
    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    /** Drawer → Contribute, with a word typed and a category picked from the list. */
    private static ContributeDialog form(HomeActivity home, String word) throws Exception {
        // Opened from the drawer with no category chosen; the category must be picked through the
        // selection dialog before the word is typed.
        ContributeDialog form = (ContributeDialog) drawer(home, R.id.contribute);
        form.categoryView.performClick();
        // Clicking the category view opens a SelectionDialog, which next returns as the activity
        // started from the form.
        SelectionDialog picker = (SelectionDialog) next(form);
        ListView list = picker.findViewById(R.id.lv_selection);
        // Picks position 1, the second row, so every form built here carries the same category.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Hands the picker's result back to the form; only after this does categoryView hold the
        // chosen name that tests compare against category_name.
        result(form, picker);
        form.wordInput.setText(word);
        return form;
    }

    /** The stored contribution document of the given word. */
    private static Map<String, Object> stored(String word) {
        // Scans every document in the ld_word collection and returns the data of the first one
        // whose "word" field equals the argument.
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("user_contribution").document("language")
                .collection("ld_word").get().getResult().getDocuments()) {
            if (word.equals(doc.getData().get("word"))) {
                return doc.getData();
            }
        }
        // Null when no document has that word; the offline test uses this to show that nothing
        // reached Firestore yet.
        return null;
    }

    private static int queued() {
        // Counts the rows waiting in firebase_contribution: one after an offline submit, and zero
        // once the pending service has sent them.
        return (int) DatabaseUtils.queryNumEntries(AudioPackageDatabase.database, "firebase_contribution");
    }

    @Test
    public void signedInContributionOfAWordInAPickedCategoryIsStoredOnlineAndCounted() throws Exception {
        HomeActivity home = start(true);
        // Creating the user leaves someone signed in, so contribute saves directly instead of
        // going through the account picker as in the signed-out test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("online@example.com", "secret1");
        ContributeDialog form = form(home, "ptak");
        // Captured before submitting, so the stored category_name can be compared with what the
        // picker set.
        String category = form.categoryView.getText().toString();
        form.contributeButton.performClick();
        runJob(SaveContributionToFirebaseService.class);
        assertEquals("Thank you for your contribution!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Map<String, Object> doc = stored("ptak");
        assertEquals(category, doc.get("category_name"));
        assertEquals("Polish", doc.get("target_language_name"));
        // Online, the contribution goes straight to Firestore and nothing is left in the local
        // queue.
        assertEquals(0, queued());
        // The form's result is delivered to home before the flag is read; the check expects
        // show_appriater to be set once home has handled it.
        result(home, form);
        assertTrue(home.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("show_appriater", false));
    }

    @Test
    public void offlineContributionIsQueuedThenSentInTheSameShapeAtTheNextLaunchWithNetwork() throws Exception {
        HomeActivity home = start(true);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("offline@example.com", "secret1");
        ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored later; setting it to null makes
        // the device look offline.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ContributeDialog form = form(home, "kot");
        form.phoneticInput.setText("kot");
        form.contributeButton.performClick();
        runJob(SaveContributionToFirebaseService.class);
        assertEquals("Thank you for your contribution!", ShadowToast.getTextOfLatestToast());
        // Offline, the user sees the same thank-you toast, but the document is missing online and
        // one row is queued instead.
        assertNull(stored("kot"));
        assertEquals(1, queued());

        shadowOf(network).setActiveNetworkInfo(online);
        // Network is restored and a second start stands for the next launch; the pending service
        // then sends the queued row.
        start(false);
        runJob(SavePendingContributionToFirebase.class);
        Map<String, Object> doc = stored("kot");
        // The phonetic typed before queuing comes back unchanged, showing the queued row keeps the
        // full shape of the contribution.
        assertEquals("kot", doc.get("phonetic"));
        assertEquals(form.categoryView.getText().toString(), doc.get("category_name"));
        // Firestore returns whole numbers as Long, hence 0L; drawer contributions carry
        // word_set_id 0, unlike the edit (1) and potpourri (2) cases below.
        assertEquals(0L, doc.get("word_set_id"));
        assertEquals(0, queued());
    }

    @Test
    public void signedOutContributionGoesThroughSignInThenSaves() throws Exception {
        HomeActivity home = start(true);
        ContributeDialog form = form(home, "pies");
        form.contributeButton.performClick();
        // With nobody signed in, contribute opens the account picker, and the picker in turn
        // starts SignInActivity.
        SelectionDialogEmailID account = (SelectionDialogEmailID) next(form);
        SignInActivity signIn = (SignInActivity) next(account);
        signIn.emailField.setText("signin@example.com");
        signIn.passwordField.setText("secret1");
        signIn.signInButton.performClick();
        // Lets the sign-in finish on the main looper before its result is passed back.
        idle();
        // Results travel back in reverse order: first from sign-in to the picker, then from the
        // picker to the form; only then is the save job run.
        result(account, signIn);
        result(form, account);
        runJob(SaveContributionToFirebaseService.class);
        // The signed-in email is kept for later contributions, and is_contribute is read with
        // default true, so the check fails unless the form wrote false.
        assertEquals("signin@example.com", form.preferences.getString("user_id_for_contribute", null));
        assertFalse(form.preferences.getBoolean("is_contribute", true));
        assertEquals("pies", stored("pies").get("word"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void missingFieldsAndOfflineSignedOutGiveTheirMessages() throws Exception {
        HomeActivity home = start(true);
        // Opened without the helper, so no category is picked and the empty-field toast appears
        // even though a word was typed.
        ContributeDialog form = (ContributeDialog) drawer(home, R.id.contribute);
        form.wordInput.setText("koń");
        form.contributeButton.performClick();
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        // A fully filled form with no user signed in; with the network cut, the connectivity check
        // comes first and no account picker is started.
        form = form(home, "koń");
        shadowOf(form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        form.contributeButton.performClick();
        assertEquals("No internet connection. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void recordThenPlayThenResetStopsBothAndClearsTheForm() throws Exception {
        // Granted up front so the record toggle starts recording at once instead of asking for the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = start(true);
        ContributeDialog form = form(home, "ryba");
        assertEquals("Record", form.recordToggle.getText().toString());
        assertEquals("Rendering(in polonais)", form.renderingInput.getHint().toString());
        // Play before any take only shows a toast, and the toggle is left unchecked.
        form.playToggle.performClick();
        assertEquals("No audio recorded.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.playToggle.isChecked());

        form.recordToggle.performClick();
        // recordingState is 1 while recording and drops back to 0 on reset.
        assertEquals(1, form.recordingState);
        form.recordToggle.performClick();
        File recording = form.audioFile;
        assertTrue(recording.exists());
        // ShadowMediaPlayer needs media info registered for the recording's data source before
        // playback; here it gets a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(form, Uri.fromFile(recording)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        form.playToggle.performClick();
        MediaPlayer player = form.player;
        assertTrue(player.isPlaying());
        // Recording is disabled while playback runs.
        assertFalse(form.recordToggle.isEnabled());

        // Reset during playback ends the player, unchecks both toggles, re-enables record, deletes
        // the take and empties the word and category.
        form.resetButton.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(form.playToggle.isChecked() || form.recordToggle.isChecked());
        assertTrue(form.recordToggle.isEnabled());
        assertFalse(recording.exists());
        assertEquals("", form.wordInput.getText().toString());
        assertEquals("", form.categoryView.getText().toString());

        // A second take, reset while still recording, must release the recorder and return
        // recordingState to 0.
        form.recordToggle.performClick();
        MediaRecorder recorder = form.recorder;
        form.resetButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(0, form.recordingState);
        assertFalse(form.recordToggle.isChecked());
        idleFor(6);

        // Turning the phone while recording ends the take with the old screen.
        form.recordToggle.performClick();
        // The recorder is captured before recreate because the form's fields belong to the old
        // instance afterwards.
        recorder = form.recorder;
        form.recreate();
        idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void aMicrophoneTakenBackAfterItsGrantIsAskedForAgainOnBothForms() throws Exception {
        HomeActivity home = start(true);
        ContributeDialog form = form(home, "ryba");
        // No permission is granted in this test, so the first tap asks; AppRun.grant answers it,
        // and recording then starts.
        form.recordToggle.performClick();
        AppRun.grant(form, Manifest.permission.RECORD_AUDIO);
        assertEquals(1, form.recordingState);
        form.recordToggle.performClick();

        // Revoking after the first grant makes the next tap start the permission prompt again
        // instead of recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        form.recordToggle.performClick();
        assertEquals(AppRun.PROMPT, shadowOf(form).getNextStartedActivity().getAction());
        assertEquals(0, form.recordingState);
        // The edit dialog from the first word of the first category must behave the same way.
        WordsActivity words = category(home, 0);
        row(words.findViewById(R.id.lv_words), 0).findViewById(R.id.img_list_edit).performClick();
        EditWordDialog edit = (EditWordDialog) next(words);
        edit.recordToggle.performClick();
        assertEquals(AppRun.PROMPT, shadowOf(edit).getNextStartedActivity().getAction());
        assertEquals(0, edit.recordingState);
    }

    @Test
    public void editingAFavouriteWordStoresAnEditRecordAndTheRaterCountsIt() throws Exception {
        HomeActivity home = start(true);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("edit@example.com", "secret1");
        // Adds the first word of the first category to favourites, so the favourites screen has a
        // row to edit.
        AppRun.word(category(home, 0), 0).edubankButton.performClick();
        idle();

        FavouriteActivity favourites = (FavouriteActivity) drawer(home, R.id.edubank);
        row(favourites.wordsRecyclerView, 0).findViewById(R.id.img_list_edit).performClick();
        EditWordDialog edit = (EditWordDialog) next(favourites);
        // Read from the form because stored looks the document up by its word.
        String word = edit.wordInput.getText().toString();
        edit.phoneticInput.setText("pyes");
        edit.submitButton.performClick();
        runJob(SaveContributionToFirebaseService.class);
        // The edit's result goes back to favourites before the rater counter is read, and the
        // counter is expected to be 1.
        result(favourites, edit);
        Map<String, Object> doc = stored(word);
        assertEquals("pyes", doc.get("phonetic"));
        // Edit records carry word_set_id 1 and the category of the edited word.
        assertEquals(1L, doc.get("word_set_id"));
        assertEquals("Animaux", doc.get("category_name"));
        assertEquals(1, favourites.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0));
    }

    @Test
    public void potpourriCellWithNoTranslationTakesATranslationOfItsFixedWordAndCategory() throws Exception {
        PotpurriActivity landing = PotpourriTest.landing();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("potpourri@example.com", "secret1");
        // Clearing the German column for key_id 2 leaves that potpourri cell without a
        // translation, so tapping it opens the contribute form.
        DatabaseHelper.database.execSQL("update masterword set german = null where key_id = 2");
        PotpurriTableActivity table = PotpourriTest.open(landing, 0);
        int column = 1;
        // Walks the header row until the column whose category is "allemand"; the loop assumes
        // such a column exists.
        while (!"allemand".equals(table.wordMatrix[0][column].category)) {
            column++;
        }
        // The matrix column is passed to PotpourriTest.cell shifted down by one.
        PotpourriTest.cell(table, 1, column - 1).performClick();

        ContributeDialog form = (ContributeDialog) next(table);
        form.categoryView.performClick();
        // The category is fixed for this form, so clicking it starts no picker.
        assertNull(shadowOf(form).getNextStartedActivity());
        // Reset here keeps the cell's word and category, unlike the drawer form, whose reset
        // empties them.
        form.resetButton.performClick();
        assertEquals("chat", form.wordInput.getText().toString());
        assertEquals("Animaux", form.categoryView.getText().toString());
        form.contributeButton.performClick();
        // Word and category are filled but the rendering is still empty, so the fill-in toast
        // appears.
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        form.renderingInput.setText("Katze");
        form.contributeButton.performClick();
        runJob(SaveContributionToFirebaseService.class);
        Map<String, Object> doc = stored("chat");
        assertEquals("Katze", doc.get("rendering"));
        assertEquals(2L, doc.get("word_set_id"));
        assertEquals("Animaux", doc.get("category_name"));
    }

    @Test
    public void editFormResetStopsTheRecorderAndPlayWithNothingRecordedStaysOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordsActivity words = category(start(true), 0);
        row(words.findViewById(R.id.lv_words), 0).findViewById(R.id.img_list_edit).performClick();
        EditWordDialog edit = (EditWordDialog) next(words);
        assertEquals("Record", edit.recordToggle.getText().toString());
        edit.recordToggle.performClick();
        // The edit dialog keeps its recorder in mediaRecorder, not in recorder as the contribute
        // form does.
        MediaRecorder recorder = edit.mediaRecorder;
        assertEquals(1, edit.recordingState);
        edit.resetButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(edit.recordToggle.isChecked());
        // As on the contribute form, play with no take only shows a toast and leaves the toggle
        // off.
        edit.playToggle.performClick();
        assertEquals("No audio recorded.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.playToggle.isChecked());

        // Back while recording, with the exit confirmed, ends the take.
        edit.phoneticInput.setText("pyes");
        edit.recordToggle.performClick();
        recorder = edit.mediaRecorder;
        // Back brings up a confirmation dialog; pressing its positive button and idling lets the
        // form finish and release the recorder.
        edit.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}

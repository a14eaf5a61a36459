/*
 * Drives the app under Robolectric to check its audio and image packages: an online first start
 * fetches the Polish audio, a signed-in start offers and fetches the pictures, an offline start
 * fetches nothing and answers the download prompt with a network message, a language switch
 * fetches that language's audio, and later starts offer updates when the cloud's versions rise.
 * Every test begins from AppRun.freshProcess, and serverVersions sets both announced versions back
 * to 1 after each test. The helpers read the app's private preferences: extractionPath says where
 * sounds were unpacked, and the stored last-check time decides whether a start checks for updates.
 */
package com.seltavik.ld.lang.activity;

import static com.seltavik.ld.lang.activity.AppRun.category;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.row;
import static com.seltavik.ld.lang.activity.AppRun.services;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ld.lang.polish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.quiz.screen.ImageQuestionController;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;

/** The audio and image packages: downloaded from the app's cloud storage, unpacked and read by the screens. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    @Before
    public void freshProcess() {
        // Runs before each test, so every test starts from AppRun's prepared state whatever the
        // previous test left behind.
        AppRun.freshProcess();
    }

    @After
    public void serverVersions() {
        // The update test raises both versions to 2; resetting them here means a later test does
        // not meet a raised version it doesn't expect.
        for (String pkg : new String[]{"polish", "urdu"}) {
            serverVersion(pkg, 1);
        }
    }

    /** The version of a package (polish, urdu) that the app's cloud announces. */
    private static void serverVersion(String pkg, long version) {
        // set replaces the whole data_version/<pkg> document with a single version field, so the
        // app's next read of that document sees this number.
        FirebaseFirestore.getInstance().collection("data_version").document(pkg).set(Collections.singletonMap("version", version));
    }

    /**
     * A month (the update check's interval) later the app starts again: the app reads the machine's
     * clock, so the stored date of the last check goes back a month instead. Gives the update
     * dialog's language rows and returns their texts.
     */
    private static ArrayList<String> monthLater(ArrayList<CheckBox> rows) throws Exception {
        SharedPreferences prefs = prefs(RuntimeEnvironment.getApplication());
        // Moves the stored last-check time back 2592000000 ms, which is 30 days, instead of moving
        // the clock forward; a missing key reads as 0, so the value becomes negative and still
        // lies far in the past. commit writes synchronously, so the start below already sees it.
        prefs.edit().putLong("sp_date_last_lauch_audio_version", prefs.getLong("sp_date_last_lauch_audio_version", 0) - 2592000000L).commit();
        // The caller's list is reused across calls, so it is emptied first; otherwise index i
        // below would point at a row of the earlier dialog.
        rows.clear();
        start(false);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_update_audio_lang);
        ArrayList<String> texts = new ArrayList<>();
        // Rows are built through the adapter's getView rather than taken from the ListView's
        // laid-out children, so every row is obtained even if the list was never laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // rows and texts are filled in the same order, so rows.get(i) is the checkbox whose
            // text is texts.get(i).
            rows.add(list.getAdapter().getView(i, null, list).findViewById(R.id.cb_language));
            texts.add(rows.get(i).getText().toString());
        }
        return texts;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Robolectric's player plays what it is told about: the file, once it is there, is a sound of half a second. */
    private static void knownSound(Context context, File file) {
        // The path is the failure message, so a missing unpacked file is named if the download or
        // unpacking didn't produce it.
        assertTrue(file.getPath(), file.isFile());
        // MediaInfo(500, 0) gives a 500 ms duration with no preparation delay, so the sound has
        // ended within a one-second idleFor.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Home → the first category → the sound of its first word; returns the words screen. */
    private static WordsActivity tapFirstWordSound(HomeActivity home) throws Exception {
        WordsActivity words = category(home, 0);
        // Row 0 is the first word; its audio icon either plays the word or, without the package,
        // shows the download prompt.
        row(words.findViewById(R.id.lv_words), 0).findViewById(R.id.img_list_audio).performClick();
        return words;
    }

    @Test
    public void firstStartOnlineDownloadsThePolishAudioAndAWordsSoundPlays() throws Exception {
        HomeActivity home = start(true);
        services();
        assertEquals("", AudioPackageDatabase.getInstance(home).getUninstalledAudioLanguage());
        // The Polish sound must exist under extractionPath + voice/ before the player is told
        // about it.
        knownSound(home, new File(prefs(home).getString("extractionPath", "") + "voice/pl_pies.mp3"));
        WordsActivity words = tapFirstWordSound(home);
        assertTrue(words.wordsAdapter.mediaPlayer.isPlaying());
        // One second of shadow time outlasts the 500 ms sound, after which the adapter is expected
        // to have dropped its player.
        idleFor(1);
        assertNull(words.wordsAdapter.mediaPlayer);
    }

    @Test
    public void phoneSignedInTakesTheOfferedImagesAndAPictureGameShowsThem() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        HomeActivity home = start(true);
        Dialog update = ShadowDialog.getLatestDialog();
        // The image box of a signed-in start's update dialog is already ticked, so OK alone takes
        // the image package.
        assertTrue(((CheckBox) update.findViewById(R.id.checkbox_image_update)).isChecked());
        update.findViewById(R.id.btn_ok).performClick();
        services();
        assertTrue(prefs(home).getBoolean("image_package_downloaded", false));
        for (String image : new String[]{"dog", "cat", "horse", "bread", "water", "apple", "red", "green", "blue"}) {
            assertTrue(image, ImageQuestionController.pictureFile(home, image).isFile());
        }
        // Menu position 8 opens the picture-for-word game; loadState stays 0 while its picture
        // loads, and 1 is the value checked as loaded.
        TextImagesGameActivity quiz = (TextImagesGameActivity) AppRun.game(home, 8);
        AppRun.until(() -> quiz.leftController.loadState != 0);
        assertEquals(1, quiz.leftController.loadState);
        assertNotNull(quiz.leftPicture.getDrawable());
    }

    @Test
    public void offlineNoDownloadStartsAndThePromptsDownloadGivesTheNetworkMessage() throws Exception {
        // With no active network the start is expected to start no service.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeActivity home = start(true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        tapFirstWordSound(home);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The audio of this language is not on your device yet.", shadowOf(prompt).getMessage().toString());
        // The positive button asks for the download; offline, that yields the network message and
        // still no service.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("No internet connection. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aSwitchToUrduDownloadsItsAudioAtTheNextHomeStartAndAWordsSoundPlays() throws Exception {
        HomeActivity home = start(true);
        services();
        // switchTo returns the new home screen, and the old reference is replaced so later calls
        // act on the screen now shown.
        home = switchTo(home, "ourdou");
        services();
        assertEquals("", AudioPackageDatabase.getInstance(home).getUninstalledAudioLanguage());
        knownSound(home, new File(prefs(home).getString("extractionPath", "") + "voice/ur_kutta.mp3"));
        assertTrue(tapFirstWordSound(home).wordsAdapter.mediaPlayer.isPlaying());
    }

    @Test
    public void newerCloudVersionsOfInstalledAudioAreOfferedUpdateTakesTheTickedOnesAndLaterPostpones() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        HomeActivity home = start(true);
        services();
        switchTo(home, "ourdou");
        services();
        // Raising both announced versions to 2 puts both installed packages behind the cloud.
        serverVersion("polish", 2);
        serverVersion("urdu", 2);
        ArrayList<CheckBox> rows = new ArrayList<>();
        assertEquals(Arrays.asList("polonais", "ourdou"), monthLater(rows));
        // Both rows start ticked; clicking ourdou's row unticks it, so OK takes only the Polish
        // update and a month later only ourdou is still listed.
        rows.get(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        services();
        assertEquals(Collections.singletonList("ourdou"), monthLater(rows));
        // Later starts no download and sets postponed to 1 on Urdu's row of audio_package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, DatabaseUtils.longForQuery(AudioPackageDatabase.database, "select postponed from audio_package where language = ?", new String[]{"Urdu"}));
    }
}

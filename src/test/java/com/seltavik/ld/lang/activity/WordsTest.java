/*
 * Drives the word screens end to end under Robolectric. Each test starts the app through AppRun
 * helpers and opens a category, the favourites list or a word-of-the-day launch. It then asserts
 * on list rows, the word dialog, toasts, the download service started and the order of sounds
 * played. freshProcess installs a media-info provider that records, in order, the name of every
 * registered data source the app prepares. Tests register file names with knownSounds, advance the
 * clock with idleFor and compare the played list. services() is always run before knownSounds,
 * because sound asserts that each file already exists in the extracted package.
 */
package com.seltavik.ld.lang.activity;

import static com.seltavik.ld.lang.activity.AppRun.captions;
import static com.seltavik.ld.lang.activity.AppRun.category;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.services;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.wordlist.WordCard;

/** A category's words, the word dialog, favourites, speech practice, turbo play and the word of the day, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    /**
     * Filled by the media-info provider, one entry per prepare. A source never given to
     * knownSounds adds null, so an unexpected clip shows up as null in the list assertions.
     */
    private final List<String> played = new ArrayList<>();
    /**
     * Maps each player DataSource back to the file name passed to knownSounds, which is what lets
     * the provider report readable names.
     */
    private final Map<DataSource, String> audio = new HashMap<>();

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
        // The names of the known files played are kept in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(audio.get(source));
            // Every clip lasts 1000 ms and prepares with no delay, so each sound takes exactly one
            // second of idleFor time; the turbo-play timings below depend on this.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static View row(Activity screen, int position) {
        // The favourites screen uses the same lv_words id, so this helper and rows serve both
        // screens.
        return AppRun.row(screen.findViewById(R.id.lv_words), position);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row's word and its rendering with phonetic. */
    private static List<String> rows(Activity screen) {
        List<String> shown = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.lv_words);
        // Counts from the adapter, so the result covers every item in adapter order. Each entry
        // joins the word and the rendering text with ':', and the rendering text already holds
        // rendering and phonetic on two lines, e.g. "pain:chleb\nhlep".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(screen, i);
            shown.add(((TextView) row.findViewById(R.id.tv_list_word)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.tv_list_rendering)).getText());
        }
        return shown;
    }

    /** Taps the missing-audio prompt's Download; the productId of the download it starts (not run yet). */
    private static String download(AlertDialog prompt) {
        // Checks the message first, so a different dialog fails here rather than at the button.
        assertEquals("The audio of this language is not on your device yet.", shadowOf(prompt).getMessage().toString());
        // Clearing started services first makes peekNextStartedService return the one the Download
        // tap starts, not one started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started intent is read.
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(DownloadPackageService.class.getName(), started.getComponent().getClassName());
        // The productId names the language package; tests expect "Polish" or "French".
        return started.getStringExtra("productId");
    }

    /** An installed package's sound file, as the player is given it. */
    private static DataSource sound(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // The path is the extractionPath saved in the app's preferences plus voice/. The assertion
        // below fails fast when the package was not extracted, for example when services() was not
        // run.
        File file = new File(context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/" + name);
        assertTrue(name, file.isFile());
        // The same value serves as the audio key and as the target of addException.
        return DataSource.toDataSource(context, Uri.fromFile(file));
    }

    /** Robolectric's player plays the installed package's files it is told about, each for a second. */
    private void knownSounds(String... names) {
        for (String name : names) {
            audio.put(sound(name), name);
        }
    }

    @Test
    public void categoryListsItsWordsAndARowOpensTheWordDialogWithRenderingAndPhonetic() throws Exception {
        WordsActivity words = category(start(true), 1);
        assertEquals("Nourriture", words.getSupportActionBar().getTitle().toString());
        // Three words in the category's order, each a French word paired with its Polish rendering
        // and phonetic.
        assertEquals(Arrays.asList("pain:chleb\nhlep", "eau:woda\nvo-da", "pomme:jabłko\nyab-ko"), rows(words));
        assertEquals("Audio, Edit", captions(row(words, 0).findViewById(R.id.img_list_audio), row(words, 0).findViewById(R.id.img_list_edit)));
        WordDialog dialog = word(words, 0);
        assertEquals("Audio, Favourite", captions(dialog.audioButton, dialog.edubankButton));
        // The title is the category name followed by the word in quotes.
        assertEquals("Nourriture 'pain'", text(dialog, R.id.tv_title));
        assertEquals("chleb", text(dialog, R.id.tv_rendring));
        assertEquals("hlep", text(dialog, R.id.tv_phonetic));
    }

    @Test
    public void wordSoundPlaysFromTheAudioPackageAndAMissingOneOffersItsDownload() throws Exception {
        WordDialog dialog = word(category(start(true), 1), 0);
        dialog.audioButton.performClick();
        // With no Polish audio installed, the first tap only offers the download.
        assertEquals("Polish", download(ShadowAlertDialog.getLatestAlertDialog()));

        services();
        knownSounds("pl_chleb.mp3");
        dialog.audioButton.performClick();
        // One tap prepares exactly one clip.
        assertEquals(Arrays.asList("pl_chleb.mp3"), played);
        assertTrue(dialog.playing);
        idleFor(2);
        // The flag is set while the one-second clip plays; two seconds later its completion has
        // cleared it.
        assertFalse(dialog.playing);
        // A clip that can't be prepared plays nothing and leaves the button free.
        audio.keySet().forEach(clip -> ShadowMediaPlayer.addException(clip, new IOException()));
        dialog.audioButton.performClick();
        assertFalse(dialog.playing);
    }

    @Test
    public void favouritesAddedFromTheDialogAreListedSortedAndRemovedFromTheirDialog() throws Exception {
        HomeActivity home = start(true);
        WordsActivity words = category(home, 1);
        for (int position : new int[]{0, 1}) {
            WordDialog dialog = word(words, position);
            dialog.edubankButton.performClick();
            assertEquals("Added to favourites.", ShadowToast.getTextOfLatestToast());
            // Finishing each dialog returns to the list before the next row is opened.
            dialog.finish();
        }
        FavouriteActivity favourites = (FavouriteActivity) drawer(home, R.id.edubank);
        // "eau" comes before "pain" although it was added second, so the list is ordered by the
        // word, not by when it was added.
        assertEquals(Arrays.asList("eau:woda\nvo-da", "pain:chleb\nhlep"), rows(favourites));
        WordDialog dialog = word(favourites, 1);
        // Opened from favourites, the title uses "Favourites" in place of the category name.
        assertEquals("Favourites 'pain'", text(dialog, R.id.tv_title));
        dialog.edubankButton.performClick();
        assertEquals("Removed from Edubank", ShadowToast.getTextOfLatestToast());
        // Removing pain (id 4) from its dialog leaves eau (id 5) a favourite.
        assertFalse(AudioPackageDatabase.getInstance(home).isFavourite(4));
        assertTrue(AudioPackageDatabase.getInstance(home).isFavourite(5));
    }

    @Test
    public void speechPracticeOnAFavouriteIsJudgedRightAndWrong() throws Exception {
        HomeActivity home = start(true);
        word(category(home, 1), 0).edubankButton.performClick();
        FavouriteActivity favourites = (FavouriteActivity) drawer(home, R.id.edubank);
        View mic = row(favourites, 0).findViewById(R.id.img_list_mic);
        assertEquals("Record, Remove", captions(mic, row(favourites, 0).findViewById(R.id.img_list_remove)));
        mic.performClick();
        // The first tap without the microphone permission only requests it, with request code 503.
        assertEquals(503, shadowOf(favourites).getLastRequestedPermission().requestCode);
        AppRun.grant(favourites, Manifest.permission.RECORD_AUDIO);
        // "Chleb" is judged right for "chleb", so the comparison ignores case; "hleb" is judged
        // wrong.
        for (String[] said : new String[][]{{"Chleb", "Right answer"}, {"hleb", "Try again"}}) {
            mic.performClick();
            assertEquals("Speak now", ShadowToast.getTextOfLatestToast());
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said[0])));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            assertEquals(said[1], ShadowToast.getTextOfLatestToast());
        }
        // The microphone taken back in the settings: the tap asks for it instead of listening.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        mic.performClick();
        assertEquals(AppRun.PROMPT, shadowOf(favourites).getNextStartedActivity().getAction());
    }

    /** Home → Food; its first turbo play offers the native (French) audio, which is taken. */
    private static WordsActivity foodWithNativeAudio() throws Exception {
        HomeActivity home = start(true);
        services();
        WordsActivity words = category(home, 1);
        // Polish audio is installed but French is not, so turbo play stays off and offers the
        // French package.
        words.findViewById(R.id.tbtn_play).performClick();
        assertFalse(words.listController.ralbeLioActive);
        assertEquals("French", download(ShadowAlertDialog.getLatestAlertDialog()));
        // Runs the French download, so both languages' files exist for the caller.
        services();
        return words;
    }

    @Test
    public void turboPlayFetchesTheNativeAudioThenWalksTheListWithTheChosenRepeatDelayAndSpeedShufflesAndStops() throws Exception {
        WordsActivity words = foodWithNativeAudio();
        knownSounds("fr_pain.mp3", "pl_chleb.mp3", "fr_eau.mp3", "pl_woda.mp3", "fr_pomme.mp3", "pl_jablko.mp3");

        // Chooses two plays of each Polish word.
        words.findViewById(R.id.repeat_time_two).performClick();
        // Opens the delay picker; the third popup entry, clicked next, gives the 3-second delay
        // traced below.
        words.findViewById(R.id.spinner_timer).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        ((SeekBar) words.findViewById(R.id.sb_pitch)).setProgress(15);
        // SeekBar progress 15 shows as speed 1.5, which is progress divided by ten.
        assertEquals("Pitch value:- 1.5", text(words, R.id.tv_pitch));
        assertEquals(1.5f, words.listController.playbackSpeed, 0f);
        words.findViewById(R.id.tbtn_play).performClick();
        assertEquals("Stop", text(words, R.id.tv_play));
        // Each word: the native word (1 s), the 3 s delay, then the Polish word twice (1 s each).
        idleFor(4);
        assertEquals(Arrays.asList("fr_pain.mp3", "pl_chleb.mp3"), played);
        idleFor(2);
        assertEquals(Arrays.asList("fr_pain.mp3", "pl_chleb.mp3", "pl_chleb.mp3", "fr_eau.mp3"), played);
        idleFor(30);
        assertEquals(Arrays.asList("fr_pain.mp3", "pl_chleb.mp3", "pl_chleb.mp3", "fr_eau.mp3", "pl_woda.mp3", "pl_woda.mp3",
                "fr_pomme.mp3", "pl_jablko.mp3", "pl_jablko.mp3"), played);
        // After the last word the walk ends by itself and the button reads Play again.
        assertEquals("Play", text(words, R.id.tv_play));

        assertNotNull(((ImageView) words.findViewById(R.id.btn_shuffle)).getDrawable());
        words.findViewById(R.id.btn_shuffle).performClick();
        assertEquals("Shuffle is on.", ShadowToast.getTextOfLatestToast());
        played.clear();
        words.findViewById(R.id.tbtn_play).performClick();
        // Stopping after one second means only the first native clip was prepared. Shuffle makes
        // its word unknown, so only the count is checked.
        idleFor(1);
        words.findViewById(R.id.tbtn_play).performClick();
        idleFor(30);
        assertEquals(1, played.size());
        assertFalse(words.listController.ralbeLioActive);
        assertEquals("Play", text(words, R.id.tv_play));
    }

    @Test
    public void turboPlayStopsAtASoundThatCannotBePrepared() throws Exception {
        WordsActivity words = foodWithNativeAudio();
        // First the Polish sound after the native one, then the native sound itself, can't be prepared.
        for (String broken : new String[]{"pl_chleb.mp3", "fr_pain.mp3"}) {
            // Each exception stays registered, so the second round has both sounds broken and
            // stops at the native one. The first round stops at the Polish one, at 4 s.
            ShadowMediaPlayer.addException(sound(broken), new IOException("unsupported"));
            words.findViewById(R.id.tbtn_play).performClick();
            idleFor(4);
            assertFalse(words.listController.ralbeLioActive);
            assertEquals("Play", text(words, R.id.tv_play));
        }
    }

    @Test
    public void turboPlayOfARepeatedListWithNoWordToPlayEnds() throws Exception {
        HomeActivity home = start(true);
        // Gives every word with cat_id 3 no audio; the category opened next is expected to hold
        // only those words.
        DatabaseHelper.database.execSQL("update masterword set polish = 'title=czerwony|phonetic=cher-vo-ni|audio=null' where cat_id = 3");
        WordsActivity words = category(home, 2);
        // With repeat on, a list with nothing to play must still end at once rather than loop.
        words.findViewById(R.id.repeat_button).performClick();
        words.findViewById(R.id.tbtn_play).performClick();
        assertFalse(words.listController.ralbeLioActive);
        assertEquals("Play", text(words, R.id.tv_play));
    }

    @Test
    public void wordOfTheDayOpensWithAndWithoutItsCategoryAndItsFavouriteKeepsTheCategory() throws Exception {
        HomeActivity home = start(true);
        // Each entry holds the word id, the word, its rendering and the category name; the second
        // entry has no category.
        Object[][] days = {{4, "pain", "chleb", "Food"}, {5, "eau", "woda", null}};
        for (Object[] day : days) {
            Intent launch = new Intent().putExtra("fromWod", true).putExtra("wordId", (int) day[0]).putExtra("wordName", (String) day[1])
                    .putExtra("wordCategoryName", (String) day[3]);
            // Splash forwards to home and home to the word dialog, hence the two next calls.
            WordDialog dialog = (WordDialog) next(next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get()));
            assertEquals("Word of the day '" + day[1] + "'", text(dialog, R.id.tv_title));
            assertEquals(day[2], text(dialog, R.id.tv_rendring));
            dialog.edubankButton.performClick();
            // The dialog marks the word of the day shown, and home opens none while the mark stays.
            home.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().remove("word_of_the_day_dialog_showed").commit();
        }
        // Both favourites are stored under the language package. Only the word opened with its
        // category is expected to carry a non-zero position.
        List<WordCard> favourites = AudioPackageDatabase.getInstance(home).getWordsByPackage("pkg_iLP_ldprodlangpkg");
        assertEquals(2, favourites.get(0).position);
        assertEquals(0, favourites.get(1).position);
    }
}

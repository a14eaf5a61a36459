/*
 * Runs the Potpourri screens under Robolectric: the landing's categories, the language page that
 * picks the table's languages, the table of one category's words in the base language and each
 * chosen language, and the turbo player that plays the table's sounds row by row. The helpers
 * build on one another: landing() opens the drawer entry, languagePage() goes on to the page and
 * ticks languages, table() saves German and Spanish and opens Animals, download() fetches the
 * audio packages of cells' languages, and turbo() adds the repeat panel. The @Before records each
 * sound the player is given into played, so tests compare the sequence heard with file names under
 * extractionPath/voice/.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.services;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.language.AppUtils;
import app.language.BaseLanguageStore;
import app.ralbelio.DatabaseHelper;
import app.turbo.play.RalbeLioController;

/** Potpourri from the launcher: the landing, the language page, the table across languages and turbo play. */
@RunWith(RobolectricTestRunner.class)
public class PotpourriTest {

    /** The sounds played, in order; each lasts 100 ms. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
        // The provider is asked once per data source given to a player, so played lists sounds in
        // the order they were requested; played is an instance field and JUnit makes a new
        // instance per test, so each test starts with it empty.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** The given sound files of the audio packages: extractionPath + voice/. */
    private static List<DataSource> sounds(String... names) {
        // Paths are built as extractionPath + voice/ + name, and each becomes a DataSource like
        // those recorded in played, so the lists compare with assertEquals.
        String folder = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getString("extractionPath", "");
        List<DataSource> sounds = new ArrayList<>();
        for (String name : names) {
            sounds.add(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(folder + "voice/" + name))));
        }
        return sounds;
    }

    private static String label(String key) {
        // Expected texts come from the app's label map rather than being written out, so they
        // match the labels the app loaded.
        return ActionBarHomeActivity.getLabels().get(key);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drawer → Potpourri: the landing (a new user's passes through the language page), its categories in the base language (French). */
    static PotpurriActivity landing() throws Exception {
        HomeActivity home = start(true);
        // Two next() calls follow the drawer's screen and then the screen it opens; the cast fails
        // if the chain ends anywhere but the landing.
        PotpurriActivity landing = (PotpurriActivity) next(next(drawer(home, R.id.potpourri)));
        // Runs what the landing posted while starting, so its category list is filled on return.
        idle();
        return landing;
    }

    /** The landing's action-bar item: the language page, with only the given languages ticked (none given: as it opens). */
    private static PotpurriLanguageSelection languagePage(String... names) throws Exception {
        PotpurriActivity landing = landing();
        Toolbar toolbar = landing.findViewById(R.id.custom_toolbar);
        assertEquals(label("lblSelectLanguage"), toolbar.getMenu().findItem(R.id.potpurri_languages).getTitle().toString());
        // performIdentifierAction triggers the item as a tap would, without needing a laid-out
        // toolbar.
        toolbar.getMenu().performIdentifierAction(R.id.potpurri_languages, 0);
        PotpurriLanguageSelection page = (PotpurriLanguageSelection) next(landing);
        // With no names the page stays as opened; as the save test below shows, that is all seven
        // languages ticked.
        if (names.length > 0) {
            tickOnly(page, names);
        }
        return page;
    }

    /** Ticks only the given rows of the page (by their shown names). */
    private static void tickOnly(PotpurriLanguageSelection page, String... names) {
        // Makes sure select-all is ticked and then unticks it, so every row ends unticked whatever
        // the starting state; with no names nothing is ticked afterwards.
        if (!page.selectAllBox.isChecked()) {
            page.selectAllBox.performClick();
        }
        page.selectAllBox.performClick();
        ListView list = page.languageListView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.cb_language);
            // Rows are matched by their shown text, e.g. "GERMAN", not by position.
            if (Arrays.asList(names).contains(box.getText().toString())) {
                box.performClick();
            }
        }
    }

    /** Taps the category at position on the landing; the table once it is built. */
    static PotpurriTableActivity open(PotpurriActivity landing, int position) throws Exception {
        ListView list = landing.findViewById(R.id.lv_categories);
        // The item id passed is position + 1, e.g. 1 for the first row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position + 1);
        PotpurriTableActivity table = (PotpurriTableActivity) next(landing);
        // loadTask.get() blocks until the table's background load ends; idle then runs what it
        // posted, so the rows exist on return.
        table.loadTask.get();
        idle();
        return table;
    }

    /** German and Spanish, Animals. */
    private static PotpurriTableActivity table() throws Exception {
        // The page shows upper-case English names, while the table's headers show the French ones
        // such as allemand.
        PotpurriLanguageSelection page = languagePage("GERMAN", "SPANISH");
        page.saveButton.performClick();
        // Saving returns to the landing; its first category is Animals.
        return open((PotpurriActivity) next(page), 0);
    }

    private static View header(PotpurriTableActivity table, int column) {
        // Each header column is a TableRow whose first child is the cell view.
        return ((TableRow) table.headerRow.getChildAt(column)).getChildAt(0);
    }

    private static View baseCell(PotpurriTableActivity table, int row) {
        return ((TableRow) ((TableRow) table.baseWordTable.getChildAt(row)).getChildAt(0)).getChildAt(0);
    }

    static View cell(PotpurriTableActivity table, int row, int column) {
        // Columns count from 0 over the chosen languages only; the base word sits in
        // baseWordTable, read by baseCell.
        return ((TableRow) ((TableRow) table.contentTable.getChildAt(row)).getChildAt(column)).getChildAt(0);
    }

    /** Takes the audio packages of the given cells' languages: each cell's sound, then its download offer. */
    private static void download(View... cells) throws Exception {
        for (View cell : cells) {
            // Tapping the sound of a language whose audio is missing shows the download offer, and
            // its positive button asks for the package; services() is called once after all the
            // offers.
            cell.findViewById(R.id.iv_image).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        services();
    }

    /** The turbo player of the table, its three languages' sounds downloaded and its repeat panel opened. */
    private static RalbeLioController turbo() throws Exception {
        PotpurriTableActivity table = table();
        // One cell each of French, German and Spanish, so all three languages' packages are taken.
        download(baseCell(table, 0), cell(table, 0, 0), cell(table, 0, 1));
        table.turboPlayer.turboRepeatLayout.performClick();
        return table.turboPlayer;
    }

    @Test
    public void languagePageWithNoneTickedRefusesToSaveOrLeaveAndBackLeavesWithoutSaving() throws Exception {
        PotpurriLanguageSelection page = languagePage();
        // Seven languages are offered.
        assertEquals(7, page.languageListView.getAdapter().getCount());
        tickOnly(page);
        page.saveButton.performClick();
        // Save and back both refuse with the same toast while none is ticked; resetting clears it,
        // so the second check sees back's toast and not save's.
        assertEquals(label("lblSelectLangMsg"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.onBackPressed();
        assertEquals(label("lblSelectLangMsg"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        // With Urdu ticked back leaves, yet German is still checked in the stored choice, so the
        // Urdu-only choice was not saved.
        tickOnly(page, "URDU");
        page.onBackPressed();
        assertTrue(page.isFinishing());
        BaseLanguageStore stored = new BaseLanguageStore(page);
        stored.load(page);
        assertTrue(stored.isLanguageChecked("GERMAN"));
    }

    @Test
    public void moreThanFiveLanguagesAreConfirmedAndTheTableShowsThemAllScrolledTogether() throws Exception {
        PotpurriLanguageSelection page = languagePage();
        page.saveButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label("lblPotpurriLanguageMsg"), shadowOf(confirm).getMessage().toString());
        // As opened all seven are ticked, more than five, so save asks first; the negative button
        // keeps the page without opening anything.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        page.saveButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // More words than one screen holds (nine rows), so the table scrolls both ways.
        DatabaseHelper.database.execSQL("insert into masterword (key_id, set_id, cat_id, french, punjabi)"
                + " select key_id + 100, set_id + 100, 1, french, punjabi from masterword");
        PotpurriTableActivity table = open((PotpurriActivity) next(page), 0);
        assertEquals(7, table.languageCount);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < table.headerRow.getChildCount(); i++) {
            headers.add(text(header(table, i), R.id.tv_name));
        }
        // Column 4 is pendjabi, so cell(table, 10, 4) holds the Punjabi word of the copied row
        // whose base word is vert.
        assertEquals(Arrays.asList("allemand", "italien", "oriya", "polonais", "pendjabi", "espagnol", "ourdou"), headers);
        assertEquals(12, table.contentTable.getChildCount());
        assertEquals("vert", text(baseCell(table, 10), R.id.tv_question));
        assertEquals("ਹਰਾ", text(cell(table, 10, 4), R.id.tv_question));
        idleFor(1);
        // A vertical scroll of grid D is mirrored on C and a horizontal scroll of A on B, keeping
        // the headers and base column in line with the cells.
        table.cellGridD.scrollTo(0, 40);
        assertEquals(40, table.cellGridC.getScrollY());
        table.cellGridA.scrollTo(30, 0);
        assertEquals(30, table.cellGridB.getScrollX());
    }

    @Test
    public void newUsersFirstTableShowsTheBaseAndEveryOfferedLanguage() throws Exception {
        // Without any choice made on the language page, a new user's table shows all seven offered
        // languages as columns.
        PotpurriTableActivity table = open(landing(), 0);
        assertEquals(7, table.headerRow.getChildCount());
        assertEquals("chien", text(baseCell(table, 0), R.id.tv_question));
    }

    @Test
    public void categoryTapOpensTheTableWithEachWordInTheBaseAndChosenLanguages() throws Exception {
        PotpurriTableActivity table = table();
        // activityInstance is the landing's static reference, read here because table() returns
        // only the table.
        ListView categories = PotpurriActivity.activityInstance.findViewById(R.id.lv_categories);
        assertEquals("Couleurs", text(categories.getAdapter().getView(2, null, categories), R.id.tv_name));
        Intent opened = table.getIntent();
        // The intent carries the French category name, its English name and id 1.
        assertEquals("Animaux", opened.getStringExtra("categoryName"));
        assertEquals("Animals", opened.getStringExtra("categoryNameEnglish"));
        assertEquals(1, opened.getIntExtra("categoryId", 0));
        assertFalse(table.progressDialog.isShowing());
        assertEquals(2, table.headerRow.getChildCount());
        assertEquals("allemand", text(header(table, 0), R.id.tv_name));
        assertEquals("espagnol", text(header(table, 1), R.id.tv_name));
        String[][] words = {{"chien", "Hund", "perro"}, {"chat", "Katze", "gato"}, {"cheval", "Pferd", "caballo"}};
        assertEquals(3, table.baseWordTable.getChildCount());
        for (int row = 0; row < 3; row++) {
            assertEquals(words[row][0], text(baseCell(table, row), R.id.tv_question));
            assertEquals(words[row][1], text(cell(table, row, 0), R.id.tv_question));
            assertEquals(words[row][2], text(cell(table, row, 1), R.id.tv_question));
        }
        // tv_answer holds each word's phonetic line, e.g. shyen for chien.
        assertEquals("shyen", text(baseCell(table, 0), R.id.tv_answer));
        assertEquals("hunt", text(cell(table, 0, 0), R.id.tv_answer));
    }

    @Test
    public void cellTapShowsItsRenderingAndPhonetic() throws Exception {
        PotpurriTableActivity table = table();
        cell(table, 1, 1).performClick();
        // The toast joins the rendering and phonetic lines with a newline, each after its label
        // and ": ".
        assertEquals(label("lblRendering") + ": gato\n" + label("lblPhonetic") + ": ga-to", ShadowToast.getTextOfLatestToast());
        baseCell(table, 2).performClick();
        assertEquals(label("lblRendering") + ": cheval\n" + label("lblPhonetic") + ": she-val", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerTapNamesItsLanguage() throws Exception {
        PotpurriTableActivity table = table();
        header(table, 1).performClick();
        assertEquals(label("lblLanguage") + ": espagnol", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cellSoundPlaysOnceItsLanguagesAudioPackageIsDownloaded() throws Exception {
        PotpurriTableActivity table = table();
        View sound = cell(table, 0, 0).findViewById(R.id.iv_image);
        assertEquals("Audio", AppRun.captions(sound));
        sound.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label("msgAudioNotFound"), shadowOf(offer).getMessage().toString());
        // Showing the offer leaves the table not busy with audio.
        assertFalse(table.isAudioBusy);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        services();
        // Downloading plays nothing; only the next tap plays the German sound.
        assertTrue(played.isEmpty());
        sound.performClick();
        assertEquals(sounds("de_hund.mp3"), played);
        assertTrue(table.mediaPlayer.isPlaying());
        // One second outlasts the 100 ms sound, after which the busy flag is clear again.
        idleFor(1);
        assertFalse(table.isAudioBusy);
    }

    /** Robolectric's player, keeping the speed that each player is given. */
    @Implements(MediaPlayer.class)
    public static class SpeedKeepingPlayer extends ShadowMediaPlayer {
        /**
         * Every player's speed is added here in call order, so the list holds one entry per
         * setPlaybackParams call.
         */
        static final List<Float> speeds = new ArrayList<>();

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Replaces the shadow's method, only recording the speed.
            speeds.add(params.getSpeed());
        }
    }

    @Test
    @Config(shadows = SpeedKeepingPlayer.class)
    public void turboPlayWalksTheTableWithTheChosenRepeatDelayAndSpeedAndStops() throws Exception {
        RalbeLioController turbo = turbo();
        PotpurriTableActivity table = turbo.table;
        // turbo() opened the repeat panel, so its repeat-count row is visible.
        assertEquals(View.VISIBLE, turbo.controlBar.repeatTimesLayout.getVisibility());
        // With repeat two each row's base sound plays twice before each language once; the popup's
        // third entry sets the delay to 3.
        turbo.controlBar.repeatTwo.performClick();
        turbo.delaySpinnerText.performClick();
        ((ViewGroup) shadowOf(table.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        assertEquals("3", turbo.delaySpinnerText.getText().toString());
        // Progress 15 gives a playback speed of 1.5.
        turbo.controlBar.pitchSeekBar.setProgress(15);
        assertEquals(1.5f, turbo.playbackSpeed, 0.001f);
        turbo.playButton.performClick();
        assertEquals(label("lblRalbeLioStop"), turbo.playLabel.getText().toString());
        // The first sound starts at once; at 2 s no second one has started, as 100 ms of sound
        // plus the 3 s delay takes 3.1 s, and by 4 s the repeat has played.
        assertEquals(sounds("fr_chien.mp3"), played);
        idleFor(2);
        assertEquals(1, played.size());
        idleFor(2);
        assertEquals(sounds("fr_chien.mp3", "fr_chien.mp3"), played);
        idleFor(60);
        // Twelve sounds, 3 rows each giving the base twice then German and Spanish, after which
        // play stops by itself.
        assertEquals(sounds("fr_chien.mp3", "fr_chien.mp3", "de_hund.mp3", "es_perro.mp3",
                "fr_chat.mp3", "fr_chat.mp3", "de_katze.mp3", "es_gato.mp3",
                "fr_cheval.mp3", "fr_cheval.mp3", "de_pferd.mp3", "es_caballo.mp3"), played);
        // Each of the 12 players was given speed 1.5.
        assertEquals(Collections.nCopies(12, 1.5f), SpeedKeepingPlayer.speeds);
        assertFalse(turbo.playButton.isChecked());
        assertFalse(table.isTurboPlaying);
        assertEquals(label("lblPlay"), turbo.playLabel.getText().toString());
    }

    @Test
    public void turboPlayWithRepeatAllStartsOverUntilStoppedAndBlocksSingleSounds() throws Exception {
        RalbeLioController turbo = turbo();
        PotpurriTableActivity table = turbo.table;
        // The repeat button makes play start over after the last row.
        turbo.controlBar.repeatButton.performClick();
        turbo.playButton.performClick();
        idleFor(12);
        // One pass without repeats is 3 rows × 3 sounds, indices 0 to 8, so index 8 is the last
        // row's Spanish and index 9 the first row's French again.
        assertEquals(sounds("es_caballo.mp3", "fr_chien.mp3"), played.subList(8, 10));
        cell(table, 0, 1).findViewById(R.id.iv_image).performClick();
        // A single cell's sound during turbo play gives the stop-turbo message instead of playing.
        assertEquals(label("msgStopAudioOfRalbeLio"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second tap stops play; 30 more seconds add no sound.
        turbo.playButton.performClick();
        int heard = played.size();
        idleFor(30);
        assertEquals(heard, played.size());
        assertFalse(table.isTurboPlaying);
    }

    @Test
    public void turboPlaySkipsACellWithNoTranslationAndStopsAtASoundNotDownloaded() throws Exception {
        PotpurriLanguageSelection page = languagePage("GERMAN", "SPANISH");
        // The first row's German cell is emptied, so turbo play has nothing to play there.
        DatabaseHelper.database.execSQL("update masterword set german = null where key_id = 1");
        page.saveButton.performClick();
        PotpurriTableActivity table = open((PotpurriActivity) next(page), 0);
        // Only the French and Spanish packages are taken, not German.
        download(baseCell(table, 0), cell(table, 0, 1));
        table.turboPlayer.playButton.performClick();
        idleFor(30);
        // Row one plays chien, skips the empty German cell, plays perro; row two plays chat and
        // stops at German, whose package is missing, showing the offer.
        assertEquals(sounds("fr_chien.mp3", "es_perro.mp3", "fr_chat.mp3"), played);
        assertFalse(table.isTurboPlaying);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label("msgAudioNotFound"), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The offer's positive button starts a service whose productId is German.
        assertEquals("German", shadowOf(table.getApplication()).getNextStartedService().getStringExtra("productId"));
    }

    @Test
    public void turboPlayStopsAtASoundThatCannotBePrepared() throws Exception {
        RalbeLioController turbo = turbo();
        // First a language's sound, then the base word's sound, can't be prepared.
        for (String broken : new String[]{"de_hund.mp3", "fr_chien.mp3"}) {
            // addException makes preparing that source throw; in the second round fr_chien fails
            // first, as the base sound plays before German, so each round stops at a different
            // sound.
            ShadowMediaPlayer.addException(sounds(broken).get(0), new IOException("unsupported"));
            turbo.playButton.performClick();
            idleFor(5);
            assertFalse(turbo.table.isTurboPlaying);
            assertFalse(turbo.playButton.isChecked());
        }
    }

    @Test
    public void baseCellWithNoWordOpensTheContributionInTheBaseLanguage() throws Exception {
        PotpurriLanguageSelection page = languagePage("GERMAN");
        // The third row's French word becomes null, leaving its base cell without a word.
        DatabaseHelper.database.execSQL("update masterword set french = null where key_id = 3");
        page.saveButton.performClick();
        PotpurriTableActivity table = open((PotpurriActivity) next(page), 0);
        // Two columns: the base and German.
        assertEquals(2, table.columnCount);
        baseCell(table, 2).performClick();
        // Tapping the empty base cell starts ContributeDialog for a result, without a base word
        // and naming the base language and the row's set id.
        ShadowActivity.IntentForResult contribute = shadowOf(table).getNextStartedActivityForResult();
        assertEquals(ContributeDialog.class.getName(), contribute.intent.getComponent().getClassName());
        assertEquals("Animaux", contribute.intent.getStringExtra("categoryName"));
        assertNull(contribute.intent.getStringExtra("baseWordName"));
        assertEquals("3", contribute.intent.getStringExtra("wordSetId"));
        assertEquals("français", contribute.intent.getStringExtra("langNameContribution"));
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeavingTheTable() throws Exception {
        PotpurriTableActivity table = table();
        RalbeLioController turbo = table.turboPlayer;
        turbo.turboRepeatLayout.performClick();
        // Back first closes the repeat panel, then the pitch panel, staying each time; only with
        // no panel open does it finish the table.
        table.onBackPressed();
        assertEquals(View.GONE, turbo.controlBar.repeatTimesLayout.getVisibility());
        assertFalse(table.isFinishing());
        turbo.pitchButton.performClick();
        assertEquals(View.VISIBLE, turbo.controlBar.pitchLayout.getVisibility());
        table.onBackPressed();
        assertEquals(View.GONE, turbo.controlBar.pitchLayout.getVisibility());
        assertFalse(table.isFinishing());
        table.onBackPressed();
        assertTrue(table.isFinishing());
    }
}

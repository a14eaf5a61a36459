/*
 * Checks the app's start under Robolectric. The splash leads to the phone or the tablet home
 * depending on screen width, and both list the three seeded categories. A screen opened without
 * the start's statics sends the user back through the splash, and after a simulated process death
 * the statics are rebuilt from preferences and the database. start and open drive the activities,
 * and rows reads the category names from the list.
 */
package com.seltavik.ld.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.HomePhoneActivity;
import com.seltavik.ld.lang.activity.SingleTabActivity;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.polish.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.language.AppUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: launcher → home with the seeded categories, tablet home, and the app-state check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The statics of a process that was killed (each test starts as a new process). */
    @Before
    public void processDeath() {
        // Tests also call this in the middle of a run to drop the statics after a start.
        AppUtils.languageName = null;
        AppUtils.secondaryLanguage = null;
        AppUtils.appState = 0;
        ActionBarHomeActivity.labels = null;
    }

    /** Runs the launcher and opens the screen it starts. */
    static Activity start(Intent launch) throws Exception {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The splash's started intent is read from the application, where Robolectric records it.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Idling runs what the screen posted while setting up, before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_categories);
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are children, so this lists what is on screen rather than
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void appOpensOnPhoneHomeListingTheSeededCategories() throws Exception {
        // A null intent launches the splash as the launcher would.
        Activity home = start(null);
        assertEquals(HomePhoneActivity.class, home.getClass());
        assertEquals(Arrays.asList("Animals", "Food", "Colours"), rows(home));
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void tabletWidthOpensTabletHomeListingTheCategories() throws Exception {
        Activity home = start(null);
        assertEquals(SingleTabActivity.class, home.getClass());
        // The start must store a screenWidth of at least 600 for the sw600dp configuration.
        assertTrue(home.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getInt("screenWidth", 0) >= 600);
        assertEquals(Arrays.asList("Animals", "Food", "Colours"), rows(home));
    }

    @Test
    public void screenWithoutStaticDataGoesBackThroughSplash() throws Exception {
        // Only create runs: the screen finds none of the start data, finishes itself and starts
        // the splash.
        Activity screen = Robolectric.buildActivity(HomePhoneActivity.class).create().get();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("Animals", "Food", "Colours"), rows(start(next)));
    }

    @Test
    public void processDeathAfterTheStartRestoresTheDataFromPrefsAndDatabase() throws Exception {
        start(null);
        // Drops the statics as a killed process would, while preferences and the database survive.
        processDeath();
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), HomePhoneActivity.class));
        // The home screen must rebuild the state itself instead of going back through the splash.
        assertFalse(screen.isFinishing());
        assertEquals(1, AppUtils.appState);
        assertEquals("Polish", AppUtils.secondaryLanguage);
        assertEquals("Categories", ActionBarHomeActivity.labels.get("lblCategories"));
        assertEquals(3, rows(screen).size());
    }

    @Test
    public void chosenNativeLanguageSurvivesTheStartWithItsCategoriesAndEnglishTexts() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("base_language_name", "Urdu").putInt("base_language_id", 3).commit();
        Activity home = start(null);
        assertEquals("Urdu", AppUtils.languageName);
        assertEquals(3, AppUtils.baseLanguageId);
        assertEquals(Arrays.asList("جانور", "کھانا", "رنگ"), rows(home));
        // The category names follow the chosen language, while the action bar title stays in
        // English.
        assertEquals("Categories", ((androidx.appcompat.app.AppCompatActivity) home).getSupportActionBar().getTitle());
    }
}

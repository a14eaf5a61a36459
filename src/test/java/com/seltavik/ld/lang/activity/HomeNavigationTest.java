/*
 * Launches the home screen through AppRun and checks its navigation: drawer titles and header,
 * which screen, sheet or external intent each drawer item opens, alerts for empty lists and a
 * missing network, the first-run base-language prompt, and a category tap on a tablet layout. Each
 * test starts through AppRun.freshProcess. tap sends a drawer item id to home. After each tap the
 * test reads the next started intent or the newest fragment, so every started activity is consumed
 * before the next tap.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.seltavik.ld.lang.polish.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.main.common.ui.ContributeSheet;
import app.core.main.common.ui.ThemeSheet;
import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;

/** The home screens' drawer, the first-run native-language prompt and a category tap, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {

    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    /**
     * The newest fragment is last in the manager's list, so sheets opened from the drawer show up
     * here; the list must not be empty.
     */
    private static Fragment last(HomeActivity home) {
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void drawerOpensWithEveryItemTitledFromTheLabelsAndSignInInItsHeader() throws Exception {
        HomeActivity home = start(true);
        Toolbar toolbar = home.findViewById(R.id.custom_toolbar);
        // The toolbar's drawer button has no id, so every ImageButton child is clicked after the
        // layout settles.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // One second of looper time lets the open animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A frame is drawn: the drawer's slide settles in its draw pass.
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // The draw above is followed by another idle so the drawer's opened state is set before it
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // No user exists in a fresh process, so the header offers sign-in and the sign-out item
        // stays hidden.
        assertEquals("Sign in", ((TextView) home.navView.getHeaderView(0).findViewById(R.id.nav_header_textView)).getText().toString());
        Menu menu = home.navView.getMenu();
        // ids and the expected titles below are matched by position; title_more_app and more_app
        // both read "More apps".
        int[] ids = {R.id.bepro, R.id.category, R.id.quick_list, R.id.potpourri, R.id.game, R.id.edubank,
                R.id.switch_lingo, R.id.setting, R.id.theme, R.id.contribute, R.id.feedback, R.id.send_feedback,
                R.id.rate, R.id.share, R.id.get_in_touch, R.id.title_more_app, R.id.more_app, R.id.logout};
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(String.valueOf(menu.findItem(id).getTitle()));
        }
        assertEquals(Arrays.asList("Be Pro", "Categories", "Quick list", "Potpourri", "Games", "Favourites",
                "Switch language", "Settings", "Theme", "Contribute", "Let's connect", "Send feedback",
                "Rate the app", "Share the app", "Get in touch", "More apps", "More apps", "Sign out"), titles);
        assertFalse(menu.findItem(R.id.logout).isVisible());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeActivity home = start(true);
        // A favourite is added first, because an empty favourites list shows an alert instead of
        // opening the screen.
        AudioPackageDatabase.getInstance(home).addFavourite(1, 1, "pkg_iLP_ldprodlangpkg", 0);
        Object[][] screens = {{R.id.bepro, NewUpgradeActivity.class}, {R.id.category, HomePhoneActivity.class},
                {R.id.quick_list, StaplesActivity.class}, {R.id.switch_lingo, SwitchLingo.class},
                {R.id.edubank, FavouriteActivity.class}, {R.id.potpourri, PotpurriActivity.class},
                {R.id.game, GameActivity.class}, {R.id.setting, SettingsActivity.class}};
        for (Object[] screen : screens) {
            // Each tap's started intent is read at once, so the next tap's check does not see a
            // leftover intent.
            tap(home, (Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tap(home, R.id.contribute);
        // Contribute is started for a result, so it is read with getNextStartedActivityForResult
        // and checked by request code.
        assertEquals(815, shadowOf(home).getNextStartedActivityForResult().requestCode);
        tap(home, R.id.theme);
        assertTrue(last(home) instanceof ThemeSheet);
        tap(home, R.id.get_in_touch);
        assertTrue(last(home) instanceof ContributeSheet);
        String play = "https://play.google.com/store/apps/details?id=com.seltavik.ld.lang.polish";
        tap(home, R.id.send_feedback);
        // Feedback and share are wrapped in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        assertEquals("message/rfc822", shadowOf(home).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        tap(home, R.id.share);
        assertEquals(play, shadowOf(home).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        tap(home, R.id.rate);
        assertEquals(play, shadowOf(home).getNextStartedActivity().getDataString());
        tap(home, R.id.more_app);
        Intent tab = shadowOf(home).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", tab.getDataString());
        // The custom-tabs session extra shows more_app opens a custom tab rather than a plain view
        // intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void emptyListsOpenNothingAndOfflineLinksAlert() throws Exception {
        HomeActivity home = start(true);
        // With no staples and no favourites, neither item starts an activity; only the favourites
        // alert is checked.
        DatabaseHelper.database.execSQL("update masterword set is_staple = 0");
        tap(home, R.id.quick_list);
        tap(home, R.id.edubank);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Your favourites list is empty.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.send_feedback, R.id.share, R.id.rate, R.id.more_app}) {
            // Cleared on each pass so an alert left by the previous item cannot satisfy the check.
            ShadowAlertDialog.reset();
            tap(home, item);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("No internet connection. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void firstRunPromptListsTheLanguagesAndAPickStoresTheBaseLanguageAndRestarts() throws Exception {
        // Started without the language chosen, home shows the base-language prompt instead of the
        // categories.
        HomeActivity home = start(false);
        ListView list = HomeActivity.baseLanguageList;
        Dialog prompt = ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_language_name)).getText().toString());
        }
        assertEquals(Arrays.asList("French", "German", "Italian", "Oriya", "Punjabi", "Spanish", "Urdu"), shown);
        // Position 6 is the last row, Urdu; the stored id is 3, not the list position.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        assertEquals("Urdu", home.prefs.getString("base_language_name", null));
        assertEquals(3, home.prefs.getInt("base_language_id", 0));
        assertTrue(home.prefs.getBoolean("to_check_language_selected", false));
        assertTrue(home.isFinishing() && !prompt.isShowing());
        // The pick finishes home, and the second activity started after it is the restarted home,
        // a HomePhoneActivity.
        HomeActivity restarted = (HomeActivity) next(next(home));
        assertTrue(restarted instanceof HomePhoneActivity);
        assertNull(restarted.languages);
        assertEquals("Urdu", AppUtils.languageName);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletCategoryTapStartsWordsActivityToo() throws Exception {
        HomeActivity home = start(true);
        assertTrue(home instanceof SingleTabActivity);
        assertEquals("Games", AppRun.captions(((SingleTabActivity) home).gameFab));
        ListView list = home.findViewById(R.id.lv_categories);
        // The row at position 0 has id 1, which becomes the categoryId extra, along with the
        // category name and language code.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 1);
        Intent words = shadowOf(home).getNextStartedActivity();
        assertEquals(1, words.getIntExtra("categoryId", 0));
        assertEquals("Animaux", words.getStringExtra("categoryName"));
        assertEquals("pl", words.getStringExtra("selLangCode"));
    }
}

/*
 * Robolectric tests for two drawer features. The first is the quick list: it shows the user's
 * saved categories and then the staple words, and a long press opens a rename dialog. The second
 * is the theme sheet: the dark choice is written to preferences and is applied again after a
 * simulated relaunch. Before each test, the setup clears AppCompat's static list of activity
 * delegates and resets the app. After each test, the global night mode is set back to follow the
 * system, because that setting is static and would otherwise carry into later tests.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.tap;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.seltavik.ld.lang.fragment.StaplesPhoneFragment;
import com.seltavik.ld.lang.polish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.core.main.common.ui.ThemeSheet;
import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;

/** The drawer's quick list with a category rename, and the theme choice lasting to the next launch. */
@RunWith(RobolectricTestRunner.class)
public class QuickListAndThemeTest {

    @Before
    public void freshProcess() throws Exception {
        // No activities of earlier tests for a night-mode change to recreate.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private, so it must be made accessible. It is static, which is why
        // get(null) reaches it.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        AppRun.freshProcess();
    }

    @After
    public void systemTheme() {
        // setDefaultNightMode is process-wide, so a dark choice made in one test would otherwise
        // carry into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Collects the label of each adapter item through String.valueOf, in adapter order.
     */
    private static List<String> shown(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return shown;
    }

    private static Dialog rename(ListView list, int position) {
        // Calls the long-click listener directly with a null view and the position repeated as the
        // id. The dialog this opens is then the latest one recorded.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void quickListShowsTheUserCategoriesNewestFirstThenTheStapleWordsAndRenamesACategory() throws Exception {
        HomeActivity home = start(true);
        AudioPackageDatabase.getInstance(home).saveCategory("Voyage");
        AudioPackageDatabase.getInstance(home).saveCategory("Maison");
        StaplesActivity staples = (StaplesActivity) drawer(home, R.id.quick_list);
        StaplesPhoneFragment fragment = (StaplesPhoneFragment) staples.getSupportFragmentManager().findFragmentById(R.id.staples_fragment);
        ListView list = fragment.categoryList;
        // "Voyage" was saved before "Maison", but the list shows "Maison" first, so user
        // categories appear newest first. The staple words "chien" and "pain" follow them.
        assertEquals(Arrays.asList("Maison", "Voyage", "chien", "pain"), shown(list));
        Dialog dialog = rename(list, 0);
        ((TextInputEditText) dialog.findViewById(R.id.et_category_name)).setText("\n");
        dialog.findViewById(R.id.btn_rename).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter a category name.", ShadowToast.getTextOfLatestToast());
        ((TextInputEditText) dialog.findViewById(R.id.et_category_name)).setText("Cuisine");
        dialog.findViewById(R.id.btn_rename).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Cuisine", "Voyage", "chien", "pain"), shown(fragment.categoryList));
        // The database returns categories in the order they were saved, with the renamed one
        // keeping its place. The list instead shows it first.
        assertEquals(Arrays.asList("Voyage", "Cuisine"), AudioPackageDatabase.getInstance(home).getUserStapleCategories());
        // The staple words are not renamed.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2));
    }

    @Test
    public void darkThemeIsStoredAsTheScreensReadItAndAppliedAtTheNextLaunch() throws Exception {
        HomeActivity home = start(true);
        // The theme button opens a ThemeSheet, which is the last fragment added.
        tap(home, R.id.theme);
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        ThemeSheet sheet = (ThemeSheet) shown.get(shown.size() - 1);
        sheet.getView().findViewById(R.id.theme_dark).performClick();
        idle();
        // The dark choice is stored as "DARKMODE" under the key "SYSTEMDEFAULT".
        assertEquals("DARKMODE", home.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE).getString("SYSTEMDEFAULT", null));
        // The next launch: a new process starts with no night mode set, then the app starts.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        RuntimeEnvironment.getApplication().onCreate();
        home = start(false);
        // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits, which must read as
        // night after the relaunch.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}

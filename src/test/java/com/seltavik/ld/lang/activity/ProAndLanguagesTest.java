/*
 * Robolectric tests that drive the app from the launcher into three places: the Be Pro product
 * list, the Switch language grid with its trial switch, and the subscription screen reached from
 * Settings. Each test reaches these screens through the home drawer and checks the shared
 * preferences named by AppUtils.PREFS_NAME, the widgets on screen, and the dialogs and toasts the
 * shadows record. The helpers build on one another: subscriptionScreen reopens the screen from
 * Settings, card reads its state row, and buy hands a store purchase to the screen's billing
 * listener. Every action is followed by idle or idleFor, so that posted work has run before
 * anything is asserted.
 */
package com.seltavik.ld.lang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.seltavik.ld.lang.activity.AppRun.category;
import static com.seltavik.ld.lang.activity.AppRun.drawer;
import static com.seltavik.ld.lang.activity.AppRun.idle;
import static com.seltavik.ld.lang.activity.AppRun.idleFor;
import static com.seltavik.ld.lang.activity.AppRun.next;
import static com.seltavik.ld.lang.activity.AppRun.row;
import static com.seltavik.ld.lang.activity.AppRun.start;
import static com.seltavik.ld.lang.activity.AppRun.switchTo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.subscirption.ui.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;

/** Be Pro, Switch language with its trial switch, and Settings' subscription screen, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ProAndLanguagesTest {

    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which is more than an
     * int can hold, so the literals are long.
     */
    private static final long MONTH = 30L * 24L * 60L * 60L * 1000L;

    @Before
    public void freshProcess() {
        // Runs before every test, so each test starts from what AppRun.freshProcess sets up rather
        // than from the state an earlier test left.
        AppRun.freshProcess();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens Settings from the drawer and checks that its subscription entry reads "Purchased". It
     * then taps the entry and takes the SubscriptionActivity it starts. The final idle lets the
     * screen finish loading before the caller reads its rows. Reopening through here gives a new
     * screen that shows what is now stored.
     */
    private static SubscriptionActivity subscriptionScreen(HomeActivity home) throws Exception {
        SettingsActivity settings = (SettingsActivity) drawer(home, R.id.setting);
        TextView purchased = settings.findViewById(R.id.tv_subscription);
        assertEquals("Purchased", purchased.getText().toString());
        purchased.performClick();
        SubscriptionActivity screen = (SubscriptionActivity) next(settings);
        idle();
        return screen;
    }

    /**
     * Only row 1 of the list is read. When its renew/cancel bar is visible the helper returns the
     * bar's text, for example "Resubscribe". Otherwise it returns "card", meaning the plain offer
     * is shown.
     */
    private static String card(SubscriptionActivity screen) {
        View item = row(screen.findViewById(R.id.subscription_recycler_view), 1);
        View state = item.findViewById(R.id.subscription_renew_cancel_state_ll);
        return state.getVisibility() == View.VISIBLE ? ((TextView) item.findViewById(R.id.subscription_renew_cancel_state_text)).getText().toString() : "card";
    }

    /** The store reports a purchase of the monthly plan made at the given time: the test hands it to the billing listener. */
    private static Purchase buy(SubscriptionActivity screen, long time, boolean renewing) throws Exception {
        // The purchase is built from JSON with an empty signature. Only purchaseTime and
        // autoRenewing change between calls; the product id and token stay the same.
        Purchase purchase = new Purchase("{\"productId\":\"com.seltavik.ld.lang.upgrade_premium\",\"purchaseToken\":\"token\",\"purchaseTime\":"
                + time + ",\"autoRenewing\":" + renewing + "}", "");
        // The OK response code makes the listener take this as a successful purchase update.
        screen.billingClientLifecycle.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        idle();
        return purchase;
    }

    @Test
    public void beProListsProductsATapStaysUnpaidOfflineAlertsAndRestoreShowsItsDialog() throws Exception {
        HomeActivity home = start(true);
        NewUpgradeActivity pro = (NewUpgradeActivity) drawer(home, R.id.bepro);
        // Waits three steps so the product list is filled before it is read.
        idleFor(3);
        RecyclerView products = pro.findViewById(R.id.inapp_recycler_view);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Unlock words", ((TextView) row(products, 0).findViewById(R.id.tv_product_title)).getText().toString());
        // Tapping the first product ends with the failure toast, and neither premium flag is set
        // in the preferences.
        row(products, 0).performClick();
        idle();
        assertEquals("The purchase could not be completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs(pro).getBoolean("isPremium", false) || prefs(pro).getBoolean("to_check_remove_ads_inapp", false));
        pro.findViewById(R.id.ll_restore).performClick();
        idle();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertTrue(restore.isShowing());
        assertEquals("Your purchases were restored.", ((TextView) restore.findViewById(R.id.tv_restore_msg)).getText().toString());
        // With no active network, the tap on the second product shows the offline alert straight
        // away; no idle is needed before the assertion.
        shadowOf(pro.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        row(products, 1).performClick();
        assertEquals("No internet connection. Please try again.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void switchLanguageListsTheLanguagesMarksTheTargetAndAPickOpensTheHomeInIt() throws Exception {
        HomeActivity home = start(true);
        SwitchLingo grid = (SwitchLingo) drawer(home, R.id.switch_lingo);
        RecyclerView list = grid.findViewById(R.id.Base_list1);
        // Eight languages are listed. The loop finds the entry with id 2 and checks that it is
        // marked selected and shows "polonais".
        assertEquals(8, list.getAdapter().getItemCount());
        for (int i = 0; i < grid.languages.size(); i++) {
            if (grid.languages.get(i).id == 2) {
                assertTrue(grid.languages.get(i).selected);
                assertEquals("polonais", ((TextView) row(list, i).findViewById(R.id.tv_language_name)).getText().toString());
            }
        }
        // After the trial pick of "allemand", the rebuilt home lists German words: the first word
        // of the first category renders as "Hund\nhunt".
        home = switchTo(home, "allemand");
        assertEquals("German", AppUtils.secondaryLanguage);
        View word = row(category(home, 0).findViewById(R.id.lv_words), 0);
        assertEquals("Hund\nhunt", ((TextView) word.findViewById(R.id.tv_list_rendering)).getText().toString());
    }

    @Test
    public void backOnBeProAfterATrialSwitchRollsTheTargetBack() throws Exception {
        HomeActivity home = switchTo(start(true), "allemand");
        assertEquals(4, prefs(home).getInt("target_language_id", 0));
        NewUpgradeActivity pro = (NewUpgradeActivity) drawer(home, R.id.bepro);
        // Back on Be Pro after a trial switch finishes the screen. It also puts the target back to
        // Polish with id 2, so the home list again renders "pies\npyes".
        pro.onBackPressed();
        assertTrue(pro.isFinishing());
        assertEquals("Polish", prefs(home).getString("target_language_name", null));
        assertEquals(2, prefs(home).getInt("target_language_id", 0));
        View word = row(category(home, 0).findViewById(R.id.lv_words), 0);
        assertEquals("pies\npyes", ((TextView) word.findViewById(R.id.tv_list_rendering)).getText().toString());
    }

    @Test
    public void subscriptionScreenShowsTheOfferWithNoPurchaseThenStoredCardsFollowRenewalExpiryStorePurchasesAndTheNetwork() throws Exception {
        HomeActivity home = start(true);
        long now = System.currentTimeMillis();
        SubscriptionActivity screen = subscriptionScreen(home);
        // With no purchase, the state is "purchaseState" and row 1 shows the offer titled "Be
        // Pro".
        assertEquals("purchaseState", screen.purchaseHandler.subscriptionState);
        assertEquals("card", card(screen));
        assertEquals("Be Pro", ((TextView) row(screen.findViewById(R.id.subscription_recycler_view), 1).findViewById(R.id.subscription_title)).getText().toString());
        // The purchase is two months old and not renewing, so the reopened screen offers
        // "Resubscribe".
        Purchase purchase = buy(screen, now - 2 * MONTH, false);
        screen = subscriptionScreen(home);
        assertEquals("Resubscribe", card(screen));
        // A purchase the store reports, over an expired row that the Play Developer API cannot confirm.
        screen.billingClientLifecycle.purchases.setValue(Collections.singletonList(purchase));
        idle();
        // The expiry is the purchase time plus one month: (now − 2 × MONTH) + MONTH = now − MONTH,
        // and the state is "cancelState".
        assertEquals("cancelState", screen.purchaseHandler.subscriptionState);
        assertEquals(now - MONTH, screen.purchaseHandler.subscription.expiryTime);
        // The app's data cleared (a reinstall) while the store still reports the purchase.
        AudioPackageDatabase.database.execSQL("delete from subscription");
        screen.billingClientLifecycle.purchases.setValue(Collections.singletonList(purchase));
        idle();
        // With the subscription table empty, the same store purchase gives "Restore subscription"
        // instead.
        assertEquals("Restore subscription", card(screen));
        // A purchase made now that renews gives "Cancel subscription". The isPremium preference
        // still stays false.
        buy(screen, now, true);
        screen = subscriptionScreen(home);
        assertEquals("Cancel subscription", card(screen));
        assertFalse(prefs(home).getBoolean("isPremium", false));
        // Offline, the reopened screen shows an alert, and its positive button finishes the
        // screen.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen = subscriptionScreen(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}

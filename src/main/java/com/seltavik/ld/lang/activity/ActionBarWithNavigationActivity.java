/*
 * Builds the shared navigation drawer and manages the sign-in state shown in it, for activities
 * that extend this class. setupDrawer fills the static preferences, label map, menu and header
 * views that almost every other method reads, so it has to run first. Drawer clicks go through
 * onNavigationItemSelected, which either builds one Intent to launch at the end or acts directly
 * (dialogs, sheets, custom tabs). Sign-in runs through an AuthUI screen (request 990), anonymous
 * guest sign-in, or a two-step dialog that links a guest to an email account. After sign-in,
 * refreshUserProfile writes a Firestore batch, and its completion listener, onProfileSaved, sets
 * the IS_FIREBASE_LOGIN flag that the header, logout item and dialogs all check. onActivityResult
 * also counts contributions returned under request 815 to decide when to show the rating prompt.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.service.MigrateAnonymousUserDataToPrimary;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import app.core.main.common.ui.EmailLoginClickListener;
import app.core.main.common.ui.GuestLoginClickListener;
import app.core.main.common.ui.ContributeSheet;
import app.core.main.common.ui.ThemeSheet;
import app.core.main.common.ui.EmailSignInListener;
import app.core.main.common.ui.LogoutRunnable;
import app.core.main.common.ui.DelayedLogoutTask;
import app.core.main.common.ui.GuestSignInListener;
import app.core.main.common.ui.LinkAccountListener;
import app.language.AppUtils;
import app.wordlist.Marker;
import app.wordlist.WordCard;
import app.core.main.common.callback.AccountCallback;
import app.core.main.common.callback.LinkCallback;
import app.core.main.common.helper.CircleTransform;
import com.seltavik.ld.lang.activity.FavouriteActivity.FavouriteSyncTask;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Subclasses must call setupDrawer after their layout, which has to contain drawer_layout and
 * nav_view, has been set. Many fields are static, so the most recent setupDrawer call on any
 * instance decides which preferences, menu and header views every instance uses.
 */
public class ActionBarWithNavigationActivity extends ActionBarPopupActivity {

    /**
     * Localized text keyed by names such as lblSignIn, taken from
     * ActionBarHomeActivity.getLabels() in setupDrawer. Every dialog, alert and menu title in this
     * class reads from this map, so a key missing from it yields null text.
     */
    public static HashMap<String, String> labels;
    /**
     * Static and shared by all instances, and reassigned on each setupDrawer call. Until the first
     * call it is null, so any method that reads a flag before then throws.
     */
    public static SharedPreferences preferences;
    /**
     * Editor opened from preferences in setupDrawer. Most writers call apply() right away, but
     * onActivityResult queues several puts and applies them together.
     */
    public static SharedPreferences.Editor prefsEditor;
    public DrawerLayout drawerLayout;
    public NavigationView navView;
    public View headerView;
    /**
     * The five cross-promotion slots more_app1 to more_app5, kept in that order so that slot index
     * i matches crossPromoApps.get(i).
     */
    public ArrayList<MenuItem> moreAppMenuItems;
    /**
     * The rate item's title. setupDrawer computes it from lblSettingRateApp and may replace each
     * exclamation mark with a space.
     */
    public String rateAppTitle = "";
    /**
     * When true, onPrepareOptionsMenu hides action_search while the drawer is open and shows it
     * again when the drawer is closed.
     */
    public boolean showSearch = false;
    /**
     * Gates both drawerToggle uses, in onOptionsItemSelected and onPostCreate. Leave it true only
     * if setupDrawer has created drawerToggle, or those calls will fail.
     */
    public boolean drawerEnabled = true;
    /**
     * When true, onPrepareOptionsMenu hides every options item except action_search and
     * language_selection.
     */
    public boolean menuHidden = false;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * The drawer's menu. setupDrawer assigns it, and the header, logout and cross-promotion code
     * change its items' visibility and titles.
     */
    public static Menu navMenu;
    /**
     * The intent given to startFirebaseSignIn or signInAsGuest, stored before the asynchronous
     * sign-in begins.
     */
    public Intent pendingIntent;
    /**
     * Holds the last SP_CONTRIBUTE_APPIRATER_COUNTER value read in onActivityResult. Values 1 and
     * 4 or more can trigger the rating prompt.
     */
    public int contributeCounter;
    /**
     * Static header views, so every instance updates the header view found by the most recent
     * setupDrawer call.
     */
    public static TextView userNameView;
    public static ImageView profileImageView;
    /**
     * Static list of cross-promotion entries. Its first five fill the more_app slots, and the link
     * of each entry is opened when its slot is tapped. While it is empty, setupDrawer leaves the
     * slot items as the menu resource defines them.
     */
    public static ArrayList<Marker> crossPromoApps = new ArrayList<>();

    /**
     * Context that showLinkAccountDialog uses for its dialog when login_from_subscription_page is
     * set, in place of this activity.
     */
    public static Context subscriptionContext;
    /**
     * Selects the step of the link dialog's OK button. False runs the email lookup and true runs
     * the password step. showLinkAccountDialog resets it to false each time it builds the dialog.
     */
    public boolean linkInProgress;
    /**
     * Set to true once a link or sign-in in the link dialog has reached its migration callback and
     * the profile has been refreshed.
     */
    public boolean loginCompleted;
    public static int selectedIndex = 0;
    /**
     * Chooses the password step in the link dialog. True signs in to the existing email account
     * and moves data from the previous user id. False links the email credential to the current
     * guest user.
     */
    public boolean migrateToPrimary;

    public ActionBarWithNavigationActivity() {
    }

    /**
     * Passes isHomeScreen to ActionBarPopupActivity and sets nothing else.
     */
    public ActionBarWithNavigationActivity(boolean isHomeScreen) {
        super(isHomeScreen);
    }

    /**
     * Removes every favourite of the fixed package database one by one, each keyed by its wordId
     * field. Does nothing when the list is empty.
     */
    public static void clearFavourites(ActionBarWithNavigationActivity activity) {
        // This is the same package name that the edubank case uses to read favourites and that
        // quick_list uses as the default dbName.
        ArrayList<WordCard> favourites = AudioPackageDatabase.getInstance(activity).getWordsByPackage("pkg_iLP_ldprodlangpkg");
        if (favourites.size() > 0) {
            for (int i = 0; i < favourites.size(); i++) {
                AudioPackageDatabase.getInstance(activity).removeFavourite(favourites.get(i).wordId);
            }
        }
    }

    /**
     * Runs only when AppUtils.checkNetwork passes. It stores loginIntent in pendingIntent and
     * launches the AuthUI sign-in screen. The outcome comes back through onActivityResult with
     * request code 990. On RESULT_OK refreshUserProfile runs, and otherwise IS_FIREBASE_LOGIN is
     * cleared.
     */
    public final void startFirebaseSignIn(Intent loginIntent, boolean backPressed) {
        if (AppUtils.checkNetwork(ActionBarWithNavigationActivity.this, Boolean.TRUE, null)) {
            pendingIntent = loginIntent;
            // Choose authentication providers
            List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build());

            try {
                AuthUI.SignInIntentBuilder signInBuilder = AuthUI.getInstance().createSignInIntentBuilder();
                signInBuilder.setAvailableProviders(providers);
                signInBuilder.setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php");
                signInBuilder.setLogo(R.mipmap.ic_launcher);
                signInBuilder.setTheme(R.style.AppTheme);
                // The request code 990 must stay equal to the one checked in onActivityResult, or
                // a successful sign-in will never reach refreshUserProfile.
                startActivityForResult(signInBuilder.build(), 990);
            } catch (Exception e) {
                // If building or launching the screen fails, the exception is only printed. The
                // user gets no sign-in screen and no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the drawer. It loads preferences, the labels and the header views into the static
     * fields, sets the header from the login flag, sets localized menu titles, registers the item
     * and toggle listeners, and fills the cross-promotion slots. It must run after the content
     * view is set, because every view is found by id.
     */
    public void setupDrawer() {
        // Every preference key in this class (IS_FIREBASE_LOGIN, the counters, the flags) lives in
        // this one file, so code elsewhere that reads these keys has to open the same name.
        preferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        prefsEditor = preferences.edit();

        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // Expects the NavigationView to have a header at index 0. Without one this returns null
        // and the findViewById calls on the next lines throw.
        headerView = navView.getHeaderView(0);
        labels = ActionBarHomeActivity.getLabels();
        userNameView = headerView.findViewById(R.id.nav_header_textView);
        profileImageView = headerView.findViewById(R.id.nav_header_imageView);
        // Cached now because the login and header branches below, and later calls such as
        // signOutUser and onProfileSaved, all show or hide the logout item through navMenu.
        navMenu = navView.getMenu();

        if (userNameView != null) {
            // IS_FIREBASE_LOGIN decides the header text and whether logout is shown. Keep this in
            // step with onProfileSaved and signOutUser, which write it.
            if (preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
                String userName = AppUtils.getUserName(this);
                userNameView.setText(userName);
                navMenu.findItem(R.id.logout).setVisible(true);

            } else {
                userNameView.setText(labels.get("lblSignIn"));
                navMenu.findItem(R.id.logout).setVisible(false);

            }
            // Both the name text and, through the image listener below, the profile picture lead
            // to onUserNameClick.
            userNameView.setOnClickListener(this::onUserNameClick);
        }

        if (profileImageView != null) {
            RelativeLayout.LayoutParams lp;
            // There are three cases. A logged-in user with a photo gets a circular image with zero
            // margins. A logged-in user without a photo gets the placeholder with 8 px margins. A
            // logged-out user gets the placeholder with 10 px margins. refreshUserProfile and
            // onProfileSaved repeat this logic with 10 px in the no-photo case.
            if (preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
                String uri = AppUtils.getUserPhotoUrl();

                if (uri != null) {
                    // Picasso loads the photo asynchronously, and CircleTransform is applied
                    // before it is placed in profileImageView. No callback is given, so a failed
                    // load is not reported here.
                    RequestCreator requestCreator = Picasso.get().load(uri);
                    requestCreator.transform(new CircleTransform());
                    requestCreator.into(profileImageView, null);
                    // Setting layout params to remove padding for drawable image
                    lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                } else {
                    profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
                    // Setting layout params to automatic adjustment of padding for drawable image
                    lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                    lp.setMargins(8, 8, 8, 8);
                }


            } else {
                profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
                // Setting layout params to automatic adjustment of padding for drawable image
                lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                lp.setMargins(10, 10, 10, 10);
            }
            // The changed margins take effect only once the params are set back on the view. All
            // three branches reach this line with lp assigned.
            profileImageView.setLayoutParams(lp);

            // Setting the profile image view to behave as user name text view
            profileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap to the name view, so both share the network check and the
                    // login and link logic in onUserNameClick.
                    if (userNameView != null) {
                        userNameView.performClick();
                    }
                }
            });
        }
        rateAppTitle = AppUtils.formatLabel(labels.get("lblSettingRateApp"));
        // Depends on the static TargetSelectionDialog.stripExclamationMarks flag. For example, a
        // title "Rate us!" becomes "Rate us " with a trailing space.
        if (TargetSelectionDialog.stripExclamationMarks && rateAppTitle != null) {
            rateAppTitle = rateAppTitle.replace("!", " ");
        }
        System.out.println("rate :" + rateAppTitle);
        // bepro is hidden only when all three flags hold: no_subscription_purchase (default true),
        // to_check_remove_ads_inapp (default false) and isPremium (default false). In every other
        // case this code does not touch bepro's visibility.
        if (preferences.getBoolean("no_subscription_purchase", true) && preferences.getBoolean("to_check_remove_ads_inapp", false)) {
            if (preferences.getBoolean("isPremium", false)) {
                navMenu.findItem(R.id.bepro).setVisible(false);
            }
        }

        // Each item title comes from the labels map through AppUtils.formatLabel. The rate item
        // instead uses rateAppTitle, which has already been formatted and possibly had its
        // exclamation marks replaced.
        navMenu.findItem(R.id.category).setTitle(AppUtils.formatLabel(labels.get("lblCategories")));
        navMenu.findItem(R.id.quick_list).setTitle(AppUtils.formatLabel(labels.get("lblQuickListIcon")));
        navMenu.findItem(R.id.potpourri).setTitle(AppUtils.formatLabel(labels.get("lblPotpourriTitle")));
        navMenu.findItem(R.id.game).setTitle(AppUtils.formatLabel(labels.get("lblGameIcon")));
        navMenu.findItem(R.id.edubank).setTitle(AppUtils.formatLabel(labels.get("lblFavouriteIcon")));
        navMenu.findItem(R.id.switch_lingo).setTitle(AppUtils.formatLabel(labels.get("lblSwitchLanguageIcon")));
        navMenu.findItem(R.id.setting).setTitle(AppUtils.formatLabel(labels.get("lblSettings")));
        navMenu.findItem(R.id.theme).setTitle(AppUtils.formatLabel(labels.get("lblTheme")));
        navMenu.findItem(R.id.contribute).setTitle(AppUtils.formatLabel(labels.get("lblContribute")));
        navMenu.findItem(R.id.more_app).setTitle(AppUtils.formatLabel(labels.get("lblCrossPromotion")));
        navMenu.findItem(R.id.feedback).setTitle(AppUtils.formatLabel(labels.get("lblLetConnect")));
        navMenu.findItem(R.id.rate).setTitle(rateAppTitle);
        navMenu.findItem(R.id.share).setTitle(AppUtils.formatLabel(labels.get("lblSettingShareApp")));
        navMenu.findItem(R.id.get_in_touch).setTitle(AppUtils.formatLabel(labels.get("lblSettingGetInTouch")));
        navMenu.findItem(R.id.logout).setTitle(AppUtils.formatLabel(labels.get("lblSignOut")));
        navMenu.findItem(R.id.send_feedback).setTitle(AppUtils.formatLabel(labels.get("lblSendFeedback")));
        navMenu.findItem(R.id.title_more_app).setTitle(AppUtils.formatLabel(labels.get("lblTitleMoreApps")));
        navMenu.findItem(R.id.bepro).setTitle(AppUtils.formatLabel(labels.get("lblBePro")));


        navView.setClickable(true);
        // Routes every drawer item tap to onNavigationItemSelected. That method returns false, so
        // no item is shown as checked.
        navView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

        // No toolbar is passed, so the toggle works through the activity's action bar. Opening or
        // closing the drawer invalidates the options menu, and onPrepareOptionsMenu can then hide
        // or show action_search to match the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                ActionBarWithNavigationActivity.this.supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                ActionBarWithNavigationActivity.this.supportInvalidateOptionsMenu();
            }
        };
        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(drawerToggle);

        // Runs only when the static list has at least one entry. It looks up the view and menu
        // again before filling the slots.
        if (navMenu != null && crossPromoApps.size() > 0) {
            ArrayList<Marker> infoList = crossPromoApps;
            navView = findViewById(R.id.nav_view);
            navMenu = navView.getMenu();
            try {
                // Slot order fixes the mapping: more_app1 is index 0, and so on to more_app5 at
                // index 4. Any slot id missing from the menu gives a null entry, which the loops
                // below skip.
                moreAppMenuItems = new ArrayList<>();
                moreAppMenuItems.add(navMenu.findItem(R.id.more_app1));
                moreAppMenuItems.add(navMenu.findItem(R.id.more_app2));
                moreAppMenuItems.add(navMenu.findItem(R.id.more_app3));
                moreAppMenuItems.add(navMenu.findItem(R.id.more_app4));
                moreAppMenuItems.add(navMenu.findItem(R.id.more_app5));


                // Hides all five slots first, then shows one slot per entry. For example, with 3
                // apps, more_app1 to more_app3 are shown and more_app4 and more_app5 stay hidden.
                // Entries past the fifth never get a slot.
                for (int i = 0; i < moreAppMenuItems.size(); i++) {
                    if (moreAppMenuItems.get(i) != null) {
                        moreAppMenuItems.get(i).setVisible(false);
                    }
                }
                if (infoList != null) {
                    for (int i = 0; i < moreAppMenuItems.size(); i++) {
                        if (i < infoList.size()) {
                            if (moreAppMenuItems.get(i) != null) {
                                // The visible slots are given a null title here, so nothing in
                                // this method puts the app's name on them.
                                moreAppMenuItems.get(i).setTitle(null);
                                moreAppMenuItems.get(i).setVisible(true);

                            }
                        } else
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure while filling the slots is only printed, and the slots may be left
                // partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * Logged out: closes the drawer and opens the login dialog. Logged in: the link dialog opens
     * only when isAnonymous() is true, the same value refreshUserProfile stores as is_anonymous. Otherwise
     * the click does nothing.
     */
    public void onUserNameClick(View view) {
        System.out.println("userName button click.");
        // Offline, the only result is the internet error alert. The drawer stays open and no
        // dialog appears.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (!preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                System.out.println("userName call firebaseLoginRequest method.");
                // Passes showDialog true, so the custom dialog with email and guest options
                // appears instead of the AuthUI screen. That dialog shows only while
                // IS_FIREBASE_LOGIN is false, which is the case in this branch.
                showFirebaseLoginDialog(null, true, true);
            } else {
                if (FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    showLinkAccountDialog();
                }
            }
        } else {
            AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
        }
    }

    /**
     * Each case either builds one Intent in i, which is started after the switch, or acts directly
     * and leaves i null. Cases that open sheets, dialogs, the rate page or custom tabs take the
     * direct path. The drawer is always closed at the end. Returning false tells the
     * NavigationView not to mark the item as selected.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent i = null;
        switch (menuItem.getItemId()) {
            case R.id.bepro:
                AnalyticsTracker.getInstance(this).trackEvent("Footer bepro button clicked");
                // Records that the upgrade screen was opened from the drawer through a static flag
                // on ActionBarHomeActivity, before NewUpgradeActivity starts.
                ActionBarHomeActivity.openedUpgradeFromDrawer = true;
                i = new Intent(this, NewUpgradeActivity.class);
                i.putExtra("fromPage", "Settings");
                break;
            case R.id.category:
                AnalyticsTracker.getInstance(this).trackEvent("Footer QuickList clicked");
                // Chooses the layout from the stored screenWidth preference, which defaults to 0.
                // For example, 720 opens SingleTabActivity, while 360 or a missing value opens
                // HomePhoneActivity. CLEAR_TOP together with SINGLE_TOP brings back an existing
                // instance and finishes the activities above it.
                if (preferences.getInt("screenWidth", 0) >= 600) {
                    i = new Intent(this, SingleTabActivity.class);
                } else {
                    i = new Intent(this, HomePhoneActivity.class);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.quick_list:
                AnalyticsTracker.getInstance(this).trackEvent("Footer QuickList clicked");
                // StaplesActivity opens only when one of the two staples lists is non-empty. The
                // second list is read from the package named by the dbName preference. If both are
                // empty, i stays null, so nothing opens and no message is shown.
                if (DatabaseHelper.getInstance(this).getStaplesList().size() > 0 || AudioPackageDatabase.getInstance(this).getStaplesList(preferences.getString("dbName", "pkg_iLP_ldprodlangpkg")).size() > 0) {
                    i = new Intent(this, StaplesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                break;
            case R.id.switch_lingo:
                AnalyticsTracker.getInstance(this).trackEvent("Footer SwitchLingo button clicked");
                i = new Intent(this, SwitchLingo.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;

            case R.id.contribute:
                AnalyticsTracker.getInstance(this).trackEvent("Footer contribute button clicked");
                Intent contributeIntent = new Intent(ActionBarWithNavigationActivity.this, ContributeDialog.class);
                contributeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started here rather than through i, because the result is needed. Request code
                // 815 is matched in onActivityResult to count contributions for the rating prompt.
                startActivityForResult(contributeIntent, 815);
                break;
            case R.id.theme:
                ThemeSheet themeSheet = new ThemeSheet();
                themeSheet.show(getSupportFragmentManager(), "bottom sheet");
                AnalyticsTracker.getInstance(this).trackEvent("Footer theme button clicked");
                break;
            case R.id.edubank:
                AnalyticsTracker.getInstance(this).trackEvent("Footer favorite button clicked");
                // FavouriteActivity opens only from the non-empty branch, and only when
                // isFavouriteListEmpty reports false. An empty list with a signed-in user starts a
                // FavouriteSyncTask, and the case then still ends at the empty-favourites alert
                // below.
                ArrayList<WordCard> fav = AudioPackageDatabase.getInstance(this).getWordsByPackage("pkg_iLP_ldprodlangpkg");
                if (fav.size() == 0) {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        prefsEditor.putBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN", false).apply();
                        if (preferences.getBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN", false)) {
                            break;
                        }
                        new FavouriteSyncTask(this).execute();
                        if (fav.size() != 0 && !DatabaseHelper.getInstance(this).isFavouriteListEmpty(fav)) {
                            i = new Intent(this, FavouriteActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            break;
                        }
                    }
                } else if (!DatabaseHelper.getInstance(this).isFavouriteListEmpty(fav)) {
                    i = new Intent(this, FavouriteActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                }
                // Reached in three cases: an empty list with no user, an empty list after the sync
                // task has started, or a non-empty list that isFavouriteListEmpty reports as
                // empty.
                AppUtils.showAlert(this, labels.get("msgFavoriteEmptyAlert"));
                break;
            case R.id.potpourri:
                AnalyticsTracker.getInstance(this).trackEvent("Footer Potpurri button clicked");
                i = new Intent(this, PotpurriActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.game:
                AnalyticsTracker.getInstance(this).trackEvent("Footer Game button clicked");

                i = new Intent(this, GameActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case R.id.setting:
                AnalyticsTracker.getInstance(this).trackEvent("Footer setting button clicked");
                i = new Intent(this, SettingsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                break;
            case R.id.send_feedback:
                AnalyticsTracker.getInstance(this).trackEvent("Footer send feedback button clicked");
                String recipient = "support@appmaker.example";
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Builds an ACTION_SEND email with the message/rfc822 type and wraps it in a
                    // chooser, which becomes i and is started after the switch. Offline, i stays
                    // null and only the alert is shown.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Speak Polish");
                    intent.setType("message/rfc822");
                    i = Intent.createChooser(intent, "Send Email");
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.share:
                AnalyticsTracker.getInstance(this).trackEvent("Footer share button clicked");
                if (AppUtils.isNetworkAvailable(this)) {

                    // The share intent carries the store listing link in EXTRA_TEXT and is wrapped
                    // in a chooser titled with lblSharingTitle. The break inside the if ends the
                    // case before the alert in the else branch.
                    i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Speak Polish not only helped me in learning a new language but opened new doors for communication too! ");
                    i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.seltavik.ld.lang.polish");
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i = Intent.createChooser(i, labels.get("lblSharingTitle"));
                    break;
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.get_in_touch:
                ContributeSheet contributeSheet = new ContributeSheet();
                contributeSheet.show(getSupportFragmentManager(), "bottom sheet");
                AnalyticsTracker.getInstance(this).trackEvent("Footer FeedBack button clicked");
                break;
            case R.id.rate:
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Started directly with ACTION_VIEW on the store page, so i stays null and the
                    // analytics event is sent only after startActivity returns.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.seltavik.ld.lang.polish"));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(rateIntent);
                    AnalyticsTracker.getInstance(this).trackEvent("Rate this app Button Clicked.");
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;

            case R.id.logout:
                // All logout decisions, including the guest link prompt and the confirmation,
                // happen in confirmSignOut.
                confirmSignOut();
                break;
            case R.id.more_app:
                AnalyticsTracker.getInstance(this).trackEvent("Footer more_app button clicked");
                if (AppUtils.isNetworkAvailable(this)) {
                    // Opens the developer page in a Chrome custom tab that uses the action bar and
                    // title colors and shows the page title. It is started directly, so it does
                    // not go through i.
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    int toolbarColor = ContextCompat.getColor(this, R.color.bg_action_bar);
                    intentBuilder.setToolbarColor(toolbarColor);
                    int secondaryToolbarColor = ContextCompat.getColor(this, R.color.title_color);
                    intentBuilder.setSecondaryToolbarColor(secondaryToolbarColor);
                    intentBuilder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    Uri developerPageUri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
                    customTabsIntent.launchUrl(this, developerPageUri);
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            // Slot N opens crossPromoApps.get(N - 1).link through ACTION_VIEW. The size check
            // means a slot with no entry does nothing. For example, with 3 entries, tapping
            // more_app4 launches nothing. Failures such as no app to handle the link are printed.
            // The same pattern repeats for slots 2 to 5 with indexes 1 to 4.
            case R.id.more_app1:
                if (AppUtils.isNetworkAvailable(this)) {
                    try {
                        if (ActionBarWithNavigationActivity.crossPromoApps != null && ActionBarWithNavigationActivity.crossPromoApps.size() >= 1) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(ActionBarWithNavigationActivity.crossPromoApps.get(0).link));
                            startActivity(marketIntent);
                            AnalyticsTracker.getInstance(this).trackEventWithParam("cross_app", "Featured clicked", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.more_app2:
                if (AppUtils.isNetworkAvailable(this)) {
                    try {
                        if (ActionBarWithNavigationActivity.crossPromoApps != null && ActionBarWithNavigationActivity.crossPromoApps.size() >= 2) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(ActionBarWithNavigationActivity.crossPromoApps.get(1).link));
                            startActivity(marketIntent);
                            AnalyticsTracker.getInstance(this).trackEventWithParam("cross_app", "Featured clicked", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.more_app3:
                if (AppUtils.isNetworkAvailable(this)) {
                    try {
                        if (ActionBarWithNavigationActivity.crossPromoApps != null && ActionBarWithNavigationActivity.crossPromoApps.size() >= 3) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(ActionBarWithNavigationActivity.crossPromoApps.get(2).link));
                            startActivity(marketIntent);
                            AnalyticsTracker.getInstance(this).trackEventWithParam("cross_app", "Featured clicked", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.more_app4:
                if (AppUtils.isNetworkAvailable(this)) {
                    try {
                        if (ActionBarWithNavigationActivity.crossPromoApps != null && ActionBarWithNavigationActivity.crossPromoApps.size() >= 4) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(ActionBarWithNavigationActivity.crossPromoApps.get(3).link));
                            startActivity(marketIntent);
                            AnalyticsTracker.getInstance(this).trackEventWithParam("cross_app", "Featured clicked", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            case R.id.more_app5:
                if (AppUtils.isNetworkAvailable(this)) {
                    try {
                        if (ActionBarWithNavigationActivity.crossPromoApps != null && ActionBarWithNavigationActivity.crossPromoApps.size() >= 5) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse(ActionBarWithNavigationActivity.crossPromoApps.get(4).link));
                            startActivity(marketIntent);
                            AnalyticsTracker.getInstance(this).trackEventWithParam("cross_app", "Featured clicked", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                }
                break;
            default:
                break;
        }
        if (i != null) {
            // The single launch point for every case that built an Intent. i is still null when a
            // case acted directly or its check failed.
            startActivity(i);
        }

        drawerLayout.closeDrawers();
        return false;
    }

    /**
     * Completion handler for the Firestore batch in refreshUserProfile. On success it brings the
     * header up to date, shows logout and sets IS_FIREBASE_LOGIN to true. On failure it clears the
     * flag and resets the header to the sign-in label and placeholder, but does not hide the
     * logout item.
     */
    public void onProfileSaved(FirebaseUser user, Task task) {
        if (task.isSuccessful()) {
            // The header text comes from AppUtils.getUserName rather than straight from the
            // display name, but only when a display name exists.
            if ((user.getDisplayName() != null)) {
                userNameView.setText(AppUtils.getUserName(this));
            }
            if (user.getPhotoUrl() != null) {

                URL url = null;
                try {
                    // The photo Uri is passed through java.net.URL before Picasso loads its string
                    // form. A malformed value is only printed.
                    url = new URL(String.valueOf(user.getPhotoUrl()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                RequestCreator requestCreator = Picasso.get().load(String.valueOf(url));
                requestCreator.transform(new CircleTransform());
                requestCreator.into(profileImageView, null);
                // Setting layout params to remove padding for drawable image
                RelativeLayout.LayoutParams lp;
                lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                profileImageView.setLayoutParams(lp);
            } else {
                profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
                // Setting layout params to automatic adjustment of padding for drawable image
                RelativeLayout.LayoutParams lp;
                lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                lp.setMargins(10, 10, 10, 10);
                profileImageView.setLayoutParams(lp);
            }

            // Shown only on success, which keeps the logout item in step with the
            // IS_FIREBASE_LOGIN flag written just below.
            navMenu.findItem(R.id.logout).setVisible(true);

            prefsEditor.putBoolean("IS_FIREBASE_LOGIN", true).apply();
            System.out.println("Data saved for user");

        } else {
            // The flag goes back to false even though Firebase may still hold a signed-in user.
            // The header and setupDrawer then treat the user as logged out.
            prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).apply();
            userNameView.setText(labels.get("lblSignIn"));
            profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
            System.out.println("Data not saved :" + task.getException());
        }
    }

    /**
     * Links an email and password credential to the current user, usually an anonymous guest, so
     * the uid and its data are kept. There must be a current user, because getCurrentUser()
     * returns null otherwise and the call throws. EmailSignInListener reports the outcome to
     * callback.
     */
    public final void registerWithEmail(String email, String password, AccountCallback callback) {
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(this, new EmailSignInListener(this, email, callback));
    }

    /**
     * Runs after each successful sign-in or link. With a current user it updates the header from
     * AppUtils, stores the uid, commits two Firestore writes and starts a favourites sync. Without
     * a user it does nothing.
     */
    public void refreshUserProfile() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            if (firebaseUser != null) {
                // Logout becomes visible right away, even though IS_FIREBASE_LOGIN is set only
                // later, when the batch commit completes.
                navMenu.findItem(R.id.logout).setVisible(true);

                // When the current screen is a FavouriteActivity, its sync progress layout is
                // shown before the sync task below starts.
                if (this instanceof FavouriteActivity) {
                    System.out.println("CentralizedActivity: edubank onRefreshComplete RecipeListActivity : getListLiveDataAndObserve() called");
                    ((FavouriteActivity) this).syncProgressLayout.setVisibility(View.VISIBLE);
                }
                try {

                    if (userNameView != null) {
                        String userName = AppUtils.getUserName(this);
                        if (userName != null)
                            System.out.println("userName is " + userName);
                        userNameView.setText(userName);
                    }
                    // The same three-way photo logic as in setupDrawer: a circular photo with zero
                    // margins, or the placeholder with 10 px margins when AppUtils gives no photo
                    // URL.
                    if (profileImageView != null) {
                        RelativeLayout.LayoutParams lp;
                        String uri = AppUtils.getUserPhotoUrl();
                        if (uri != null) {
                            RequestCreator requestCreator = Picasso.get().load(uri);
                            requestCreator.transform(new CircleTransform());
                            requestCreator.into(profileImageView, null);
                            // Setting layout params to remove padding for drawable image
                            lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                        } else {
                            profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
                            // Setting layout params to automatic adjustment of padding for drawable image
                            lp = (RelativeLayout.LayoutParams) profileImageView.getLayoutParams();
                            lp.setMargins(10, 10, 10, 10);
                        }
                        profileImageView.setLayoutParams(lp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Stores the uid under FIREBASE_USER_ID in preferences, before the Firestore batch
                // below is built.
                prefsEditor.putString("FIREBASE_USER_ID", firebaseUser.getUid()).apply();
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                // The batch writes two documents under user_detail/{uid}: app_collection/118,
                // which holds the app identifiers, and profile/login_info, which holds the user
                // fields. Both are committed together.
                WriteBatch batch = firestore.batch();
                HashMap<String, String> appInfo = new HashMap<>();
                appInfo.put("application_id", "118");
                appInfo.put("application_name", "Speak Polish");
                appInfo.put("android_package_id", "com.mediaagility.valleyoflanguages.polish");
                // The iOS package id is written as an explicit null field.
                appInfo.put("ios_package_id", null);
                batch.set(firestore.collection("user_detail").document(firebaseUser.getUid()).collection("app_collection").document("118"), appInfo);

                String userId = firebaseUser.getUid();
                String userName = firebaseUser.getDisplayName();
                String userEmail = firebaseUser.getEmail();
                String userPhoneNumber = firebaseUser.getPhoneNumber();
                // String.valueOf turns a missing photo Uri into the text "null", and that text is
                // what gets stored in user_photo_url.
                String userPhotoUrl = String.valueOf(firebaseUser.getPhotoUrl());
                boolean isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous();
                HashMap<String, Object> mapLoginInfo = new HashMap<>();
                mapLoginInfo.put("user_id", userId);
                mapLoginInfo.put("user_name", userName);
                mapLoginInfo.put("user_email", userEmail);
                mapLoginInfo.put("user_phone", userPhoneNumber);
                mapLoginInfo.put("user_photo_url", userPhotoUrl);
                // Stored as an integer, 1 for a guest and 0 for an email account, not as a
                // boolean.
                mapLoginInfo.put("is_anonymous", isAnonymous ? 1 : 0);
                // The login_info write goes after the app_collection write on the same batch.
                batch.set(firestore.collection("user_detail").document(firebaseUser.getUid()).collection("profile").document("login_info"), mapLoginInfo);

                try {
                    // IS_FIREBASE_LOGIN is only set true by onProfileSaved, which this
                    // listener calls once the task from batch.commit() completes. Until then the stored
                    // flag keeps its old value.
                    batch.commit().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            onProfileSaved(firebaseUser, task);
                        }
                    });
                } catch (Exception e) {
                    // If commit throws before a listener is attached, onProfileSaved never runs
                    // and IS_FIREBASE_LOGIN keeps its previous value.
                    e.printStackTrace();
                }

                System.out.println("Sync Firebase Db for favourite while not logged");
                // The sync starts as soon as the commit is queued. It does not wait for the batch
                // to finish or for onProfileSaved.
                new FavouriteSyncTask(this).execute();
            }
        }
    }

    /**
     * Static entry point, called with the activity, that forwards to startFirebaseSignIn.
     */
    public static void startLoginFlow(ActionBarWithNavigationActivity context, Intent i, boolean backPressed) {
        context.startFirebaseSignIn(i, backPressed);
    }

    public static void openLinkAccountDialog(ActionBarWithNavigationActivity context) {
        context.showLinkAccountDialog();
    }

    /**
     * Resets local sign-in state through signOutUser. showSignOutDialog calls it once the AuthUI
     * sign-out completes.
     */
    public static void signOutAfterLink(ActionBarWithNavigationActivity context, String existingUserId) {
        context.signOutUser();
    }

    /**
     * Static entry point used by confirmSignOut's guest dialog to open the normal sign-out
     * confirmation.
     */
    public static void openSignOutDialog(ActionBarWithNavigationActivity context) {
        context.showSignOutDialog();
    }

    /**
     * Does nothing once IS_FIREBASE_LOGIN is true. Otherwise showDialog chooses between the custom
     * dialog with email and guest options and launching the AuthUI screen directly through
     * startFirebaseSignIn.
     */
    public void showFirebaseLoginDialog(Intent i, boolean showDialog, boolean backPressed) {

        if (!preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
            if (showDialog) {
                // The dialog is built on a themed wrapper of this activity, so MyCustomDialogTheme
                // styles it without changing the activity theme.
                Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.MyCustomDialogTheme));
                dialog.setContentView(R.layout.dialog_firebase_login);
                TextView titleView = dialog.findViewById(R.id.login_title);
                TextView loginMessage = dialog.findViewById(R.id.login_msg);
                TextView signInWithMail = dialog.findViewById(R.id.login_email);
                TextView continueAsGuest = dialog.findViewById(R.id.login_guest);
                RelativeLayout loginEmail = dialog.findViewById(R.id.rl_login_mail);
                RelativeLayout loginGuest = dialog.findViewById(R.id.rl_login_guest);
                TextView loginLater = dialog.findViewById(R.id.login_later);
                titleView.setText(labels.get("lblSignIn"));
                loginMessage.setText(labels.get("lblMsgEduBankClickFirstTime"));
                signInWithMail.setText(labels.get("lblEmailSignin"));
                continueAsGuest.setText(labels.get("lblGuestSignin"));
                RelativeLayout rightSide = dialog.findViewById(R.id.right_side);
                RelativeLayout leftSide = dialog.findViewById(R.id.left_side);

                loginLater.setText(labels.get("lblOr"));
                System.out.println("size of string : -" + labels.get("lblOr").length());
                // A long "or" label widens both side layouts to 200 px. For example, a 2-character
                // label leaves the widths as the layout defines them, while any label of 5 or more
                // characters triggers the change. If lblOr is missing, the length calls throw.
                if (labels.get("lblOr").length() >= 5) {
                    rightSide.getLayoutParams().width = 200;
                    leftSide.getLayoutParams().width = 200;
                }


                // Both listeners get the dialog so they can dismiss it, and a null intent rather
                // than the i parameter.
                loginEmail.setOnClickListener(new EmailLoginClickListener(this, null, backPressed, dialog));
                loginGuest.setOnClickListener(new GuestLoginClickListener(this, null, backPressed, dialog));

                dialog.setCancelable(true);
                dialog.show();
                // Clears guest_login_not_show each time this dialog appears.
                prefsEditor.putBoolean("guest_login_not_show", false).apply();
            } else {
                startFirebaseSignIn(null, backPressed);
            }
        }
    }


    /**
     * Signs in to an existing email account, which replaces the current user, unlike
     * registerWithEmail, which links to it. It reports through the same EmailSignInListener.
     */
    public final void signInWithEmail(String email, String password, AccountCallback callback) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new EmailSignInListener(this, email, callback));

    }

    /**
     * Clears IS_FIREBASE_LOGIN and resets user_id_for_contribute before the network check.
     * Offline, the flags are cleared but the Firebase session, the header and the logout item stay
     * as they were, and only the alert is shown.
     */
    public final void signOutUser() {
        prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).putString("user_id_for_contribute", "abcd").apply();

        if (AppUtils.isNetworkAvailable(this)) {
            // Signs out of Firebase, then puts the header back in its logged-out state and hides
            // logout, matching the logged-out branch of setupDrawer.
            FirebaseAuth.getInstance().signOut();
            userNameView.setText(labels.get("lblSignIn"));
            userNameView.setClickable(true);
            userNameView.setEnabled(true);
            profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
            navMenu.findItem(R.id.logout).setVisible(false);

            // ActionBarHomeActivity.isLoggedIn is a static flag, so every screen that reads it
            // sees the logout at once.
            ActionBarHomeActivity.isLoggedIn = false;
            prefsEditor.putString("user_id_for_contribute", "abcd").apply();
            // LogoutRunnable runs on a fresh single-thread executor, whose thread ends with it.
            // DelayedLogoutTask runs about 200 ms later on a Handler bound to the calling thread's
            // looper, so this must be called from a thread with a looper.
            ExecutorService logoutExecutor = Executors.newSingleThreadExecutor();
            logoutExecutor.execute(new LogoutRunnable(this));
            logoutExecutor.shutdown();
            new Handler().postDelayed(new DelayedLogoutTask(this), 200);

        } else
            AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));

    }

    /**
     * Runs only when checkNetwork passes. A guest gets an alert offering to link the account or to
     * sign out, and an email user goes straight to showSignOutDialog. With no current user,
     * getCurrentUser().getUid() throws, the exception is caught and printed, and no dialog
     * appears.
     */
    public final void confirmSignOut() {
        if (AppUtils.checkNetwork(this, Boolean.TRUE, null)) {
            try {
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                if (firebaseAuth != null) {
                    String userId = firebaseAuth.getCurrentUser().getUid();
                    if (userId != null) {
                        if (firebaseAuth.getCurrentUser().isAnonymous()) {
                            new AlertDialog.Builder(this).setTitle(labels.get("lblGuest")).setMessage(labels.get("msgForLinkUserEmail"))
                                    .setPositiveButton((labels.get("lblLinkAccount") + "!!"), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            openLinkAccountDialog(ActionBarWithNavigationActivity.this);
                                        }

                                    }).setNegativeButton(labels.get("lblSignOut"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    openSignOutDialog(ActionBarWithNavigationActivity.this);
                                }
                            }).show();
                        } else
                            showSignOutDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes to the drawer toggle only while drawerEnabled is set and the
        // toggle's drawer indicator is enabled. Otherwise the superclass handles it.
        if (drawerEnabled) {
            // Let the drawer toggle handle the home button
            if (item != null && drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after instance state is restored, so the indicator is synced with
        // the drawer state here.
        if (drawerEnabled) {
            // Sync the toggle indicator with the drawer state
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The variable is reused. It first holds whether the drawer is open, for the search item,
        // and then whether the remaining items should be shown.
        boolean open = false;
        if (showSearch) {
            open = drawerLayout.isDrawerOpen(GravityCompat.START);
            menu.findItem(R.id.action_search).setVisible(!open);
        }
        open = !menuHidden;
        // Every item other than action_search and language_selection gets the same visibility. For
        // example, when menuHidden is true all of them are hidden, and those two keep whatever was
        // set above or before.
        for (int index = 0; index < menu.size(); index++) {
            if (menu.getItem(index) != menu.findItem(R.id.action_search) && menu.getItem(index) != menu.findItem(R.id.language_selection)) {
                menu.getItem(index).setVisible(open);
            }
        }
        // The superclass result decides whether the menu is shown.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Confirmation before sign-out. On confirm, AuthUI sign-out runs only when there is a network
     * and IS_FIREBASE_LOGIN is true. With the flag false, confirming only closes the dialog. Both
     * buttons dismiss it.
     */
    public final void showSignOutDialog() {
        new android.app.AlertDialog.Builder(this).setTitle(labels.get("lblSureToSignOut")).setMessage(labels.get("lblMsgSignOut"))
                .setPositiveButton(labels.get("lblSignOut"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                        if (AppUtils.isNetworkAvailable(ActionBarWithNavigationActivity.this)) {
                            if (preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
                                // The user id is read before signOut starts and is passed to
                                // signOutAfterLink.
                                final String previousUserId = AppUtils.getUserId();
                                // AuthUI signs out of every provider and of Firebase. On
                                // completion, whatever the outcome, signOutAfterLink resets local
                                // state through signOutUser. Failures are only logged by the second
                                // listener.
                                Task<Void> signOutTask = AuthUI.getInstance().signOut(ActionBarWithNavigationActivity.this);
                                signOutTask.addOnCompleteListener(ActionBarWithNavigationActivity.this, new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        //After user link account in guest mode and tried to logout/revoke access
                                        signOutAfterLink(ActionBarWithNavigationActivity.this, previousUserId);

                                    }
                                });
                                signOutTask.addOnFailureListener(ActionBarWithNavigationActivity.this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        } else
                            AppUtils.showAlert(ActionBarWithNavigationActivity.this, labels.get("msgInternetErrorAlert"));
                        // Runs on every path of the positive button, including when there is no
                        // network, after the alert has been requested.
                        dialog.dismiss();
                    }

                }).setNegativeButton(labels.get("lblCancelAlert"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes. 815 is the contribute dialog, used for the rating prompt. 990
        // is the AuthUI sign-in launched by startFirebaseSignIn.
        super.onActivityResult(requestCode, resultCode, data);
        //Appirater Config
        if (requestCode == 815 && resultCode == RESULT_OK) {
            if (data != null) {
                // The counter goes up only when the dialog returns contribute_counter set to true,
                // but the rating check below runs on every RESULT_OK from request 815.
                if (data.getBooleanExtra("contribute_counter", false)) {
                    int contCounter = preferences.getInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
                    prefsEditor.putInt("SP_CONTRIBUTE_APPIRATER_COUNTER", ++contCounter);
                    prefsEditor.apply();
                }
            }
            contributeCounter = preferences.getInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
            Long currentTime = AppUtils.getCurrentTime();
            Long stopTime = preferences.getLong("day_to_stop_time", 0);

            // The prompt is allowed only when dontShowAgain is false and the current time has
            // reached day_to_stop_time, which defaults to 0 and so is reached at once. A counter
            // of 2 or 3 returns. A counter of 1 goes on only the first time, when
            // first_time_call_appirater_from_contribute is still true. A counter of 4 or more
            // always goes on. For example, the first contribution gives 1 and shows the prompt,
            // and the counter is reset to 0. After that, a prompt needs 4 more contributions.
            if(!preferences.getBoolean("dontShowAgain", false) && currentTime >= stopTime) {
                if (contributeCounter < 4) {
                    if (contributeCounter != 1) {
                        return;
                    }
                    if (preferences.getBoolean("first_time_call_appirater_from_contribute", true)) {
                        // Marking the first call is only queued here. It is written together with
                        // the puts below in the single apply call.
                        prefsEditor.putBoolean("first_time_call_appirater_from_contribute", false);
                    } else {
                        System.out.println("Appirater first time called from game activity");
                        return;
                    }
                }
                prefsEditor.putBoolean("show_appriater", true);
                // Resets the counter to 0 and sets show_appriater in the same apply, just before
                // AppUtils.showAppRater is called.
                prefsEditor.putInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
                prefsEditor.apply();
                AppUtils.showAppRater(this);
            }
        }
        if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                // Successfully signed in

                System.out.println("Firebase login callback on actionbar page");
                // A successful AuthUI sign-in goes through refreshUserProfile, which sets
                // IS_FIREBASE_LOGIN only after its Firestore batch commits, and the login is then
                // recorded in analytics as primary.
                refreshUserProfile();
                AnalyticsTracker.getInstance(this).trackEventWithParam("login_behaviour", "login_type", "primary");
                AnalyticsTracker.getInstance(this).setUserProperty("login_type", "primary");

            } else {
                // Any other result, including the user cancelling, clears the flag and puts the
                // sign-in label back. The profile image is left unchanged.
                prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).apply();
                userNameView.setText(labels.get("lblSignIn"));
                System.out.println("Sign in failed, requestCode = [" + requestCode + "], " +
                        "resultCode = [" + resultCode + "], data = [" + data + "]");
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * A two-step dialog that turns a guest into an email account. The first step takes only the
     * email and looks up its sign-in methods. The second asks for the password, and for a name if
     * the account is new, then either links or signs in depending on migrateToPrimary. Each call
     * builds a new dialog.
     */
    public final void showLinkAccountDialog() {
        Context context = this;

        // try render subscription dialog from here
        if (preferences.getBoolean("login_from_subscription_page", false)) {
            context = subscriptionContext;
            prefsEditor.putBoolean("login_from_subscription_page", false).apply();
        }

        Dialog dialog = new Dialog(new ContextThemeWrapper(context, R.style.MyCustomDialogThemeLinkDialog));
        dialog.setContentView(R.layout.dialog_firebase_link_account);
        EditText editName = dialog.findViewById(R.id.edit_name);
        editName.setVisibility(View.GONE);
        EditText editEmail = dialog.findViewById(R.id.edit_email);
        EditText editPassword = dialog.findViewById(R.id.edit_password);
        editPassword.setVisibility(View.GONE);
        Button okBtn = dialog.findViewById(R.id.btn_ok);
        okBtn.setVisibility(View.VISIBLE);
        Button laterBtn = dialog.findViewById(R.id.btn_later);
        laterBtn.setVisibility(View.GONE);
        ProgressBar progressBar = dialog.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        TextView linkTitle = dialog.findViewById(R.id.link_title);
        TextView linkMsg = dialog.findViewById(R.id.link_msg);
        linkTitle.setText(labels.get("lblLinkAccount"));
        linkMsg.setText(labels.get("msgForLinkUserEmail"));
        editEmail.setHint(labels.get("lblEmail"));
        editName.setHint(labels.get("lblFirstLastName"));
        editPassword.setHint(labels.get("lblPassword"));
        okBtn.setText(labels.get("lblNext"));
        laterBtn.setText(labels.get("lblLater"));
        // Every new dialog starts on the email step, whatever state an earlier dialog left.
        linkInProgress = false;

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.checkNetwork(ActionBarWithNavigationActivity.this, Boolean.TRUE, null)) {
                    if (!linkInProgress) {
                        if (AppUtils.isValidEmail(editEmail.getText())) {
                            // The OK button is hidden while the lookup runs, so it cannot be
                            // tapped again before the callback. onEmailChecked and onError both
                            // bring it back.
                            progressBar.setVisibility(View.VISIBLE);
                            okBtn.setVisibility(View.GONE);
                            LinkCallback linkCallback = new LinkCallback() {
                                @Override
                                public void onEmailChecked(boolean accountExists) {
                                    // Step 2: the password, and a name for a new account.
                                    progressBar.setVisibility(View.GONE);
                                    okBtn.setVisibility(View.VISIBLE);
                                    laterBtn.setVisibility(View.VISIBLE);
                                    editPassword.setVisibility(View.VISIBLE);
                                    // The name field is shown only for an email with no existing
                                    // account, where it becomes required in the password step.
                                    editName.setVisibility(accountExists ? View.GONE : View.VISIBLE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    okBtn.setVisibility(View.VISIBLE);
                                    editEmail.setError(e.getMessage());
                                }
                            };
                            Task<SignInMethodQueryResult> signInMethodsTask = FirebaseAuth.getInstance().fetchSignInMethodsForEmail(editEmail.getText().toString());
                            LinkAccountListener linkAccountListener = new LinkAccountListener(ActionBarWithNavigationActivity.this, linkCallback);
                            // LinkAccountListener receives the sign-in methods result and passes
                            // it to linkCallback as onEmailChecked or onError.
                            signInMethodsTask.addOnCompleteListener(linkAccountListener);

                        } else {
                            editEmail.setError("Please enter valid email");
                        }
                    } else {
                        //existing user flow with prompt having options either signin to existing account by providing password of same account or create a new account with provided email id

                        if (AppUtils.isValidEmail(editEmail.getText())) {
                            // The name is required only while its field is visible, that is, only
                            // for a new account.
                            if (editName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(editName.getText())) {
                                editName.setError("you can't leave this empty.");
                                return;
                            }
                            Editable password = editPassword.getText();

                            Pattern pattern;
                            boolean isValid = false;
                            // The password must be 6 to 24 characters, each a letter, a digit, or
                            // one of ! @ # $. For example, "abc12" fails because it is too short,
                            // "abc123" passes, and "abc 123" fails because of the space.
                            String PASSWORD_PATTERN = "[a-zA-Z0-9\\!\\@\\#\\$]{6,24}";
                            pattern = Pattern.compile(PASSWORD_PATTERN);

                            if (!TextUtils.isEmpty(password)) {
                                if (pattern.matcher(password).matches()) {
                                    isValid = true;
                                }
                            }

                            if (isValid) {
                                // True signs in to the existing email account, then moves data
                                // from the previous guest id to the new id. False links the
                                // credential to the current guest, sets the display name, then
                                // runs the migration with a null previous id.
                                if (migrateToPrimary) {
                                    // Read before signInWithEmail runs, because after a successful
                                    // sign-in AppUtils.getUserId() returns the new account's id,
                                    // which is passed as the target.
                                    final String previousUserId = AppUtils.getUserId();
                                    signInWithEmail(editEmail.getText().toString(), editPassword.getText().toString(), new AccountCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Intent intent = new Intent(ActionBarWithNavigationActivity.this, MigrateAnonymousUserDataToPrimary.class);
                                            MigrateAnonymousUserDataToPrimary.startMigration(ActionBarWithNavigationActivity.this, intent, previousUserId, AppUtils.getUserId(), migrateToPrimary, new AccountCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    // The UI updates are wrapped in runOnUiThread, so
                                                    // they run on the main thread whichever thread the
                                                    // migration callback arrives on.
                                                    ActionBarWithNavigationActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loginCompleted = true;
                                                            refreshUserProfile();
                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).trackEventWithParam("login_behaviour", "login_type", "primary");
                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).setUserProperty("login_type", "primary");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    // In this branch a failed migration is only printed.
                                                    // Unlike the link branch, it does not refresh the
                                                    // profile or set loginCompleted.
                                                    System.out.println("MigrateAnonymousUserDataToPrimary failed");
                                                }
                                            });
                                            // The dialog closes as soon as the migration starts,
                                            // without waiting for it to finish.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            // Error type picks the message: a collision means the
                                            // password is wrong, a weak password that it is too weak. Anything else is
                                            // also reported as a wrong password.
                                            try {
                                                throw e;
                                            } catch (FirebaseAuthUserCollisionException collision) {
                                                collision.printStackTrace();
                                                editPassword.setError("Password is incorrect");

                                            } catch (FirebaseAuthWeakPasswordException weakPassword) {
                                                weakPassword.printStackTrace();
                                                editPassword.setError("Password not strong enough, use at least 6 character.");
                                            } catch (Exception failure) {
                                                failure.printStackTrace();
                                                editPassword.setError("Password is incorrect");
                                            }
                                        }
                                    });
                                } else {
                                    // Links the email credential to the current guest user, so the
                                    // uid stays the same and only the login method changes.
                                    registerWithEmail(editEmail.getText().toString(), editPassword.getText().toString(), new AccountCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // The display name is whatever the name field holds,
                                            // which is empty text when the field stayed hidden for
                                            // an existing account.
                                            String name = editName.getText().toString();
                                            boolean isAnonymous = false;
                                            if (name == null) {
                                                name = null;
                                                isAnonymous = true;
                                            }
                                            UserProfileChangeRequest profileChangeRequest = new UserProfileChangeRequest.Builder().setDisplayName(name).build();
                                            FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileChangeRequest)
                                                    .addOnCompleteListener(ActionBarWithNavigationActivity.this, new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                System.out.println("Display name updated");
                                                            }
                                                            // The migration runs whether or not the display name
                                                            // update succeeded. It gets a null previous id
                                                            // because linking keeps the same uid.
                                                            Intent intent = new Intent(ActionBarWithNavigationActivity.this, MigrateAnonymousUserDataToPrimary.class);
                                                            MigrateAnonymousUserDataToPrimary.startMigration(ActionBarWithNavigationActivity.this, intent, null, AppUtils.getUserId(), migrateToPrimary, new AccountCallback() {
                                                                @Override
                                                                public void onSuccess() {
                                                                    ActionBarWithNavigationActivity.this.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            loginCompleted = true;
                                                                            refreshUserProfile();
                                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).trackEventWithParam("login_behaviour", "login_type", "primary");
                                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).setUserProperty("login_type", "primary");
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    System.out.println("MigrateAnonymousUserDataToPrimary failed");
                                                                    // Even when the migration fails, this branch
                                                                    // completes the login: it sets loginCompleted,
                                                                    // refreshes the profile and records the primary
                                                                    // login.
                                                                    ActionBarWithNavigationActivity.this.runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            loginCompleted = true;
                                                                            refreshUserProfile();
                                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).trackEventWithParam("login_behaviour", "login_type", "primary");
                                                                            AnalyticsTracker.getInstance(ActionBarWithNavigationActivity.this).setUserProperty("login_type", "primary");
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });

                                            // The dialog closes once the link succeeds, before the
                                            // profile update and the migration have finished.
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            try {
                                                // Every failure to link, whatever its type, is shown
                                                // to the user as an incorrect password.
                                                throw e;
                                            } catch (Exception failure) {
                                                failure.printStackTrace();
                                                editPassword.setError("Password is incorrect");
                                            }
                                        }
                                    });
                                }
                            } else {
                                // The weak-password message is also shown when the password is
                                // empty or contains characters outside the allowed set.
                                editPassword.setError("Password not strong enough, use at least 6 character.");
                            }

                        } else {
                            editEmail.setError("Please enter valid email");
                        }
                    }
                }
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way out of the password step other than a successful sign-in or link.
                // The button is hidden until the email lookup succeeds.
                dialog.dismiss();
            }
        });

        // The dialog is shown on whichever context was chosen above, either this activity or
        // subscriptionContext.
        dialog.show();
    }

    /**
     * Keeps the intent in pendingIntent and signs in anonymously (as a guest), but only when the
     * network check passes. GuestSignInListener handles the result.
     */
    public void signInAsGuest(Intent i) {
        if (AppUtils.checkNetwork(this, Boolean.TRUE, null)) {
            pendingIntent = i;
            FirebaseAuth.getInstance().signInAnonymously()
                    .addOnCompleteListener(this, new GuestSignInListener(this));
        }
    }
}

/*
 * Holds the app's chosen base and target languages in static fields, plus helpers that screens
 * share: network checks, toasts and alerts, locking the turbo-play bar, the rate prompt, details
 * of the signed-in user, download-manager queries, uploads, and a Play subscription query.
 * verifyApp reloads the language statics from the preferences and the databases through
 * updateLanguageSettings only when some of them are missing, then sets appState.
 * onVerificationFailed restarts from the splash screen in a cleared task. Most dialogs take their
 * text from ActionBarHomeActivity.labels through label(), and fall back to Android's stock strings
 * when a key is absent.
 */
package app.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.DownloadPackageService;
import com.seltavik.ld.lang.activity.SplashActivity;
import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.polish.R;

import java.io.File;
import java.util.HashMap;

import app.ralbelio.AudioPackageDatabase;
import app.subscription.entity.SubscriptionEntity;
import app.ralbelio.DatabaseHelper;

/**
 * Static helpers and the app's static language state. The state is kept in statics so that every
 * screen can read it; {@link #verifyApp()} restores it from the preferences and the databases
 * after the process was killed.
 */
public class AppUtils {

    /**
     * The one preferences file used by updateLanguageSettings, showAppRater and ThemeSheet.
     * Renaming it would leave every stored choice unread.
     */
    public static final String PREFS_NAME = "com.seltavik.ld.lang.german.myPref";

    // App-state check: 0 = the static language data is missing, 1 = it is there.
    public static int appState = 0;

    // Base (native) language: its name, which is also its column in ctrl_language and masterword.
    public static String languageName;
    /**
     * Read from base_language_id; 0 when the key has never been written.
     */
    public static int baseLanguageId;
    // Target language: its name (and column) and id.
    public static String secondaryLanguage;
    /**
     * Read from target_language_id; 0 when the key has never been written.
     */
    public static int targetLanguageId;
    public static String englishName = "ENGLISH";

    // Turbo play running somewhere in the app.
    public static boolean ralbeLioRunning = false;

    /**
     * Restores the static language data from the preferences and the databases, and sets
     * {@link #appState} to 1 when the data is there, 0 otherwise.
     */
    public static void verifyApp() {
        // With no application instance, nothing is reloaded, and appState is worked out from
        // whatever the statics still hold.
        Context context = GlobalApplication.instance;
        // The reload runs only when a name is null or the labels map is null or empty, so an
        // intact state costs no database work.
        if (context != null && (languageName == null || secondaryLanguage == null
                || ActionBarHomeActivity.labels == null || ActionBarHomeActivity.labels.isEmpty())) {
            updateLanguageSettings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        // This is recomputed after the reload. If the preferences hold both names but loadLabels
        // returns an empty map, labels stay missing and appState is 0.
        appState = (languageName != null && secondaryLanguage != null
                && ActionBarHomeActivity.labels != null && !ActionBarHomeActivity.labels.isEmpty()) ? 1 : 0;
    }

    /** The static data is gone: start the app again from its launcher. */
    public static void onVerificationFailed(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK removes every screen of the task so none that relied on the lost statics can
        // be returned to. Android honours it only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Reads the chosen base and target languages from the preferences and loads their data. */
    public static void updateLanguageSettings(SharedPreferences prefs) {
        // Missing keys give null names and id 0, which verifyApp then reports as appState 0.
        languageName = prefs.getString("base_language_name", null);
        baseLanguageId = prefs.getInt("base_language_id", 0);
        secondaryLanguage = prefs.getString("target_language_name", null);
        targetLanguageId = prefs.getInt("target_language_id", 0);
        Context context = GlobalApplication.instance;
        if (context != null) {
            DatabaseHelper.getInstance(context).loadLanguageLists();
            HashMap<String, String> labels = AudioPackageDatabase.getInstance(context).loadLabels(languageName);
            // A null or empty result keeps the labels already loaded instead of wiping them.
            if (labels != null && !labels.isEmpty()) {
                ActionBarHomeActivity.labels = labels;
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when no network is active. The method returns false in that
        // case, as it does for a null context or a missing service.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Network check that shows the offline alert when asked to. */
    public static boolean checkNetwork(Context context, Boolean showAlertWhenOffline, Object unused) {
        boolean online = isNetworkAvailable(context);
        // The Boolean can be null, which counts as false. If the message label is missing,
        // showAlert gets null and shows nothing.
        if (!online && showAlertWhenOffline != null && showAlertWhenOffline) {
            showAlert(context, label("msgInternetErrorAlert"));
        }
        return online;
    }

    public static void showToast(Context context, String message) {
        // A null context or message is a silent no-op; callers pass labels that may not be loaded.
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast placed yOffset pixels above the bottom of the screen. */
    public static void showMessageWithCode(Context context, String message, int yOffset) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    /** An alert with one OK button; on a context that is not a running activity, a toast. */
    public static void showAlert(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        // A dialog needs the window of a running activity. A finishing activity or a non-activity
        // context gets a toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            String ok = label("lblOk");
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(ok != null ? ok : context.getString(android.R.string.ok), (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            showToast(context, message);
        }
    }

    /**
     * The audio of the given language is not on the device: tells the user and offers to download
     * the language's audio package (offline, the download gives the network message).
     */
    public static void showAudioMissing(final Context context, final String language) {
        if (context == null) {
            return;
        }
        String message = label("msgAudioNotFound");
        // A missing label becomes an empty message, so the buttons are still offered.
        if (message == null) {
            message = "";
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            showToast(context, message);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        String cancel = label("lblCancelAlert");
        builder.setNegativeButton(cancel != null ? cancel : context.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        // Without a language there is nothing to download, so only the cancel button is shown.
        if (language != null && language.length() > 0) {
            String download = label("lblDownload");
            builder.setPositiveButton(download != null ? download : context.getString(android.R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                // When offline, checkNetwork shows the network alert and no download starts.
                if (!checkNetwork(context, true, null)) {
                    return;
                }
                // The service gets the language as productId, with both boolean extras false.
                Intent service = new Intent(context, DownloadPackageService.class);
                service.putExtra("productId", language);
                service.putExtra("isPackageOrAudio", false);
                service.putExtra("isUpdateOrOriginal", false);
                context.startService(service);
            });
        }
        builder.show();
    }

    /** Turbo play started: every control of the bar is disabled except the play toggle. */
    public static void lockTurboControls(ViewGroup bar, ToggleButton playToggle) {
        if (bar == null) {
            return;
        }
        // Everything in the bar is disabled first, then the bar and the toggle's chain of parents
        // are enabled again. For bar > row > toggle, the loop enables the toggle, then the row,
        // and stops at the bar.
        disableLayout(bar);
        bar.setEnabled(true);
        View view = playToggle;
        while (view != null && view != bar) {
            view.setEnabled(true);
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
    }

    /** Turbo play stopped: the whole bar is enabled again. */
    public static void unlockTurboControls(ViewGroup bar, ToggleButton playToggle) {
        // enableLayout already ignores a null bar. The toggle is enabled separately, which also
        // covers a toggle that sits outside the bar.
        enableLayout(bar);
        if (playToggle != null) {
            playToggle.setEnabled(true);
        }
    }

    public static void enableLayout(View view) {
        setEnabledRecursive(view, true);
    }

    public static void disableLayout(View view) {
        setEnabledRecursive(view, false);
    }

    /**
     * Depth-first: each view is set before its children. A null view ends that branch.
     */
    private static void setEnabledRecursive(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    /** Now, in milliseconds (the unit of the stored day_to_stop_time). */
    public static Long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The rate-the-app prompt: rate now, later (asks again in 3 days) or never. */
    public static void showAppRater(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // One editor serves all three buttons. Each commit() writes synchronously before the
        // dialog handler returns. Closing the dialog without a button writes nothing, so the
        // prompt can appear again.
        final SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        String title = label("lblSettingRateApp");
        String later = label("lblLater");
        String never = label("lblCancelAlert");
        new AlertDialog.Builder(activity)
                .setMessage(title != null ? title : "")
                .setPositiveButton(title != null ? title : activity.getString(android.R.string.ok), (dialog, which) -> {
                    // The flag is stored before the store page opens, so the prompt stays off even
                    // if no app can open the page.
                    editor.putBoolean("dontShowAgain", true).commit();
                    Intent rate = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    // Starting the view intent throws when no app handles it; that is caught and
                    // printed.
                    try {
                        activity.startActivity(rate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton(later != null ? later : activity.getString(android.R.string.cancel), (dialog, which) ->
                        editor.putLong("day_to_stop_time", getCurrentTime() + 3L * 24 * 60 * 60 * 1000).commit())
                .setNegativeButton(never != null ? never : activity.getString(android.R.string.no), (dialog, which) ->
                        editor.putBoolean("dontShowAgain", true).commit())
                .show();
    }

    /** Display name of the signed-in user: name, else e-mail, else the guest label. */
    public static String getUserName(Context context) {
        // Returns null when nobody is signed in.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        // Empty strings are skipped like null. A guest account has neither a name nor an email, so
        // it gets the guest label, which may itself be null before the labels are loaded.
        if (user.getDisplayName() != null && user.getDisplayName().length() > 0) {
            return user.getDisplayName();
        }
        if (user.getEmail() != null && user.getEmail().length() > 0) {
            return user.getEmail();
        }
        return label("lblGuest");
    }

    public static String getUserPhotoUrl() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getPhotoUrl() == null) {
            return null;
        }
        return user.getPhotoUrl().toString();
    }

    public static String getUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null ? user.getUid() : null;
    }

    public static boolean isValidEmail(CharSequence email) {
        // The whole text must match Android's email pattern; null or empty gives false.
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A download of this app is running in the system download manager. */
    public static boolean hasActiveDownload(Context context) {
        return hasDownload(context, DownloadManager.STATUS_RUNNING);
    }

    /** A download of this app is waiting (pending or paused) in the system download manager. */
    public static boolean hasPendingDownload(Context context) {
        // Download statuses are bit flags, so OR-ing them makes the filter match downloads that
        // are pending or paused.
        return hasDownload(context, DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
    }

    private static boolean hasDownload(Context context, int statusFlags) {
        if (context == null) {
            return false;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Any download with a matching status counts, whatever its file. A query error counts
            // as no download.
            cursor = manager.query(new DownloadManager.Query().setFilterByStatus(statusFlags));
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Shows a view whose content has just loaded, fading it in. */
    public static void showLoadedView(View view) {
        if (view == null) {
            return;
        }
        // The view is made visible before the 300 ms fade from transparent to opaque, so the fade
        // plays on a visible view.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
    }

    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /** The new-word flags can be read when the content database is open. */
    public static boolean isNewWordCheckEnabled() {
        // Both a null database and a closed one give false.
        return DatabaseHelper.database != null && DatabaseHelper.database.isOpen();
    }

    /** Uploads a file to path under the storage root; the listener gets the result. */
    public static void uploadFile(StorageReference root, String path, File file,
                                  OnCompleteListener<UploadTask.TaskSnapshot> listener) {
        // The path is resolved under root with child(), and the local file goes up as a file URI.
        // The listener hears both success and failure, as AudioUploadCallback does.
        root.child(path).putFile(Uri.fromFile(file)).addOnCompleteListener(listener);
    }

    /** Label or name text for display: HTML entities decoded, trimmed, case kept. */
    public static String formatLabel(String text) {
        if (text == null) {
            return null;
        }
        String result = text;
        // Html.fromHtml runs only when an entity or tag could be present, so plain text is not
        // parsed. For example, "Salt &amp; pepper " becomes "Salt & pepper".
        if (result.indexOf('&') >= 0 || result.indexOf('<') >= 0) {
            result = Html.fromHtml(result).toString();
        }
        // trim also removes the trailing line breaks that fromHtml adds after block tags.
        return result.trim();
    }

    private static String label(String key) {
        HashMap<String, String> labels = ActionBarHomeActivity.labels;
        // Null when the labels are not loaded or the key is absent; every caller checks for null.
        return labels != null ? labels.get(key) : null;
    }

    /**
     * The store's state of a subscription, asked from the Play Developer API (for
     * SubscriptionStatusRunnable); null when the API gives no answer.
     */
    public static SubscriptionPurchase getSubscriptionDetails(SubscriptionEntity subscription, Context context) {
        // Without a product id or a purchase token there is nothing to query.
        if (subscription == null || subscription.sku == null || subscription.purchaseToken == null) {
            return null;
        }
        try {
            AndroidPublisher publisher = new AndroidPublisher.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                    .setApplicationName(context.getPackageName())
                    .build();
            // execute() makes a blocking network call, so this method must run off the main
            // thread, where Android would throw. The app's package name is the package id that is
            // queried.
            return publisher.purchases().subscriptions()
                    .get(context.getPackageName(), subscription.sku, subscription.purchaseToken)
                    .execute();
        } catch (Exception e) {
            // Every failure, whether network or API error, is printed and turned into null, so
            // callers cannot tell an error from no answer.
            e.printStackTrace();
            return null;
        }
    }
}

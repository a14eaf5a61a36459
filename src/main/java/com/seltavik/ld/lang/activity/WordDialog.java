/*
 * Shows one word card: the word's rendering, phonetic text and audio file, read from the local
 * SQLite masterword table by the set_id passed in the launching intent. Three launch modes pick
 * the query. fromGcm reads the category name and word id only. fromWod may add a super_category
 * filter. The normal mode also reads wordName and categoryType. The share, audio and favourite
 * buttons act on the first row read, held in wordFlags. A favourite is stored in
 * AudioPackageDatabase and mirrored to Firestore when a Firebase user exists. Sign-in goes through
 * startLoginFlow, then onActivityResult with code 990, then saveUserProfile, and the batch commit
 * calls handleSignInResult; the playing and loginInProgress flags gate back presses meanwhile.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.lang.learn.core.ui.AccountLinkListener;
import app.core.main.common.ui.EmailLoginClickListener;
import app.core.main.common.ui.GuestLoginClickListener;
import app.language.AppUtils;
import app.language.DeleteFailureListener;
import app.language.DeleteSuccessListener;
import app.lang.learn.core.util.FavouriteAddFailureListener;
import app.lang.learn.core.util.FavouriteAddSuccessListener;
import app.language.LanguageLists;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.AudioPackageDatabase;
import app.core.main.common.helper.CircleTransform;
import app.ralbelio.DatabaseHelper;
import com.seltavik.ld.lang.activity.FavouriteActivity.FavouriteSyncTask;
import app.wordlist.Flags;
import app.wordlist.WordCard;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Although this class extends ActionBarHomeActivity, onCreate also builds a separate
 * ActionBarHomeActivity instance and uses it only to call setLabelText.
 */
public class WordDialog extends ActionBarHomeActivity {
    public TextView titleView, phoneticView, renderingView, renderingLabel, phoneticLabel;
    public Button shareButton, audioButton, rateButton, edubankButton;
    /**
     * playing is set by an audio click and cleared when playback completes, fails or is released
     * in onPause or onDestroy. While it is true, back presses and further audio clicks do nothing.
     */
    public boolean playing = false, fromWod = false;
    public RelativeLayout mainLayout;
    public MediaPlayer mediaPlayer;
    /**
     * Localized UI strings by key, fetched from ActionBarHomeActivity.getLabels() in onCreate;
     * every label set in this class comes from this map.
     */
    public HashMap<String, String> labels;
    /**
     * The preferences file name here is the same one that later reads in this class use with
     * getSharedPreferences. So values written through prefsEditor, such as IS_FIREBASE_LOGIN, are
     * visible to those reads.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Set by startLoginFlow and signInAsGuest just before sign-in begins.
     */
    public Intent pendingIntent;
    /**
     * Set to true by saveUserProfile and signInAsGuest, and back to false only by a successful
     * handleSignInResult; onBackPressed reads it to delay finishing.
     */
    public boolean loginInProgress = false;


    public ActionBarHomeActivity actionBarHelper;

    public boolean fromGcm = false;
    /**
     * The set_id used in every masterword query and as the favourite key; -1 when the intent
     * carries no wordId extra.
     */
    public int wordId;
    /**
     * Rows read in onCreate; display, audio and favourite state all use only element 0.
     */
    public ArrayList<Flags> wordFlags;
    /**
     * categoryType starts as null and stays null in fromGcm mode, because that branch never reads
     * the extra.
     */
    public String categoryName, wordName, wordCategoryName, categoryType = null;

    /**
     * There are three outcomes. During playback, back does nothing. During login, a main-thread
     * Handler calls finish after 2000 ms instead of closing at once. Otherwise the default back
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (!playing) {
            if (loginInProgress) {

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Handler", "Running Handler");
                        finish();
                    }
                }, 2000);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Portrait is locked only below API 26; from Android O onward the orientation follows the
        // manifest or the device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // verifyApp must run before appState is read. A state of 0 closes the activity and returns
        // before any preference, layout or database work.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        preferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        // The no-title feature must be requested before setContentView, or the window rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.seltavik.ld.lang.polish.R.layout.dialog_word);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();


        labels = ActionBarHomeActivity.getLabels();

        actionBarHelper = new ActionBarHomeActivity();

        // This flag decides both which extras are read and which query runs below. The fromGcm
        // mode reads only wordId and categoryName, so wordName, wordCategoryName and categoryType
        // stay null and fromWod stays false.
        fromGcm = getIntent().getBooleanExtra("fromGcm", false);

        if (fromGcm) {
            wordId = getIntent().getIntExtra("wordId", -1);
            categoryName = getIntent().getStringExtra("categoryName");


        } else {
            wordId = getIntent().getIntExtra("wordId", -1);
            categoryName = getIntent().getStringExtra("categoryName");
            wordName = getIntent().getStringExtra("wordName");
            System.out.println("Wod category name : = " + getIntent().getStringExtra("wordCategoryName"));
            wordCategoryName = getIntent().getStringExtra("wordCategoryName");
            categoryType = getIntent().getStringExtra("categoryType");
            fromWod = getIntent().getBooleanExtra("fromWod", false);
            // Opening from the word of the day stores word_of_the_day_dialog_showed as true;
            // nothing here ever resets it.
            if (fromWod) {
                prefsEditor.putBoolean("word_of_the_day_dialog_showed", true).apply();
            }

        }

        titleView = findViewById(com.seltavik.ld.lang.polish.R.id.tv_title);
        phoneticView = findViewById(com.seltavik.ld.lang.polish.R.id.tv_phonetic);
        renderingView = findViewById(com.seltavik.ld.lang.polish.R.id.tv_rendring);
        shareButton = findViewById(com.seltavik.ld.lang.polish.R.id.btn_share);
        audioButton = findViewById(com.seltavik.ld.lang.polish.R.id.btn_audio);
        rateButton = findViewById(com.seltavik.ld.lang.polish.R.id.btn_rate);
        edubankButton = findViewById(com.seltavik.ld.lang.polish.R.id.btn_edubank);
        renderingLabel = findViewById(com.seltavik.ld.lang.polish.R.id.tv_rendring_txt);
        phoneticLabel = findViewById(com.seltavik.ld.lang.polish.R.id.tv_phonetic_txt);
        mainLayout = findViewById(com.seltavik.ld.lang.polish.R.id.main_layout);

        // The favourite button is hidden in fromGcm mode, so its listener can only run in the
        // other two modes.
        if (fromGcm) {
            edubankButton.setVisibility(View.GONE);
        }

        // Both buttons start with their off drawables. The favourite icon is then corrected after
        // the AudioPackageDatabase lookup.
        audioButton.setBackground(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
        edubankButton.setBackground(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.favourite_off));

        renderingLabel.setText(labels.get("lblRendering"));
        phoneticLabel.setText(labels.get("lblPhonetic"));
        ArrayList<Flags> wordRows = null;
        if (fromGcm) {

            // In fromGcm mode the title is the category name alone. The other path quotes the
            // word, so categoryName Animals with wordName Dog shows Animals 'Dog'.
            titleView.setText(categoryName);
            // getInstance is called before DatabaseHelper.database is read below; its return value
            // is not kept.
            DatabaseHelper.getInstance(this);
            SharedPreferences sharedPreferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
            sharedPreferences.getString("mainDBextractionPath", "");
            sharedPreferences.getString("dbName", "pkg_iLP_ldprodlangpkg");
            wordRows = new ArrayList<>();
            // When target_language_name has never been stored, this is null and the column text
            // built below becomes [null].
            String targetLanguage = sharedPreferences.getString("target_language_name", null);
            // This path takes the target column from the stored "target_language_name" preference
            // rather than AppUtils.secondaryLanguage. It selects only three columns. Column names are
            // bracket-quoted, and wordId is appended as an int.
            String query = "select [" + AppUtils.languageName + "] , [" + targetLanguage
                    + "],image from masterword where set_id =" + wordId;
            // No selection arguments are bound here; wordId is an int, so the concatenated text
            // holds only digits and an optional minus sign.
            Cursor cursor = DatabaseHelper.database.rawQuery(query, null);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and wordRows stays empty.
            cursor.moveToFirst();
            // These three values live outside the loop. A row whose target column has no '|'
            // therefore reuses the previous row's values, or null on the first row.
            String title = null;
            String subtitle = null;
            String summary = null;
            while (!cursor.isAfterLast()) {
                Flags flags = new Flags();
                // each column holds '|'-separated key=value parts; the source column is only parsed
                if (cursor.getString(0).contains("|")) {
                    String[] parts = cursor.getString(0).split("\\|");
                    if (parts[0] != null) {
                        String sourceWord = parts[0].split("=")[1];
                    }
                }
                // Parts are taken by position, not by key. For the text k1=A|k2=B|k3=C, title
                // becomes A, subtitle B and summary C. Indexes 1 and 2 are read directly, so the
                // text needs at least three parts and each must contain '='.
                if (cursor.getString(1).contains("|")) {
                    String[] parts = cursor.getString(1).split("\\|");
                    if (parts[0] != null) {
                        title = parts[0].split("\\=")[1];
                    }
                    if (parts[1] != null) {
                        subtitle = parts[1].split("\\=")[1];
                    }
                    if (parts[2] != null) {
                        summary = parts[2].split("\\=")[1];
                    }
                }
                // rendering, phonetic and audioFile take title, subtitle and summary in that
                // order; newWordStatus is not set on this path.
                flags.rendering = title;
                flags.phonetic = subtitle;
                flags.audioFile = summary;
                wordRows.add(flags);
                cursor.moveToNext();
            }
            cursor.close();

        } else {

            // The normal and word-of-the-day modes quote the word after the category, as in
            // Animals 'Dog'.
            titleView.setText(categoryName + " '" + wordName + "'");

            DatabaseHelper.getInstance(this);
            SharedPreferences sharedPreferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
            sharedPreferences.getString("mainDBextractionPath", "");
            sharedPreferences.getString("dbName", "pkg_iLP_ldprodlangpkg");
            // This path takes the target column from AppUtils.secondaryLanguage, not from the
            // stored target_language_name preference used in fromGcm mode.
            String targetColumn = AppUtils.secondaryLanguage;
            wordRows = new ArrayList<>();
            StringBuilder builder;
            String suffix;
            String[] selectionArgs = null;
            // With fromWod, wordCategoryName Food and wordId 42, the query ends in where
            // super_category = ? and set_id =42, with FOOD bound to the placeholder. Without the
            // category it ends in where set_id =42 and nothing is bound.
            if (fromWod) {
                String select = "select [" + AppUtils.languageName + "] , [" + targetColumn
                        + "],image, new_word_status from masterword where ";
                System.out.println("getWordInAllLanguage WODCategoryName :- " + wordCategoryName);
                // Upper-casing with Locale.ENGLISH does not depend on the device locale; under a
                // Turkish locale, for example, i would otherwise become a dotted capital.
                String superCategory = wordCategoryName != null ? wordCategoryName.toUpperCase(Locale.ENGLISH) : null;
                System.out.println("getWordInAllLanguage WODCategoryName1 :- " + superCategory);
                // An empty category name is treated like null: no super_category filter is added
                // and selectionArgs stays null.
                if (superCategory != null && !superCategory.equalsIgnoreCase("")) {
                    builder = new StringBuilder(select + "super_category = ? and ");
                    selectionArgs = new String[]{superCategory};
                } else {
                    builder = new StringBuilder(select);
                }
                suffix = "set_id =";
            } else {
                // This non-WOD query selects the same four columns as the WOD one; here the
                // closing bracket and the rest of the column list come from suffix.
                builder = new StringBuilder("select [");
                builder.append(AppUtils.languageName).append("] , [").append(targetColumn);
                suffix = "] ,image, new_word_status from masterword where set_id =";
            }
            // The id is always appended last, after whichever suffix was chosen, so both modes end
            // in set_id =<wordId>.
            String query = builder.append(suffix).append(wordId).toString();
            System.out.println("getWordInAllLanguage query :- " + query);
            SQLiteDatabase database = DatabaseHelper.database;
            String title = null;
            // selectionArgs is null or holds the single value for the one '?' placeholder; the two
            // always come as a pair.
            Cursor cursor = database.rawQuery(query, selectionArgs);
            cursor.moveToFirst();
            String subtitle = null;
            String summary = null;
            while (!cursor.isAfterLast()) {
                Flags flags = new Flags();
                // each column holds '|'-separated key=value parts; the source column is only parsed
                if (cursor.getString(0).contains("|")) {
                    String[] parts = cursor.getString(0).split("\\|");
                    if (parts[0] != null) {
                        String sourceWord = parts[0].split("=")[1];
                    }
                }
                // This parses the same way as the fromGcm loop. For k1=A|k2=B|k3=C the values are
                // A, B and C, and each of the first three parts needs an '='.
                if (cursor.getString(1).contains("|")) {
                    String[] parts = cursor.getString(1).split("\\|");
                    if (parts[0] != null) {
                        title = parts[0].split("\\=")[1];
                    }
                    if (parts[1] != null) {
                        subtitle = parts[1].split("\\=")[1];
                    }
                    if (parts[2] != null) {
                        summary = parts[2].split("\\=")[1];
                    }
                }
                flags.rendering = title;
                flags.phonetic = subtitle;
                flags.audioFile = summary;
                // Column 3 is new_word_status, which only this query selects; the unverified-audio
                // test below depends on it.
                flags.newWordStatus = cursor.getInt(3);
                wordRows.add(flags);
                cursor.moveToNext();
            }
            cursor.close();
        }


        // Element 0 is read with no size check, so the query above must return at least one row
        // for the chosen set_id.
        wordFlags = wordRows;
        phoneticView.setText(wordRows.get(0).phonetic);

        // The rendering is set through the helper instance's setLabelText, while the phonetic text
        // above is set directly.
        actionBarHelper.setLabelText(this, renderingView, wordFlags.get(0).rendering);


        // Favourite state comes from the local audio package database, and the first Flags'
        // favourite value mirrors it for the toggle.
        if (AudioPackageDatabase.getInstance(this).isFavourite(wordId)) {
            // Both the icon and the in-memory flag are set here, so the first click toggles from
            // the stored state and not from the initial off drawable.
            edubankButton.setBackground(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.favourite_on));
            wordFlags.get(0).setFavourite(true);
        } else {
            edubankButton.setBackground(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.favourite_off));
            wordFlags.get(0).setFavourite(false);
        }
        // isUnverified ends up true when secondaryLanguage matches any listed name, ignoring case.
        // The urdu test sits inside the loop, so it only counts when the list is non-null and
        // non-empty.
        boolean isUnverified = false;

        if (LanguageLists.unverifiedLanguages != null && LanguageLists.unverifiedLanguages.length > 0) {
            for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                if (AppUtils.secondaryLanguage.equalsIgnoreCase(LanguageLists.unverifiedLanguages[i]) || AppUtils.secondaryLanguage.equalsIgnoreCase("urdu")) {
                    isUnverified = true;
                }
            }
        }
        // The audio button is hidden when the target language is unverified and new_word_status is
        // 1, or when the audio file name is the literal text "null". That text is not a Java null.
        // The GCM query never sets newWordStatus, so for it only the "null" test can apply.
        if ((isUnverified && wordFlags.get(0).newWordStatus == 1) || (wordFlags.get(0).audioFile.equalsIgnoreCase("null"))) {
            // The button is hidden here, so its click handler can never run for these words.
            audioButton.setVisibility(View.GONE);
        } else {
            audioButton.setVisibility(View.VISIBLE);
        }

        // The share action runs only while a network is available. It sends a plain-text chooser
        // with a fixed subject and store link; otherwise it shows the msgInternetErrorAlert label.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(WordDialog.this)) {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=com.seltavik.ld.lang.polish";
                    String shareSub = "Hey! Check out Speak Polish";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Sharing Options"));
                } else {
                    AppUtils.showAlert(WordDialog.this,
                            labels.get("msgInternetErrorAlert"));
                }
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clicks during playback are ignored; playing stays true until the completion
                // listener, a failure branch, onPause or onDestroy clears it.
                if (!playing) {
                    // audioFile is a file name under the voice folder. With extractionPath /a/b/
                    // and audioFile w.mp3, the file checked is /a/b/voice/w.mp3.
                    String path = wordFlags.get(0).audioFile;
                    try {

                        // The flag and the playing icon are set before the file check. Every exit
                        // below that does not start playback therefore resets both: the
                        // missing-file branch and each catch.
                        playing = true;
                        v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio));

                        String audioFolder =
                                getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "")
                                        + "voice/";
                        File file = new File(audioFolder + path);


                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            // Any earlier player is released before a new one is created, so at
                            // most one player is held at a time.
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            mediaPlayer = MediaPlayer.create(WordDialog.this, uri);
                            // create gives null for a file that can't be prepared; the catch below
                            // frees the button.
                            if (mediaPlayer == null) throw new IllegalStateException("Can't prepare " + file);
                            // On completion the player is reset and released but the field is not
                            // set to null. Since playing turns false, onPause and onDestroy then
                            // skip it.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                public void onCompletion(MediaPlayer finishedPlayer) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.reset();
                                        mediaPlayer.release();
                                    }

                                    playing = false;
                                    v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
                                }
                            });
                            // start returns at once; playing stays true until the completion
                            // callback runs on this activity.
                            mediaPlayer.start();
                        } else {

                            // A missing file shows the missing-audio message for the secondary
                            // language and puts the button back into its idle state.
                            AppUtils.showAudioMissing(WordDialog.this, AppUtils.secondaryLanguage);
                            playing = false;
                            v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
                        }

                    } catch (IllegalArgumentException e) {
                        // Each of the three catches does the same reset: it clears playing,
                        // restores the idle icon and prints the stack trace.
                        playing = false;
                        v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        playing = false;
                        v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        playing = false;
                        v.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.ic_audio_disable));
                        e.printStackTrace();
                    }

                }

            }
        });

        // First, it offers sign-in on the first click without a user. Then it toggles the
        // favourite locally, and in Firestore only when a user exists. The toggle runs whether or
        // not sign-in is shown or completed.
        edubankButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View button) {



                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser currentUser = auth.getCurrentUser();
                String uid = null;

                if (currentUser == null) {
                    // first_time_click_edubank is cleared before the dialog opens, so with no user
                    // the prompt appears at most once per install; later clicks skip straight to
                    // the toggle.
                    if (preferences.getBoolean("first_time_click_edubank", true)) {
                        prefsEditor.putBoolean("first_time_click_edubank", false).apply();
                        if (!preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
                            System.out.println("userName call firebaseLoginRequest method.");
                            showLoginDialog(null, true, true);
                        }
                    }
                }


                // This toggles on the first Flags' favourite value, which onCreate sets from the
                // local favourite database. The icon and flag are updated before any database or
                // network work.
                if (wordFlags.get(0).favourite) {
                    // On removal, the icon and local row go first. The Firestore delete, when a
                    // user exists, targets
                    // user_contribution/language/user_collection/<uid>/favourite_collection/language_<wordId>.
                    edubankButton.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.favourite_off));
                    AudioPackageDatabase.getInstance(WordDialog.this).removeFavourite(wordId);

                    int favouriteWordId = wordId;
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    }
                    if (uid != null) {
                        String userId = "" + uid;
                        FirebaseFirestore database = FirebaseFirestore.getInstance();
                        String documentId = "language_" + favouriteWordId;
                        Task<Void> deleteTask = database.collection("user_contribution").document("language")
                                .collection("user_collection").document(userId)
                                .collection("favourite_collection").document(documentId).delete();
                        // Listeners added with an activity are removed when that activity stops,
                        // so the callbacks do not run after this activity stops.
                        deleteTask.addOnSuccessListener(WordDialog.this, new DeleteSuccessListener());
                        deleteTask.addOnFailureListener(WordDialog.this, new DeleteFailureListener());
                    }
                    // The flag is cleared without waiting for the delete task; the toast shows
                    // even when no user is signed in.
                    wordFlags.get(0).setFavourite(false);
                    AppUtils.showToast(WordDialog.this, "Removed from Edubank");

                } else {
                    // Adding works the same way: the icon and flag switch first, then the category
                    // id is looked up, then the Firestore document and the local row are written.
                    edubankButton.setBackground(AppCompatResources.getDrawable(WordDialog.this, com.seltavik.ld.lang.polish.R.drawable.favourite_on));
                    wordFlags.get(0).setFavourite(true);
                    System.out.println("Wod category name : = " + wordCategoryName);
                    DatabaseHelper.getInstance(WordDialog.this);
                    getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
                    System.out.println("lang name: --" + wordCategoryName);
                    // The category is matched by lowercased english name and type. The parameters
                    // are bound, so the values need no escaping.
                    String categoryQuery = "select cat_id from category where  lower(english)  = ? and type = ?";
                    // String.valueOf turns a null categoryType or category (a word of the day
                    // without one) into the text "null", which is then bound and matches no row.
                    String[] categoryArgs = new String[]{String.valueOf(wordCategoryName).toLowerCase(), String.valueOf(categoryType)};
                    // categoryId stays 0 when no category row matches or when the query throws;
                    // the local favourite is still added with that 0.
                    int categoryId = 0;
                    try {
                        Cursor cursor = DatabaseHelper.database.rawQuery(categoryQuery, categoryArgs);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            categoryId = cursor.getInt(0);
                            cursor.close();
                        } else {
                            if (cursor != null) cursor.close();
                            categoryId = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ArrayList<WordCard> wordCardArrayList = new ArrayList<WordCard>();
                    // getWordCard supplies the word text and image stored in the Firestore
                    // document.
                    wordCardArrayList.add(DatabaseHelper.getInstance(WordDialog.this).getWordCard(wordId, WordDialog.this));

                    int favouriteWordId = wordId;
                    String word = wordCardArrayList.get(0).word;
                    String image = wordCardArrayList.get(0).image;
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    }
                    if (uid != null) {
                        FirebaseFirestore database = FirebaseFirestore.getInstance();
                        String userId = "" + uid;
                        String documentId = "language_" + favouriteWordId;
                        // is_anonymous is stored as 1 for an anonymous Firebase user and 0
                        // otherwise.
                        int isAnonymous = 0;
                        if (FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                            isAnonymous = 1;
                        }
                        HashMap<String, Object> favourite = new HashMap<>();
                        favourite.put("entity_id", favouriteWordId);
                        favourite.put("entity_name", word);
                        favourite.put("entity_table_name", "language");
                        favourite.put("entity_image", image);
                        favourite.put("app_id", "118");
                        favourite.put("app_name", "Speak Polish");
                        favourite.put("is_anonymous", isAnonymous);
                        Task<Void> addTask = database.collection("user_contribution").document("language")
                                .collection("user_collection").document(userId)
                                .collection("favourite_collection").document(documentId).set(favourite);
                        // The complete and failure listeners both get the word id. A failed write
                        // therefore reaches both, because a complete listener runs on failure too.
                        addTask.addOnCompleteListener(WordDialog.this, new FavouriteAddSuccessListener(favouriteWordId));
                        addTask.addOnFailureListener(WordDialog.this, new FavouriteAddFailureListener(favouriteWordId));
                    }

                    // The local row is written whether or not a user exists, using the stored
                    // dbName or its default and a final argument of 0.
                    AudioPackageDatabase.getInstance(WordDialog.this).addFavourite(categoryId, wordId, preferences.getString("dbName", "pkg_iLP_ldprodlangpkg"), 0);
                    AppUtils.showToast(WordDialog.this, labels.get("msgFavoriteSuccessfulAlert"));
                }

            }
        });
    }


    /**
     * Analytics runs before super.onStart and any exception it throws is printed and swallowed, so
     * tracking can't stop the activity from starting.
     */
    @Override
    public void onStart() {
        try {
            AnalyticsTracker.getInstance(this).trackEvent("Word detail dialog");
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Tracking is stopped before super.onStop, and failures are swallowed here just as in onStart.
     */
    @Override
    public void onStop() {
        try {
            AnalyticsTracker.getInstance(this).stopTrackingScreen(WordDialog.this);
            AnalyticsTracker.getInstance(this).stop(WordDialog.this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * It starts the FirebaseUI email sign-in screen, but only when checkNetwork passes. The result
     * comes back to onActivityResult with request code 990. showSignInAlertToast is not read here.
     */
    public final void startLoginFlow(Intent intent, boolean showSignInAlertToast) {
        if (AppUtils.checkNetwork(this, Boolean.TRUE, null)) {
            pendingIntent = intent;
            // The provider list is a single email entry, so the sign-in screen shows no other
            // method.
            AuthUI.IdpConfig[] providers = new AuthUI.IdpConfig[1];

            providers[0] = new AuthUI.IdpConfig.EmailBuilder().build();
            List<AuthUI.IdpConfig> selectedProvider = Arrays.asList(providers);

            // Exceptions from building or launching the sign-in intent are printed and the method
            // returns with no sign-in started.
            try {
                AuthUI.SignInIntentBuilder authBuilder = AuthUI.getInstance().createSignInIntentBuilder();
                authBuilder.setAvailableProviders(selectedProvider);
                authBuilder.setTosAndPrivacyPolicyUrls("http://www.language-course.example/terms.php",
                        "http://www.language-course.example/privacy.php");
                authBuilder.setLogo(com.seltavik.ld.lang.polish.R.mipmap.ic_launcher);
                authBuilder.setTheme(com.seltavik.ld.lang.polish.R.style.AppTheme);

                startActivityForResult(authBuilder.build(), 990);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * This runs when the profile batch commits. Success updates the static name, photo and
     * logout-menu views of ActionBarWithNavigationActivity, so those views must already exist. It
     * also marks the user as logged in.
     */
    public void handleSignInResult(FirebaseUser user, Task task) {
        if (task.isSuccessful()) {
            // user must be non-null here, since getDisplayName is called on it without a check.
            if (user.getDisplayName() != null) {
                ActionBarWithNavigationActivity.userNameView.setText(AppUtils.getUserName(this));
            }
            RelativeLayout.LayoutParams layoutParams;
            // A circular image with zero margins is used when getPhotoUrl() gives a value. The default
            // picture gets 10 px margins instead.
            if (user.getPhotoUrl() != null) {
                // With a photo URL, the image is drawn circular with zero margins; without one,
                // the default picture gets 10 px margins on every side.
                URL photoUrlSecure = null;
                try {
                    // If parsing fails, photoUrlSecure stays null and String.valueOf passes the
                    // text "null" to Picasso.
                    photoUrlSecure = new URL(String.valueOf(user.getPhotoUrl()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                RequestCreator request = Picasso.get().load(String.valueOf(photoUrlSecure));
                request.transform(new CircleTransform());
                request.into(ActionBarWithNavigationActivity.profileImageView, null);
                layoutParams = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);

            } else {
                ActionBarWithNavigationActivity.profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.user_pic));
                layoutParams = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                layoutParams.setMargins(10, 10, 10, 10);

            }

            ActionBarWithNavigationActivity.profileImageView.setLayoutParams(layoutParams);
            MenuItem logoutItem = ActionBarWithNavigationActivity.navMenu.findItem(com.seltavik.ld.lang.polish.R.id.logout);
            logoutItem.setVisible(true);
            // IS_FIREBASE_LOGIN being true makes showLoginDialog do nothing from then on.
            prefsEditor.putBoolean("IS_FIREBASE_LOGIN", true).apply();

            // Clearing loginInProgress here restores normal back handling; a failed commit leaves
            // it true, so back still finishes after the delay.
            loginInProgress = false;
            System.out.println("Data saved for user");
        } else {
            // A failed commit clears the login flag and shows the sign-in label and default
            // picture again.
            prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).apply();
            ActionBarWithNavigationActivity.userNameView.setText(labels.get("lblSignIn"));
            ActionBarWithNavigationActivity.profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.user_pic));
            System.out.println("Data not saved :" + task.getException());
        }
    }

    /**
     * It runs after email sign-in succeeds. It does nothing without a FirebaseAuth instance or a
     * current user. Otherwise it updates the navigation views and saves the uid and login flag,
     * then writes two Firestore documents in one batch and starts a favourite sync.
     */
    public void saveUserProfile() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth == null) {
        } else {
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser == null) {
            } else {
                MenuItem logoutItem = ActionBarWithNavigationActivity.navMenu.findItem(com.seltavik.ld.lang.polish.R.id.logout);
                logoutItem.setVisible(true);
                try {

                    // The name and photo views are null-checked here, unlike in
                    // handleSignInResult. Any exception in this block is printed and the rest of
                    // the method still runs.
                    if (ActionBarWithNavigationActivity.userNameView != null) {
                        String userName = AppUtils.getUserName(this);
                        if (userName != null) {
                            System.out.println("userName is userName" + userName);
                        }
                        ActionBarWithNavigationActivity.userNameView.setText(userName);
                    }
                    if (ActionBarWithNavigationActivity.profileImageView != null) {
                        String userPhotoUrl = AppUtils.getUserPhotoUrl();
                        RelativeLayout.LayoutParams layoutParams;
                        // Photo and margins follow the same rule as handleSignInResult: circular
                        // with zero margins when a URL exists, otherwise the default picture with
                        // 10 px margins.
                        if (userPhotoUrl != null) {


                            RequestCreator request = Picasso.get().load(userPhotoUrl);
                            request.transform(new CircleTransform());

                            request.into(ActionBarWithNavigationActivity.profileImageView, null);
                            layoutParams = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);

                        } else {
                            ActionBarWithNavigationActivity.profileImageView.setImageDrawable(AppCompatResources.getDrawable(this, com.seltavik.ld.lang.polish.R.drawable.user_pic));
                            layoutParams = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                            layoutParams.setMargins(10, 10, 10, 10);

                        }
                        ActionBarWithNavigationActivity.profileImageView.setLayoutParams(layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // loginInProgress stays true until handleSignInResult clears it on a successful
                // commit, so a back press before then finishes after the 2000 ms delay.
                loginInProgress = true;

                System.out.println("is call for login :- " + loginInProgress);

                prefsEditor.putString("FIREBASE_USER_ID", currentUser.getUid()).apply();
                prefsEditor.putBoolean("IS_FIREBASE_LOGIN", true).apply();
                FirebaseFirestore database = FirebaseFirestore.getInstance();
                // A WriteBatch commits both set calls together, so the app document and the
                // login_info profile are written as one unit.
                WriteBatch batch = database.batch();
                HashMap<String, Object> map = new HashMap<>();

                map.put("application_id", "118");
                map.put("application_name", "Speak Polish");
                map.put("android_package_id", "com.mediaagility.valleyoflanguages.polish");
                map.put("ios_package_id", null);
                // The app document id 118 matches the application_id value stored in it.
                batch.set(database.collection("user_detail").document(currentUser.getUid()).collection("app_collection").document("118"), map);


                String userId = currentUser.getUid();
                String displayName = currentUser.getDisplayName();
                String email = currentUser.getEmail();
                String phoneNumber = currentUser.getPhoneNumber();
                // String.valueOf turns a null getPhotoUrl() into the text "null", which is what gets
                // stored.
                String photoUrl = String.valueOf(currentUser.getPhotoUrl());

                // is_anonymous follows the current user at this moment: 1 for an anonymous
                // account, 0 otherwise.
                int isAnonymous = 0;
                if (FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                    isAnonymous = 1;
                }
                HashMap<String, Object> userDetails = new HashMap<>();
                userDetails.put("user_id", userId);
                userDetails.put("user_name", displayName);
                userDetails.put("user_email", email);
                userDetails.put("user_phone", phoneNumber);
                userDetails.put("user_photo_url", photoUrl);
                userDetails.put("is_anonymous", isAnonymous);

                batch.set(database.collection("user_detail").document(currentUser.getUid()).collection("profile").document("login_info"), userDetails);
                try {
                    // The completion listener is tied to this activity and hands the same user and
                    // task to handleSignInResult.
                    batch.commit().addOnCompleteListener(this, task -> handleSignInResult(currentUser, task));
                } catch (Exception error) {
                    error.printStackTrace();
                }

                System.out.println("Sync Firebase Db for favourite while not logged");
                // The favourite sync starts right after commit is called, without waiting for the
                // batch to complete.
                new FavouriteSyncTask(WordDialog.this).execute();
            }
        }
    }

    // static bridge to startLoginFlow
    public static void launchLoginFlow(WordDialog dialog, Intent intent, boolean showSignInAlertToast) {
        dialog.startLoginFlow(intent, showSignInAlertToast);
    }

    /**
     * The player is released only while playing is true. After normal completion the flag is
     * already false and the completion listener has already released it.
     */
    @Override
    public void onDestroy() {
        if (playing && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen stops and releases an active player and clears playing, so playback does
     * not continue in the background.
     */
    @Override
    public void onPause() {
        if (playing && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 990 is the request code used by startLoginFlow. On success, saveUserProfile writes
        // the user profile. Any other result clears the login flag and resets the name label.
        if (requestCode == 990) {
            if (resultCode == Activity.RESULT_OK) {
                System.out.println("Firebase login callback on actionbar page");
                saveUserProfile();
            } else {
                prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).apply();
                ActionBarWithNavigationActivity.userNameView.setText(labels.get("lblSignIn"));
                System.out.println("Sign in failed, requestCode = [" + requestCode + "], resultCode = [" + resultCode
                        + "], data = [" + data + "]");
            }
        }
    }

    /**
     * It signs in anonymously, but only when checkNetwork passes. loginInProgress is set before
     * the result, and AccountLinkListener receives the completion.
     */
    public void signInAsGuest(Intent intent) {

        if (AppUtils.checkNetwork(this, Boolean.TRUE, null)) {
            pendingIntent = intent;

            loginInProgress = true;
            System.out.println("is call for login :- " + loginInProgress);

            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new AccountLinkListener(this));

        }
    }

    /**
     * This does nothing once IS_FIREBASE_LOGIN is stored. showDialog chooses the choice dialog over
     * going straight to the email sign-in flow.
     */
    public void showLoginDialog(Intent intent, boolean showDialog, boolean showSignInAlertToast) {
        // The choice dialog offers email and guest sign-in; its click listeners each receive the
        // dialog and the toast flag.
        if (!preferences.getBoolean("IS_FIREBASE_LOGIN", false)) {
            if (showDialog) {
                final Dialog loginDialog = new Dialog(new ContextThemeWrapper(this, com.seltavik.ld.lang.polish.R.style.MyCustomDialogTheme));
                loginDialog.setContentView(com.seltavik.ld.lang.polish.R.layout.dialog_firebase_login);
                RelativeLayout mainParentLayout = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.main_parent_layout);

                TextView loginTitle = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.login_title);
                loginTitle.setText(labels.get("lblSignIn"));

                TextView messageText = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.login_msg);
                messageText.setText(labels.get("lblMsgEduBankClickFirstTime"));

                TextView emailText = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.login_email);
                emailText.setText(labels.get("lblEmailSignin"));
                TextView guestText = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.login_guest);
                guestText.setText(labels.get("lblGuestSignin"));

                RelativeLayout loginEmail = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.rl_login_mail);
                RelativeLayout loginGuest = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.rl_login_guest);

                TextView orLabel = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.login_later);
                orLabel.setText(labels.get("lblOr"));
                RelativeLayout leftSide = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.left_side);

                RelativeLayout rightSide = loginDialog.findViewById(com.seltavik.ld.lang.polish.R.id.right_side);

                // When the lblOr label has five or more characters, both side panels get a fixed
                // width of 200 px. With a two-character label they keep their layout widths.
                int width = 200;
                if (labels.get("lblOr").length() >= 5) {

                    rightSide.getLayoutParams().width = width;

                    leftSide.getLayoutParams().width = width;

                }

                loginEmail.setOnClickListener(new EmailLoginClickListener(this, null, showSignInAlertToast, loginDialog));
                loginGuest.setOnClickListener(new GuestLoginClickListener(this, null, showSignInAlertToast, loginDialog));
                // The dialog can be cancelled, so dismissing it starts no sign-in.
                loginDialog.setCancelable(true);
                loginDialog.show();
            } else {
                // Without the dialog, this goes straight to the email sign-in screen, which still
                // requires checkNetwork to pass.
                startLoginFlow(null, showSignInAlertToast);
            }
        }
    }


}

/*
 * Shows the user's favourite words as a sorted list, checks spoken pronunciation of a tapped word
 * with the platform speech recognizer, and keeps favourites in step with Firestore. onCreate binds
 * views, creates the recognizer and either asks a signed-out user to sign in or starts
 * FavouriteSyncTask for a signed-in one. onResume reloads favourites from AudioPackageDatabase,
 * maps them through DatabaseHelper, sorts them and rebuilds the adapter and the RalbeLioActivity
 * controller each time. A mic tap runs onMicClicked, then the permission request or
 * startVoiceRecognition, then the RecognitionListener callbacks; the static flags isVoiceListening
 * and isRecognizing link these steps to onPause and cancelListener. FavouriteSyncTask writes local
 * favourites to Firestore in one batch, and FavouriteMergeTask applies a cloud list to the local
 * database and refreshes the screen when its context is this activity.
 */
package com.seltavik.ld.lang.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import app.turbo.play.FavouriteCommitListener;
import app.adapter.WordListAdapter;
import app.language.LanguageLists;
import app.language.AppUtils;
import app.wordlist.WordCard;
import app.listener.WordListListener;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.RalbeLioActivity;
import app.ralbelio.AudioPackageDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Serves as the listener handed to WordListAdapter (the last constructor argument in onResume and
 * in FavouriteMergeTask) and as the RecognitionListener of speechRecognizer, so list events and
 * recognition events both come back to this instance.
 */
public class FavouriteActivity extends ActionBarWithNavigationActivity implements WordListListener, RecognitionListener {


    /**
     * Label texts keyed by label name, taken from ActionBarHomeActivity.getLabels() in onCreate; a
     * key that is not in the map gives null.
     */
    public HashMap<String, String> labels2;
    /**
     * Raw favourite rows read from AudioPackageDatabase in onResume, before DatabaseHelper turns
     * them into displayable words.
     */
    public ArrayList<WordCard> favouriteEntities;
    /**
     * One editor shared by every method; some writes use apply() (asynchronous) and others
     * commit() (synchronous).
     */
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences2;
    /**
     * The sorted list shown on screen; onResume replaces it and FavouriteMergeTask.onPostExecute
     * replaces it again after a merge that changed something.
     */
    public ArrayList<WordCard> favouriteWords;
    public RecyclerView wordsRecyclerView;
    public TextView wordTextView, syncProgressText;
    /**
     * Built by startVoiceRecognition and reused unchanged by onError whenever it restarts
     * listening.
     */
    public Intent recognizerIntent = null;
    /**
     * Created in onCreate, destroyed and set to null by onPause and cancelListener, and created
     * again by startVoiceRecognition when it finds null.
     */
    public SpeechRecognizer speechRecognizer = null;
    /**
     * Written by updateLanguageViews on every call; reset to false at its start.
     */
    public boolean isLanguageMatched = false;
    public String matchTag = null;
    public String errorMessage = null;
    /**
     * Copy of the stored contribute counter, refreshed in onActivityResult.
     */
    public int contributeCount;
    public ProgressBar syncProgressBar;
    public RelativeLayout rewardedLayout;
    public LinearLayout syncProgressLayout;
    public AppBarLayout appBarLayout;
    public RelativeLayout timesRepeatLayout;
    public View ralbeLioButton;
    /**
     * Static, so shared by every instance of this screen; while true, startVoiceRecognition does
     * nothing, which keeps a second session from starting.
     */
    public static boolean isVoiceListening;
    /**
     * True from the moment listening is requested until the recognizer reports ready, start of
     * speech, a result or an error; onPause leaves the recognizer alone while it is true.
     */
    public static boolean isRecognizing = false;
    /**
     * The mic view last tapped; its blink animation marks a running session and is cleared when
     * the session ends.
     */
    public ImageView micImage;
    /**
     * Word the user is asked to say; onResults strips punctuation and spaces from this field in
     * place.
     */
    public String expectedWord;
    /**
     * Extra naming the calling screen, sent with the analytics event in onStart; defaults to an
     * empty string.
     */
    public String fromPage;
    public TextView phoneticTextView, audioTextView;

    /**
     * Rebuilt in every onResume and after a merge; onItemSelected delegates to it.
     */
    public WordListAdapter wordsAdapter;
    /**
     * Controller for the list playback panels; null until the first onResume, and
     * applyPlaybackSpeed and onBackPressed read it.
     */
    public RalbeLioActivity listController;

    /**
     * True when a rewarded video was watched in the last hour; passed to the adapter and the
     * controller.
     */
    public boolean isRewardedActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appState is 0 the screen finishes before any layout or field is set up.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
        } else {
            setContentView(R.layout.activity_words);
            // The same preference file is opened by both sync tasks, so the flags written here are
            // the ones they see.
            preferences2 = this.getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
            preferencesEditor = preferences2.edit();
            appBarLayout = findViewById(R.id.app_bar_layout);
            // Set before super.setupDrawer() so the drawer setup runs with it already true.
            menuHidden = true;
            super.setupDrawer();
            labels2 = ActionBarHomeActivity.getLabels();

            loadAdView(R.id.adViewLayout);
            // A missing extra becomes an empty string so the analytics call in onStart never gets
            // null.
            fromPage = getIntent().getStringExtra("fromPage");
            if (fromPage == null) fromPage = "";
            syncProgressLayout = findViewById(R.id.ll_show_sync_progress);
            syncProgressText = findViewById(R.id.tv_sync_in_progress);
            syncProgressBar = findViewById(R.id.sync_progress_bar);
            phoneticTextView = findViewById(R.id.tv_render_phonetic_text);
            audioTextView = findViewById(R.id.tv_audio_text);
            wordTextView = findViewById(R.id.tv_word_txt);
            rewardedLayout = findViewById(R.id.rewardedLayout);
            rewardedLayout.setVisibility(View.GONE);
            ralbeLioButton = findViewById(R.id.turbo_play);
            timesRepeatLayout = findViewById(R.id.rl_times_repeat);
            syncProgressText.setText(labels2.get("lblSyncingInProgress"));
            // Created up front; startVoiceRecognition only creates a new one after onPause or
            // cancelListener has destroyed this one.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
            // Signed out: the sign-in dialog is shown once, and the stored flag set to false keeps
            // it from appearing on later visits.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                boolean isFirstAsk = preferences2.getBoolean("firebase_signin_first_time_ask_on_edu_page", true);
                if (isFirstAsk) {
                    showFirebaseLoginDialog(null, true, true);
                    syncProgressLayout.setVisibility(View.VISIBLE);
                    preferencesEditor.putBoolean("firebase_signin_first_time_ask_on_edu_page", false);
                    preferencesEditor.apply();
                }
            } else {
                // Signed in: a set flag means favourites were already synced during login, so this
                // branch marks the sync done and clears the flag instead of syncing again.
                boolean isSignedInAtTimeOfStart = preferences2.getBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN", false);
                if (!isSignedInAtTimeOfStart) {
                    // The static flag keeps the sync to one run per process; the task starts even
                    // offline, only the progress bar stays hidden.
                    if (!ActionBarHomeActivity.isFavouriteSyncDone) {
                        if (AppUtils.isNetworkAvailable(this)) {
                            syncProgressLayout.setVisibility(View.VISIBLE);
                        } else {
                            syncProgressLayout.setVisibility(View.GONE);
                        }
                        new FavouriteSyncTask(this).execute();
                    }
                } else {
                    ActionBarHomeActivity.isFavouriteSyncDone = true;
                    preferencesEditor.putBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN", false);
                    preferencesEditor.apply();
                }
            }
            // One hour is 60 * 60 * 1000 = 3,600,000 ms; a video watched at time T keeps
            // isRewardedActive true until T + 3,600,000. With the default 0 the sum is far below
            // the current time, so it stays false.
            long rewardedTime = preferences2.getLong("rewarded_video_watch_time", 0);
            if ((rewardedTime + (60 * 60 * 1000)) > System.currentTimeMillis()) {
                isRewardedActive = true;
            }

            Toolbar toolbar = findViewById(R.id.custom_toolbar);
            setupToolbar(labels2.get("lblFavouriteIcon"), true, toolbar);
            wordsRecyclerView = findViewById(R.id.lv_words);
            // Two labels joined with a line break so the header shows on two lines.
            String renderPhoneticLabel = labels2.get("lblRendering") + "\r\n " + labels2.get("lblPhonetic");
            phoneticTextView.setText(renderPhoneticLabel);
            audioTextView.setText(labels2.get("lblAudio"));
            wordTextView.setText(labels2.get("lblWords"));
            // A grid with span count 1 lays items out as a single vertical column.
            GridLayoutManager glm = new GridLayoutManager(ActionBarHomeActivity.appContext, 1);
            wordsRecyclerView.setLayoutManager(glm);
            // Dividers and the scroll listener are only added on API 25 and later, so on older
            // versions dragging the list does not stop listening.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(wordsRecyclerView.getContext(), glm.getOrientation());
                dividerItemDecoration.setDrawable(this.getDrawable(R.drawable.divider_horizontal));
                wordsRecyclerView.addItemDecoration(dividerItemDecoration);
                wordsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE: {
                                System.out.println("The RecyclerView is not scrolling");
                                break;
                            }
                            // Starting a drag runs cancelListener, which ends any running speech
                            // session and clears the mic animation.
                            case RecyclerView.SCROLL_STATE_DRAGGING: {
                                System.out.println("Scrolling now");
                                cancelListener();

                                break;
                            }
                            case RecyclerView.SCROLL_STATE_SETTLING: {
                                System.out.println("Scroll Settling");
                                break;
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onWordsUpdated() {
        // Re-applies the view hiding for the list currently on screen.
        updateLanguageViews(favouriteWords);
    }

    /**
     * Only hides views and never shows them again, so a later call cannot restore turbo play or
     * the audio label. Nothing changes when the unverified list is null or empty. matchedLanguage holds
     * the first match and secondMatchedLanguage the second. An empty entityList counts as all entries having
     * position 1, since 0 == 0. With more than two matches, every path returns early.
     */
    public final void updateLanguageViews(ArrayList<WordCard> entityList) {
        // Reset on each call, so the result depends only on the current languages and list.
        isLanguageMatched = false;
        int newWordCount = 0;
        int matchedLanguageCount = 0;
        String matchedLanguage = "";
        String secondMatchedLanguage = "";
        if (LanguageLists.unverifiedLanguages != null && LanguageLists.unverifiedLanguages.length > 0) {
            for (int i = 0; i < LanguageLists.unverifiedLanguages.length; i++) {
                // A language in the list counts if the primary or secondary language equals it,
                // ignoring case. For list {"a", "b", "c"} with primary "b" and secondary "c", the
                // count becomes 2, matchedLanguage "b" and secondMatchedLanguage "c".
                if (AppUtils.languageName.equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])
                        || AppUtils.secondaryLanguage.equalsIgnoreCase(LanguageLists.unverifiedLanguages[i])
                ) {

                    matchedLanguageCount++;
                    isLanguageMatched = true;
                    if (matchedLanguageCount == 1) {
                        matchedLanguage = LanguageLists.unverifiedLanguages[i];
                        continue;
                    } else {
                        secondMatchedLanguage = LanguageLists.unverifiedLanguages[i];
                    }
                }
            }
            System.out.println("check size :- " + isLanguageMatched);
            // A primary language of "urdu" always forces a match; a secondary "urdu" does so only
            // when nothing else matched. The count is left unchanged, so this case takes the
            // fewer-than-two branch.
            if (AppUtils.languageName.equalsIgnoreCase("urdu")
                    || (AppUtils.secondaryLanguage.equalsIgnoreCase("urdu") && !isLanguageMatched)) {
                isLanguageMatched = true;
                matchedLanguage = "urdu";
            }

            // Counts the words whose position is 1; the hiding below needs every word in the list
            // to have that position.
            for (int i = 0; i < entityList.size(); i++) {
                if (entityList.get(i).position == 1) {
                    newWordCount++;
                }
            }
            System.out.println("check size :- " + newWordCount + " - " + entityList.size() + " , " + isLanguageMatched);
            // With zero or one match, turbo play is hidden when matched and every word has
            // position 1. The audio label is then hidden only when the matched language is the
            // primary one or the primary is "urdu"; for example, a match found only through the
            // secondary language stops at the return.
            if (matchedLanguageCount < 2) {
                if (isLanguageMatched && entityList.size() == newWordCount) {
                    ralbeLioButton.setVisibility(View.GONE);
                    findViewById(R.id.turbo_play).setVisibility(View.GONE);
                    System.out.println("check lang :- " + matchedLanguage + " - " + AppUtils.languageName + " , " + isLanguageMatched);
                    if (!matchedLanguage.equalsIgnoreCase(AppUtils.languageName) && !AppUtils.languageName.equalsIgnoreCase("urdu")) {
                        return;
                    }
                } else {
                    return;
                }

            } else {
                // With exactly two matches, turbo play is hidden under the same all-position-1
                // rule, and the audio label is hidden when either match equals the primary
                // language or the primary is "urdu".
                if (matchedLanguageCount == 2 && isLanguageMatched && entityList.size() == newWordCount) {
                    findViewById(R.id.turbo_play).setVisibility(View.GONE);

                    if (matchedLanguage.equalsIgnoreCase(AppUtils.languageName) || AppUtils.languageName.equalsIgnoreCase("urdu")
                            || secondMatchedLanguage.equalsIgnoreCase(AppUtils.languageName)) {
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }

            // Reached only when one of the branches above did not return.
            audioTextView.setVisibility(View.GONE);

        }

    }

    @Override
    public void onMicClicked(String word, ImageView tappedMicImage) {
        // Stored before the network and permission checks because startVoiceRecognition and
        // onResults read both fields.
        micImage = tappedMicImage;
        expectedWord = word;
        // Without a network a tap only shows a toast; no permission request is made.
        if (AppUtils.isNetworkAvailable(this)) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            boolean grantedBefore = preferences2.getBoolean("first_time_audio_permission_granted", false)
                    && permissionCheck == PackageManager.PERMISSION_GRANTED;
            // A permission taken back in the settings after the stored first grant is asked for
            // again. 503 must match the case in onRequestPermissionsResult.
            if (grantedBefore || permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startVoiceRecognition();
            } else {
                // A grant returned here does not start listening; the next mic tap does, through
                // the granted branch above.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest
                                        .permission.RECORD_AUDIO
                        }, 503);
            }
        } else {
            AppUtils.showToast(this, labels2.get("msgInternetErrorAlert"));
        }
    }

    public final void startVoiceRecognition() {
        // Everything below runs only when no session is marked as listening.
        if (!isVoiceListening) {
            final Animation micAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);
            // Null after onPause or cancelListener destroyed the recognizer, so a fresh one is
            // created and given this listener again.
            if (speechRecognizer == null) {
                System.out.println("error msg isRecognitionAvailable is false");
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);
            }

            System.out.println("error msg isSpeakDialogShow false");
            isVoiceListening = true;
            // The stored target language id (default 0) is turned into a language code by
            // DatabaseHelper; that code is the EXTRA_LANGUAGE of the recognition request.
            int langId = preferences2.getInt("target_language_id", 0);
            String langCode = DatabaseHelper.getInstance(this).getLanguageCode(langId);
            System.out.println("lang code : " + langCode);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langCode);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
            // Set before startListening, together with the committed "is_listener_on" flag, so
            // onPause sees a session in progress even before the first callback.
            isRecognizing = true;
            preferencesEditor.putBoolean("is_listener_on", true).commit();
            AppUtils.showToast(this, labels2.get("lblSpeakNowMsg"));
            // Blink animation on the tapped mic; it is cleared by onResults, by the network, busy
            // and speech-timeout errors, by onPause and by cancelListener.
            micImage.startAnimation(micAnimation);
            try {
                speechRecognizer.startListening(recognizerIntent);
            } catch (
                    ActivityNotFoundException exception) {
                System.out.println("exception : " + exception);
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        // Clearing this lets a later onPause tear the recognizer down.
        isRecognizing = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        String msg = "";
        // Two groups of errors: network, busy and speech timeout end the session and clear the
        // animation; every other case calls startListening again with the same intent, so
        // listening continues and the animation keeps running. msg is only printed.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_CLIENT:
                msg = labels2.get("msgError");
                speechRecognizer.startListening(recognizerIntent);
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                msg = "Insufficient permissions";
                speechRecognizer.startListening(recognizerIntent);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                msg = labels2.get("msgInternetErrorAlert");
                // Runs only while a session is marked as listening, so a repeated network error
                // does not show a second dialog.
                if (isVoiceListening) {
                    isVoiceListening = false;
                    micImage.clearAnimation();
                    // "@" in both labels is a placeholder; the first is filled with "Voice Match",
                    // and the result, in quotes, fills the second.
                    matchTag = labels2.get("lblAccessWithVoiceMatchTag").replace("@", "Voice Match");
                    errorMessage = labels2.get("lblAccessWithVoiceMatchMsg").replace("@", "'" + matchTag + "'");
                    System.out.println("errorNetworkMsg : " + errorMessage);
                    // Not cancelable; OK opens the system settings screen and Cancel only closes
                    // the dialog.
                    new AlertDialog.Builder(this)
                            .setMessage(errorMessage + "\nGoogle > Search,Assistant & Voice > Voice > Voice Match")
                            .setPositiveButton(labels2.get("lblOkAlert"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Create intent
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    // Start activity
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(labels2.get("lblCancelAlert"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setCancelable(false).show();
                }
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                speechRecognizer.startListening(recognizerIntent);
                msg = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                speechRecognizer.startListening(recognizerIntent);
                msg = labels2.get("lblNoMatchMsg");
                break;
            // Busy and speech timeout end the session the same way: clear the flag and animation,
            // then cancel the recognizer.
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                msg = labels2.get("lblAlreadyBusy");
                if (isVoiceListening) {
                    isVoiceListening = false;
                    micImage.clearAnimation();
                    speechRecognizer.cancel();
                }
                break;
            case SpeechRecognizer.ERROR_SERVER:
                speechRecognizer.startListening(recognizerIntent);
                msg = "error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                msg = labels2.get("lblNoVoiceInPut");
                if (isVoiceListening) {
                    isVoiceListening = false;
                    micImage.clearAnimation();
                    speechRecognizer.cancel();
                }
                break;
            default:
                speechRecognizer.startListening(recognizerIntent);
                msg = "Didn't understand, please try again.";
                break;
        }
        // Every branch ends with this, so any error releases the guard that onPause checks.
        isRecognizing = false;
        System.out.println("error msg" + msg);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The recognizer is ready, so onPause may now tear it down.
        isRecognizing = false;
    }

    @Override
    public void onResults(Bundle results) {
        // Results, the hypothesis list and an empty list are each guarded; the cleanup after the
        // checks runs in every case.
        if (results != null) {
            ArrayList<String> dataList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (dataList != null && dataList.size() > 0) {
                // Only the first hypothesis is compared.
                String speechResult = dataList.get(0);
                System.out.println("result of speech :- " + speechResult);
                if (isVoiceListening) {
                    isVoiceListening = false;
                }
                // The expected word loses ellipses, ? , ( ) . / and ! and all spaces; a hyphen
                // becomes a space, which the space removal then drops. Example: expected "How are
                // you?" becomes "Howareyou", a spoken "how are you" becomes "howareyou", and
                // equalsIgnoreCase reports a match.
                expectedWord = expectedWord.replaceAll("…", "");
                expectedWord = expectedWord.replace("?", "");
                expectedWord = expectedWord.replace(",", "");
                expectedWord = expectedWord.replace("(", "");
                expectedWord = expectedWord.replace(")", "");
                expectedWord = expectedWord.replace("-", " ");
                expectedWord = expectedWord.replace(".", "");
                expectedWord = expectedWord.replace("/", "");
                expectedWord = expectedWord.replace(" ", "");
                expectedWord = expectedWord.replace("!", "");
                // Only spaces are removed from the spoken text, so spoken punctuation still counts
                // against a match.
                speechResult = speechResult.replace(" ", "");
                System.out.println("result of speech :- " + speechResult + ", check :- " + expectedWord);
                if (speechResult.equalsIgnoreCase(expectedWord)) {
                    AppUtils.showToast(this, labels2.get("lblAudioGameRightAnswer"));
                } else {
                    AppUtils.showToast(this, labels2.get("lblTryAgain"));
                }

                System.out.println("SpeechRecognizer result not null");
            } else {
                System.out.println("SpeechRecognizer result null");
            }
        } else {
            System.out.println("SpeechRecognizer is result  null");
        }
        // Runs after every result, matched or not; commit() writes both flags synchronously.
        isRecognizing = false;
        preferencesEditor.putBoolean("is_listener_on", false).commit();
        preferencesEditor.putBoolean("call_to_listener", false).commit();
        micImage.clearAnimation();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onDestroy() {
        // Releases the recognizer when the screen goes away; it can already be null after onPause
        // or cancelListener.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showSnackbar(String msg, boolean isLong) {
        // Only long messages are shown; a call with isLong false shows nothing.
        if (isLong)
            Snackbar.make(findViewById(R.id.main_layout), msg, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void onStart() {
        // Records the page view together with fromPage; any exception is printed and ignored so
        // that super.onStart() still runs.
        try {
            AnalyticsTracker.getInstance(this).trackEventWithParam("word",
                    "favorite_detail_page",
                    fromPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        // Lets the playback controller run its own back handling before the screen pauses.
        if (listController != null) {
            listController.onBackPressed();
        }
        // While isRecognizing is true the recognizer, the flags and the animation are left
        // untouched; otherwise all of them are reset as in cancelListener.
        if (!isRecognizing) {
            if (speechRecognizer != null) {
                speechRecognizer.cancel();
                speechRecognizer.destroy();
                speechRecognizer = null;
                System.out.println("error msg in pause.");
            }
            if (preferences2.getBoolean("call_to_listener", false)) {
                preferencesEditor.putBoolean("call_to_listener", false).commit();
            }
            isVoiceListening = false;
            if (micImage != null) {
                if (micImage.getAnimation() != null) {
                    micImage.clearAnimation();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            // Only obtains the tracker instance; an exception is printed and ignored so that
            // super.onStop() still runs.
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Unlike onPause, tears down regardless of isRecognizing and also clears that flag and
     * "is_listener_on".
     */
    @Override
    public void cancelListener() {
        System.out.println("error msg cancelListener ");
        try {
            if (speechRecognizer != null) {
                speechRecognizer.cancel();
                speechRecognizer.destroy();
                speechRecognizer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preferences2.getBoolean("call_to_listener", false)) {
            preferencesEditor.putBoolean("call_to_listener", false).commit();
        }
        isVoiceListening = false;
        isRecognizing = false;
        preferencesEditor.putBoolean("is_listener_on", false).commit();
        if (micImage != null) {
            micImage.clearAnimation();
        }
    }

    public final void showPermissionDeniedDialog() {
        // Custom centred title view with the title background colour and white 20sp text.
        TextView title = new TextView(this);
        title.setText(labels2.get("lblPermissionRequired"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Open Settings shows this app's detail page in system settings; Cancel shows a toast and
        // closes the screen. The dialog cannot be dismissed by other means.
        alertDialogBuilder.setCancelable(false).setCustomTitle(title).setMessage(labels2.get("msgNeedRecordPermission")).setPositiveButton(labels2.get("lblOpenSetting"), (dialogInterface, i) -> {
            dialogInterface.dismiss();

            // Open settings to turn on the permissions
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 12345);
        }).setNegativeButton(labels2.get("lblCancelAlert"), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            AppUtils.showToast(this, labels2.get("lblRecordPermissionMessage"));
            finish();
        });
        // The buttons and message view can only be found after show(); a null transformation
        // method shows the button texts as written instead of in the default transformation, and
        // the text is centred after that.
        AlertDialog permissionDialog = alertDialogBuilder.show();
        Button positiveButton = permissionDialog.findViewById(android.R.id.button1);
        Button negativeButton = permissionDialog.findViewById(android.R.id.button2);
        TextView textView = permissionDialog.findViewById(android.R.id.message);
        positiveButton.setTransformationMethod(null);
        negativeButton.setTransformationMethod(null);
        permissionDialog.show();
        textView.setGravity(Gravity.CENTER);
    }

    @Override
    public int getCurrentPosition() {
        // Always returns 0.
        return 0;
    }


    @Override
    public void onItemSelected(int position) {
        // Opens the chosen word through the adapter, passing the favourites label as the heading.
        wordsAdapter.openWord(position, labels2.get("lblFavouriteIcon"));
    }

    @Override
    public void applyPlaybackSpeed(MediaPlayer mediaPlayer) {
        // PlaybackParams exists from API 23; the speed comes from listController, so this needs
        // onResume to have run first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams speedParams = null;
            try {
                speedParams = new PlaybackParams();
                speedParams.setSpeed(listController.playbackSpeed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setPlaybackParams(speedParams);
        }
    }


    @Override
    public void onBackPressed() {

        // When the repeat panel is open, back marks it open, clicks its toggle, expands the app
        // bar, hides timesRepeatLayout and consumes the press.
        if (findViewById(R.id.ll_repeat_times).getVisibility() == View.VISIBLE) {
            listController.repeatPanelOpen = true;
            listController.turboRepeatLayout.performClick();
            appBarLayout.setExpanded(true);
            timesRepeatLayout.setVisibility(View.GONE);
            System.out.println("onBackPress time repeat visibility is visible.");
            return;
        }
        // The pitch panel is handled the same way through its own toggle button.
        if (findViewById(R.id.ll_pitch).getVisibility() == View.VISIBLE) {
            listController.pitchPanelOpen = true;
            listController.pitchButton.performClick();
            appBarLayout.setExpanded(true);
            timesRepeatLayout.setVisibility(View.GONE);
            System.out.println("onBackPress time repeat ll_pitch visibility is visible.");
            return;
        }
        System.out.println("onBackPress time repeat visibility is not visible.");
        // With neither panel open, back goes to the normal dispatcher.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 503, the microphone request from onMicClicked, is handled.
        switch (requestCode) {
            case 503:

                // On a grant the "click the mic" message appears only the first time; the stored
                // flags are then committed so later taps skip the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!preferences2.getBoolean("is_premission_record_audio", false)) {
                        AppUtils.showMessageWithCode(this,
                                labels2.get("lblClickMikemsg"),
                                110);
                    }
                    preferencesEditor.putBoolean("is_premission_record_audio", true).commit();
                    preferencesEditor.putBoolean("first_time_audio_permission_granted", true).commit();
                    preferencesEditor.putBoolean("call_to_listener", false).commit();
                } else {
                    // On Android 10 and later denials are counted: the first denial shows a toast
                    // and closes the screen, and from the second on (count 2) the settings dialog
                    // appears instead. Below Android 10 every denial shows the toast and closes
                    // the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int count = preferences2.getInt("location_pernission_deny_count", 0);
                        count++;
                        preferencesEditor.putInt("location_pernission_deny_count", count).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (count >= 2) {
                            showPermissionDeniedDialog();
                            return;
                        }
                    }

                    AppUtils.showToast(this, labels2.get("lblRecordPermissionMessage"));
                    finish();


                }
                break;
        }
    }

    /**
     * Uploads the locally saved favourite languages to Firestore. The app's one favourite sync:
     * every screen that signs a user in starts it with itself as the context.
     */
    public static class FavouriteSyncTask extends AsyncTask {

        /**
         * Preferences and labels are loaded in the constructor; neither is used by the rest of the
         * task.
         */
        public final SharedPreferences prefs;
        public final Context context;
        public FirebaseFirestore firestore;
        public String contributionCollection, entityName, entityImage, appId, userId;
        public ArrayList<WordCard> languageList;
        /**
         * Created in the constructor, filled in doInBackground and committed in onPostExecute;
         * each task has its own batch.
         */
        public WriteBatch batch;

        public FavouriteSyncTask(Context context) {
            // The Firestore instance and batch are created on the calling thread, before the task
            // runs.
            this.firestore = FirebaseFirestore.getInstance();
            batch = firestore.batch();
            this.context = context;
            // Reads the current user without a null check, so this task may only be created while
            // a user is signed in, as in the signed-in branch of onCreate.
            this.userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
            prefs.edit();
            ActionBarHomeActivity.getLabels();
        }


        @Override
        public Object doInBackground(Object[] params) {
            // Ids of the words stored locally as favourites; an empty list skips building the
            // batch.
            ArrayList<Integer> entities = AudioPackageDatabase.getInstance(context).getFavouriteWordIds();
            if (entities.size() > 0) {
                appId = "118";
                contributionCollection = "user_contribution";
                String userDocId = "" + userId;
                // Cards are read with the same index i as entities, so this lookup must return one
                // card per id, in the same order.
                ArrayList<WordCard> langNames = DatabaseHelper.getInstance(context).getWordCardsByIds(context, entities);
                for (int i = 0; i < entities.size(); i++) {
                    // Document id is "language_" plus the word id, e.g. 42 gives "language_42";
                    // batch.set replaces the whole document, so running the sync again rewrites
                    // the same documents instead of adding new ones.
                    String docId = "language" + "_" + entities.get(i);
                    entityName = langNames.get(i).word;
                    entityImage = langNames.get(i).image;
                    int entityId = entities.get(i);
                    // Stored as 1 or 0, read again for each word.
                    int isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous() ? 1 : 0;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("entity_id", entityId);
                    map.put("entity_name", entityName);
                    map.put("entity_table_name", "language");
                    map.put("entity_image", entityImage);
                    map.put("app_id", appId);
                    map.put("app_name", "Speak Polish");
                    map.put("is_anonymous", isAnonymous);
                    // Path: user_contribution / language / user_collection / {uid} /
                    // favourite_collection / {docId}.
                    DocumentReference documentRef = firestore.collection(contributionCollection)
                            .document("language")
                            .collection("user_collection")
                            .document(userDocId)
                            .collection("favourite_collection")
                            .document(docId);
                    batch.set(documentRef, map);
                }
            } else {
                System.out.println("entities empty");
            }
            // The id list becomes the AsyncTask result handed to onPostExecute.
            return entities;
        }

        @Override
        public void onPostExecute(Object result) {
            // Runs on the main thread; the batch is committed even when it is empty.
            final ArrayList<Integer> entities = (ArrayList<Integer>) result;
            super.onPostExecute(entities);
            // The context is cast to Activity, so the task must be created with an Activity; an
            // activity-scoped listener is removed when that activity stops, and
            // FavouriteCommitListener receives this task and the id list.
            batch.commit().addOnCompleteListener((Activity) context, new FavouriteCommitListener(this, entities));

        }


        /**
         * Reconciles the favourites stored in Firestore with the local database.
         */
        public class FavouriteMergeTask extends AsyncTask<Void, Void, Void> {
            public Context context;

            public ArrayList<WordCard> cloudFavourites;
            public final SharedPreferences prefs;
            public final HashMap<String, String> labels;
            /**
             * Set in doInBackground and read in onPostExecute to decide whether the screen is
             * rebuilt.
             */
            public boolean hasChanges = false;

            /**
             * An inner class of FavouriteSyncTask, so an instance can only be created through a
             * FavouriteSyncTask instance.
             */
            public FavouriteMergeTask(ArrayList<WordCard> favEntityListFromFirebaseDb, Context context) {
                cloudFavourites = favEntityListFromFirebaseDb;
                this.context = context;
                prefs = this.context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
                prefs.edit();
                labels = ActionBarHomeActivity.getLabels();

            }

            @Override
            public Void doInBackground(Void... params) {
                // Local favourites, read with the same package id that onResume uses.
                ArrayList<WordCard> favEntityListFromUserDb = AudioPackageDatabase.getInstance(context).getWordsByPackage("pkg_iLP_ldprodlangpkg");
                for (int i = 0; i < cloudFavourites.size(); i++) {
                    System.out.println("edu favEntityListFromFirebseDb:" + cloudFavourites.size() + " wordid :" + cloudFavourites.get(i).wordId + " favEntityListFromUserDb:" + favEntityListFromUserDb.size());
                }
                // The cloud list wins: local {1, 2} and cloud {2, 3} give add {3} and delete {1}.
                ArrayList<WordCard> favEntityListToAdd = diffEntities(favEntityListFromUserDb, cloudFavourites);
                ArrayList<WordCard> favEntityListToDelete = diffEntities(cloudFavourites, favEntityListFromUserDb);
                System.out.println("edu favEntityListToAdd:" + favEntityListToAdd.size() + " favEntityListToDelete:" + favEntityListToDelete.size());

                if (favEntityListToDelete.size() > 0) {
                    hasChanges = true;
                    for (int i = 0; i < favEntityListToDelete.size(); i++) {
                        // Removes each local favourite that the cloud list lacks.
                        AudioPackageDatabase.getInstance(context).removeFavourite(favEntityListToDelete.get(i).wordId);
                    }

                }
                if (favEntityListToAdd.size() > 0) {
                    hasChanges = true;
                    for (int i = 0; i < favEntityListToAdd.size(); i++) {
                        int wordId = favEntityListToAdd.get(i).wordId;
                        // A word is added only when its id and its category id are both non-zero;
                        // a skipped word still leaves hasChanges true.
                        int catId = DatabaseHelper.getInstance(context).getCategoryIdForWord(wordId);
                        System.out.println("word_id :" + wordId + "cat_id :" + catId);
                        if (wordId != 0 && catId != 0)
                            AudioPackageDatabase.getInstance(context).addFavourite(catId, wordId, "pkg_iLP_ldprodlangpkg", 1);
                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Marks the one-per-process sync as done whether or not anything changed.
                if (context != null) {
                    ActionBarHomeActivity.isFavouriteSyncDone = true;
                    // Only a favourites screen shows the list; other screens just get the merged
                    // database.
                    FavouriteActivity host = context instanceof FavouriteActivity ? (FavouriteActivity) context : null;
                    if (hasChanges && host != null) {
                        // After a change the favourites are read again; if none are left a toast
                        // is shown and the host screen closes.
                        ArrayList<WordCard> entities = AudioPackageDatabase.getInstance(context).getWordsByPackage("pkg_iLP_ldprodlangpkg");
                        if (entities.size() == 0) {
                            Toast.makeText(context, labels.get("msgFavoriteEmptyAlert"), Toast.LENGTH_LONG).show();
                            host.finish();
                        } else {
                            // Rebuilds the list, adapter and controller in the same way as
                            // onResume.
                            host.favouriteWords = DatabaseHelper.getInstance(context).getWordsFromEntities(entities, context);
                            Collections.sort(host.favouriteWords, new Comparator<WordCard>() {
                                @Override
                                public int compare(WordCard lhs, WordCard rhs) {
                                    return lhs.word.toUpperCase().compareTo(rhs.word.toUpperCase());
                                }
                            });
                            host.updateLanguageViews(host.favouriteWords);
                            host.getIntent().getStringExtra("language");
                            host.wordsAdapter = new WordListAdapter(host.favouriteWords, ActionBarHomeActivity.appContext, false, 0, true, host.labels2, host.isRewardedActive, true, host);
                            host.wordsRecyclerView.setAdapter(host.wordsAdapter);
                            host.listController = new RalbeLioActivity((Activity) context, host.favouriteWords, host.wordsRecyclerView, host.wordsAdapter, true, host.appBarLayout, host.isRewardedActive, host.timesRepeatLayout);
                            host.listController.initViews();

                        }
                    }
                    // Hides the sync progress on the host whether or not the merge changed
                    // anything.
                    if (host != null && host.syncProgressLayout != null) {
                        host.syncProgressLayout.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Returns a fresh card, holding only the wordId, for every entry of the second list
             * whose wordId is absent from the first. For example, first {1, 2} and second {2, 3}
             * gives {3}. Duplicates in the second list give duplicate results.
             */
            public final ArrayList<WordCard> diffEntities(ArrayList<WordCard> known, ArrayList<WordCard> candidates) {
                ArrayList<WordCard> missing = new ArrayList<>();

                for (WordCard candidate : candidates) {
                    boolean exists = false;
                    // Every known entry is scanned even after a match, so the cost grows with the
                    // product of the two list sizes.
                    for (WordCard knownEntity : known) {
                        if (candidate.wordId == knownEntity.wordId) exists = true;
                    }
                    if (!exists) {
                        missing.add(new WordCard(candidate.wordId));
                    }
                }
                return missing;
            }
        }

    }

    @Override
    public void onResume() {
        // Reloaded on every resume, so favourites changed on other screens appear when returning
        // here.
        favouriteEntities = AudioPackageDatabase.getInstance(getApplicationContext()).getWordsByPackage("pkg_iLP_ldprodlangpkg");
        favouriteWords = DatabaseHelper.getInstance(this).getWordsFromEntities(favouriteEntities, this);
        // Compares upper-cased words, so "apple" sorts before "Banana".
        Collections.sort(favouriteWords, new Comparator<WordCard>() {
            @Override
            public int compare(WordCard lhs, WordCard rhs) {
                return lhs.word.toUpperCase().compareTo(rhs.word.toUpperCase());

            }
        });
        updateLanguageViews(favouriteWords);
        getIntent().getStringExtra("language");
        // A new adapter and controller are created on each resume; the old ones are dropped.
        wordsAdapter = new WordListAdapter(favouriteWords, this, false,
                0, true, labels2, isRewardedActive, true, this);
        wordsRecyclerView.setAdapter(wordsAdapter);
        listController = new RalbeLioActivity(this, favouriteWords, wordsRecyclerView, wordsAdapter, true, appBarLayout, isRewardedActive, timesRepeatLayout);
        listController.initViews();
        // Hides the sync progress one second after resuming, whether or not a sync is still
        // running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                syncProgressLayout.setVisibility(View.GONE);
            }
        }, 1000);

        // Clears a guard that may still be set from a session started before the pause.
        if (isRecognizing) {
            isRecognizing = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 805 with an OK result is handled.
        if (requestCode == 805 && resultCode == Activity.RESULT_OK) {
            // The stored contribute counter goes up by one only when the result carries the extra
            // set to true.
            if (data != null && data.getBooleanExtra("exist_contribute_counter", false)) {
                int counter = preferences2.getInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
                counter = counter + 1;
                preferencesEditor.putInt("SP_CONTRIBUTE_APPIRATER_COUNTER", counter);
                preferencesEditor.apply();

            }
            contributeCount = preferences2
                    .getInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
            Long currentDay = AppUtils.getCurrentTime();
            Long dayToStopTime = preferences2.getLong("day_to_stop_time", 0);
            // When the user has not opted out and the stop time has passed, the rater shows once
            // the counter reaches 4 and the counter resets: a counter of 3 plus this result gives
            // 4, then 0.
            if (!preferences2.getBoolean("dontShowAgain", false) && currentDay >= dayToStopTime) {
                if (contributeCount >= 4) {
                    preferencesEditor.putBoolean("show_appriater", true);
                    preferencesEditor.putInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
                    preferencesEditor.apply();
                    AppUtils.showAppRater(this);
                }
            } else {
                // Otherwise the rater shows only at a counter of exactly 1 and only on the first
                // such occasion; the flag set false at 934 is saved by the apply() at 941, and
                // later occasions return early.
                if (contributeCount == 1) {
                    if (preferences2.getBoolean("first_time_call_appirater_from_contribute", true)) {
                        preferencesEditor.putBoolean("first_time_call_appirater_from_contribute", false);
                    } else {
                        System.out.println("Appirater first time called from game activity");
                        return;
                    }
                    preferencesEditor.putBoolean("show_appriater", true);
                    preferencesEditor.putInt("SP_CONTRIBUTE_APPIRATER_COUNTER", 0);
                    preferencesEditor.apply();
                    AppUtils.showAppRater(this);
                }
            }
        }
    }


}

/*
 * Runs a form in which a user contributes a word entry with an optional voice recording, and sends
 * it as one DelimitedConfig record to SaveContributionToFirebaseService. The entry can hold a
 * category, word, rendering, phonetics, similar and opposite words, root and usage. The
 * langNameContribution extra switches between new-word mode and translation mode, where the word
 * is fixed and the rendering becomes mandatory. A contribute tap by a signed-out user opens
 * SelectionDialogEmailID with request 3; onActivityResult then writes the user's profile to
 * Firestore and may resume the pending submission. Recording and playback share audioFile,
 * recorder, player and recordingState, and onCreate must bind the views and preferences before any
 * handler runs.
 */
package com.seltavik.ld.lang.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.service.SaveContributionToFirebaseService;
import com.google.firebase.auth.FirebaseAuth;

import app.lang.core.base.callback.AudioUploadCallback;
import app.lang.core.base.callback.ContributionSaveCallback;
import app.language.AppUtils;
import app.wordlist.DelimitedConfig;
import app.core.main.common.helper.CircleTransform;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import com.seltavik.ld.lang.activity.FavouriteActivity.FavouriteSyncTask;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ContributeDialog extends ActionBarHomeActivity {


    /**
     * Localised labels keyed by label id, loaded once in onCreate through getLabels. Most texts,
     * hints and toasts are looked up here, and a key absent from the map gives a null text.
     */
    public HashMap<String, String> translations;
    public String selectedLanguage = "";
    public String categoryText = "";
    public String wordText = "";
    public String phoneticText = "";
    public String renderingText = "";
    public String similarWordsText = "";
    public String oppositeWordsText = "";
    public String rootText = "";
    public String usageText = "";
    /**
     * The record sent on submit. It is created once in onCreate and reused by every
     * submitContribution call on this screen.
     */
    public DelimitedConfig contributionData;
    /**
     * Returned to the caller as the boolean extra contribute_counter by finish.
     */
    public boolean contributionSaved;
    public String tableName;
    public Button resetButton;
    public Button contributeButton;
    /**
     * Word passed in the searchword extra. When set, it prefills the word input and makes
     * submitContribution use wordSetId 0.
     */
    public String searchWord = null;
    public ToggleButton playToggle, recordToggle;
    /**
     * Mirrors the record toggle's checked state as read at the start of each tap.
     */
    public Boolean isRecording = false;
    public Boolean isPlaying = false;
    public TextView languageView, categoryView, titleView;
    public EditText wordInput, phoneticInput, renderingInput, similarWordsInput, oppositeWordsInput, rootInput, usageInput;
    /**
     * A new recorder is created by each startRecording call. It may be stopped or released only
     * while recordingState is 1.
     */
    public MediaRecorder recorder = null;
    /**
     * The latest recording file. Null means nothing is recorded, so play refuses to start and
     * submit sends no audio. Reset deletes the file and sets this back to null.
     */
    public File audioFile;
    /**
     * Built from the current time in startRecording. The real file name can differ because
     * createTempFile inserts generated characters, so audioPath and audioFile hold the actual
     * location.
     */
    public String audioName;
    public String audioPath;
    public MediaPlayer player = null;
    public RelativeLayout mainLayout;
    public String userEmailId = null;
    public FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Read when the activity object is constructed. buildAudioFileKey reads it from auth again
     * only while it is still null; other paths call auth.getCurrentUser() directly.
     */
    public FirebaseUser currentUser = auth.getCurrentUser();
    /**
     * Is 1 from the moment the recorder has started until stopRecording releases it, and 0
     * otherwise. Contribute, submit and onDestroy check it before stopping or releasing the
     * recorder.
     */
    public int recordingState = 0;
    /**
     * Blocks a second submit while one is under way. onContributeClick sets it before calling
     * submitContribution and only logs taps made while it is true. In this class it is cleared
     * only when starting the save throws.
     */
    public boolean isSubmitting = false;

    public SharedPreferences preferences;
    public SharedPreferences.Editor prefsEditor;
    /**
     * A separate ActionBarHomeActivity instance, used in this class only for its setLabelText
     * helper.
     */
    public ActionBarHomeActivity actionBarHelper;
    /**
     * Comes from the categoryName extra. When set, the category is shown, cannot be tapped and is
     * kept by reset.
     */
    public String categoryName = null;
    /**
     * Comes from the baseWordName extra. When set, it replaces any searchword text in the word
     * input.
     */
    public String baseWordName = null;
    /**
     * Comes from the langNameContribution extra, and a non-null value turns on translation mode.
     * In that mode the rendering is required and the word input is not focusable. The rendering
     * field then also decides whether back asks for confirmation.
     */
    public String contributionLanguage = null;
    /**
     * Source screen from the fromPage extra, or empty when the extra is absent. It is sent as the
     * event parameter in onStart.
     */
    public String fromPage;

    /**
     * Clears the form for a fresh entry and stops the recorder or player. A word fixed by
     * translation mode and a category given by the caller are kept.
     */
    public void onResetClick(View v) {
        // A running recording or playback stops first, as a tap on its checked toggle does.
        if (recordToggle.isChecked()) recordToggle.performClick();
        if (playToggle.isChecked()) playToggle.performClick();
        // Without a caller-given category, the category text is cleared so that a new one must be
        // picked from the selector.
        if (categoryName == null) categoryView.setText("");
        if (contributionLanguage == null) {
            wordInput.setText("");
        }
        oppositeWordsInput.setText("");
        phoneticInput.setText("");
        renderingInput.setText("");
        rootInput.setText("");
        similarWordsInput.setText("");
        usageInput.setText("");
        // A kept recording is discarded: its file is deleted, and both toggles get back their idle
        // background and labels so the next tap records afresh.
        if (audioFile != null) {
            audioFile.delete();
            audioFile = null;
            playToggle.setEnabled(true);
            recordToggle.setEnabled(true);
            playToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_play));
            actionBarHelper.setLabelText(this, playToggle, translations.get("lblPlay"));
            recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
            recordToggle.setText(translations.get("lbleditWord/ContributeRecord"));


        }
        // A player left from earlier playback is released and dropped, so the next play tap builds
        // a new one.
        if (player != null) {
            player.release();
            player = null;

        }
    }

    /**
     * Validates the form and starts a submission. New-word mode needs a category and a word;
     * translation mode also needs a rendering. A signed-in user submits directly, and a signed-out
     * user with network first goes through SelectionDialogEmailID. With neither, a network toast
     * is shown, and every branch returns.
     */
    public void onContributeClick(View v) {
        if (contributionLanguage == null) {
            // Values are trimmed, so an entry of only spaces counts as empty. For example, a word
            // of "  " trims to "" and shows the mandatory-field toast.
            categoryText = categoryView.getText().toString().trim();
            wordText = wordInput.getText().toString().trim();
            renderingText = renderingInput.getText().toString().trim();
            if (categoryText.length() > 0 && wordText.length() > 0) {
                // Submission goes ahead when the user is signed in, even offline, or when the
                // network is up. Offline audio is then kept as a local path in audioLocalPath rather than
                // uploaded.
                if (auth.getCurrentUser() != null ||
                        AppUtils.isNetworkAvailable(this)) {
                    if (auth.getCurrentUser() != null) {
                        // A second tap while isSubmitting is true only logs, so one form is not
                        // sent twice in parallel.
                        if (!isSubmitting) {
                            isSubmitting = true;
                            submitContribution();
                        } else {
                            System.out.println("two times contribute button click.");
                        }
                        return;
                    } else {
                        System.out.println("Flag :- " + recordingState);
                        // The recorder is stopped before leaving for the sign-in screen, so
                        // recording does not continue while that screen is on top.
                        if (recordingState == 1) {
                            try {
                                stopRecording();
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("recorder not stop.");
                            }
                        }

                        // Request 3 is handled in onActivityResult, which stores the returned id
                        // and may resume the submission.
                        Intent i = new Intent(this, SelectionDialogEmailID.class);
                        startActivityForResult(i, 3);
                        return;
                    }
                } else {

                    AppUtils.showToast(this, translations.get("msgInternetErrorAlert"));
                    return;
                }

            } else {

                AppUtils.showToast(this, translations.get("msgMandatoryFieldValidationAlert"));
                return;
            }

        } else {
            // Same flow as the branch above, except that the rendering is mandatory here.
            categoryText = categoryView.getText().toString().trim();
            wordText = wordInput.getText().toString().trim();
            renderingText = renderingInput.getText().toString().trim();
            if (categoryText.length() > 0 && wordText.length() > 0 && renderingText.length() > 0) {
                if (auth.getCurrentUser() != null || AppUtils.isNetworkAvailable(this)) {

                    if (auth.getCurrentUser() != null) {
                        if (!isSubmitting) {
                            isSubmitting = true;
                            submitContribution();
                        } else {
                            System.out.println("two times contribute button click.");
                        }
                        return;


                    } else {

                        System.out.println("Flag :- " + recordingState);
                        if (recordingState == 1) {
                            try {
                                stopRecording();
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("recorder not stop.");
                            }
                        }
                        Intent i = new Intent(this, SelectionDialogEmailID.class);
                        startActivityForResult(i, 3);
                        return;
                    }

                } else {
                    AppUtils.showToast(this, translations.get("msgInternetErrorAlert"));
                    return;
                }
            } else {
                AppUtils.showToast(this, translations.get("msgMandatoryFieldValidationAlert"));
                return;
            }
        }
    }

    /**
     * Handles three request codes: 1 from the language selector, 2 from the category selector and
     * 3 from SelectionDialogEmailID. For 1 and 2, the value extra is shown only when it is
     * non-empty, so an empty pick leaves the previous text in the view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                selectedLanguage = data.getStringExtra("value");
                if (selectedLanguage.length() > 0) {
                    languageView.setText(selectedLanguage);

                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                categoryText = data.getStringExtra("value");
                if (categoryText.length() > 0) {
                    categoryView.setText(categoryText);
                }
            }
        } else if (requestCode == 3) {
            // For request 3, the signed-in state is read from FirebaseAuth itself, whatever result
            // code came back. A sign-in completed in the other screen is therefore picked up here.
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            if (firebaseAuth != null) {


                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // The navigation drawer's static logout item and header views are updated
                    // directly so they show the signed-in user. Errors in the header update are
                    // caught and only logged.
                    ActionBarWithNavigationActivity.navMenu.findItem(R.id.logout).setVisible(true);
                    try {
                        if (ActionBarWithNavigationActivity.userNameView != null) {

                            // The header name comes from AppUtils.getUserName and is set only when
                            // it is non-null.
                            String displayName = AppUtils.getUserName(ContributeDialog.this);
                            if (displayName != null) {
                                ActionBarWithNavigationActivity.userNameView.setText(displayName);
                            }
                        }
                        if (ActionBarWithNavigationActivity.profileImageView != null) {
                            String imageUrl = AppUtils.getUserPhotoUrl();
                            RelativeLayout.LayoutParams params;
                            // With a photo URL, Picasso loads it into the header image through
                            // CircleTransform and the margins are cleared. Without one, the
                            // placeholder drawable is shown with an 8-pixel inset on each side.
                            if (imageUrl != null) {
                                RequestCreator request = Picasso.get().load(imageUrl);
                                request.transform(new CircleTransform());
                                request.into(ActionBarWithNavigationActivity.profileImageView, null);

                                params = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                            } else {

                                ActionBarWithNavigationActivity.profileImageView.setImageDrawable(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.user_pic));
                                params = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView.getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                            }
                            ActionBarWithNavigationActivity.profileImageView.setLayoutParams(params);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The user id is saved under FIREBASE_USER_ID before the writes below, so it
                    // is kept even if they fail.
                    prefsEditor.putString("FIREBASE_USER_ID", user.getUid()).apply();
                    final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
                    // Both documents go into one WriteBatch, so Firestore commits them together:
                    // either both are written or neither is.
                    WriteBatch batch = firebaseFirestore.batch();


                    // Entry for this app under the user's app_collection; ios_package_id is stored
                    // as null.
                    HashMap<String, String> appInfo = new HashMap();
                    appInfo.put("application_id", "118");
                    appInfo.put("application_name", "Speak Polish");
                    appInfo.put("android_package_id", "example.langapp.polish");
                    appInfo.put("ios_package_id", null);

                    batch.set(firebaseFirestore.collection("user_detail").document(user.getUid()).collection("app_collection").document("118"), appInfo);

                    String userId = user.getUid();
                    String userName = user.getDisplayName();
                    String userEmail = user.getEmail();
                    String userPhone = user.getPhoneNumber();
                    // String.valueOf turns a missing photo URL into the text "null" rather than a
                    // null field.
                    String userPhotoUrl = String.valueOf(user.getPhotoUrl());
                    // Stored as the integer 1 or 0 rather than a boolean.
                    int isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous() ? 1 : 0;


                    HashMap<String, Object> loginInfo = new HashMap<>();
                    loginInfo.put("user_id", userId);
                    loginInfo.put("user_name", userName);
                    loginInfo.put("user_email", userEmail);
                    loginInfo.put("user_phone", userPhone);
                    loginInfo.put("user_photo_url", userPhotoUrl);
                    loginInfo.put("is_anonymous", isAnonymous);

                    batch.set(firebaseFirestore.collection("user_detail").document(user.getUid()).collection("profile").document("login_info"), loginInfo);
                    try {
                        // The listener is tied to this activity, so Firestore drops it if the
                        // activity stops before the commit finishes. On success, IS_FIREBASE_LOGIN
                        // becomes true. On failure it is set false, and the drawer header goes
                        // back to the sign-in label and placeholder picture.
                        batch.commit().addOnCompleteListener(ContributeDialog.this, task -> {
                            if (task.isSuccessful()) {
                                prefsEditor.putBoolean("IS_FIREBASE_LOGIN", true).apply();
                                System.out.println("firebase data syn for user contributeDialog.");
                            } else {

                                prefsEditor.putBoolean("IS_FIREBASE_LOGIN", false).apply();
                                ActionBarWithNavigationActivity.userNameView.setText(translations.get("lblSignIn"));
                                ActionBarWithNavigationActivity.profileImageView.setImageDrawable(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.user_pic));
                                System.out.println("Data not saved :" + task.getException());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.out.println("Sync Firebase Db for favourite while not logged");
                    // The favourites sync starts right after the commit is requested, without
                    // waiting for the batch result.
                    new FavouriteSyncTask(ContributeDialog.this).execute();
                }
            }
            // This part runs whether or not a user is signed in. A RESULT_OK return supplies the
            // id in the value extra, and any other result stores the fixed placeholder id instead.
            // commit writes it synchronously before the pending submission is considered.
            if (resultCode == Activity.RESULT_OK) {
                userEmailId = data.getStringExtra("value");

            } else {
                userEmailId = "abcd";
                System.out.println(" UserEmailId :" + userEmailId);

            }
            prefsEditor.putString("user_id_for_contribute", userEmailId);
            prefsEditor.commit();

            // The pending flag is cleared before submitting, so coming back here again does not
            // send the same contribution twice.
            if (preferences.getBoolean("is_contribute", false)) {
                prefsEditor.putBoolean("is_contribute", false).apply();
                submitContribution();
            }

        }
    }

    /**
     * Back asks for confirmation only when typed text would be lost: the word in new-word mode, or
     * the rendering in translation mode. For example, in translation mode with a prefilled word
     * but an empty rendering, back leaves at once.
     */
    @Override
    public void onBackPressed() {

        if (contributionLanguage == null) {
            if ((wordInput.getText() != null && wordInput.getText().length() > 0)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                        this, R.style.AlertDialogCustom));

                alertDialogBuilder.setMessage(translations.get("msgExit"));

                // The dialog cannot be cancelled by the back key or by tapping outside, so the
                // user must choose. Yes closes the screen through finish, which also sets the
                // result.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton(translations.get("lblNoAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.setPositiveButton(translations.get("lblYesAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ContributeDialog.this.finish();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            } else {
                // With nothing typed, back is handed to the dispatcher.
                getOnBackPressedDispatcher().onBackPressed();
            }
        } else {
            if ((renderingInput.getText() != null && renderingInput.getText().length() > 0)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                        this, R.style.AlertDialogCustom));

                alertDialogBuilder.setMessage(translations.get("msgExit"));

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton(translations.get("lblNoAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.setPositiveButton(translations.get("lblYesAlert"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ContributeDialog.this.finish();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    /**
     * Builds the screen in order: binds views, applies localised labels and hints, and reads the
     * mode extras. It then stores a default contributor id, fills the fixed record fields and
     * wires the selectors, toggles and buttons. When verification fails, none of this runs and the
     * screen finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only below Android 8.0; later versions leave it
        // unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set portrait orientation
        }
        AppUtils.verifyApp();
        // If the language data could not be restored, the app is relaunched and the screen closes
        // before any view or field is set up.
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();

        } else {
            actionBarHelper = new ActionBarHomeActivity();
            if (getIntent().getStringExtra("searchword") != null) {
                searchWord = getIntent().getStringExtra("searchword");
            }

            // Window features must be requested before setContentView, so the title bar is removed
            // first. The support action bar is hidden as well.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_contribute);
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
            // Preferences are read and written through this one file. The editor kept in
            // prefsEditor is used with both apply and commit.
            String prefsName = "com.seltavik.ld.lang.german.myPref";
            preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
            prefsEditor = preferences.edit();
            translations = getLabels();
            fromPage = getIntent().getStringExtra("fromPage");
            if (fromPage == null) fromPage = "";

            languageView = findViewById(R.id.tv_language);
            categoryView = findViewById(R.id.tv_category);
            wordInput = findViewById(R.id.txt_word);
            phoneticInput = findViewById(R.id.txt_phonetic);
            renderingInput = findViewById(R.id.txt_rendring);
            similarWordsInput = findViewById(R.id.txt_similar_words);
            oppositeWordsInput = findViewById(R.id.txt_opposite_words);
            rootInput = findViewById(R.id.txt_root);
            usageInput = findViewById(R.id.txt_usage);
            titleView = findViewById(R.id.tv_title);
            resetButton = findViewById(R.id.btn_reset);
            contributeButton = findViewById(R.id.btn_contribute);

            playToggle = findViewById(R.id.toggle_btn_play);
            actionBarHelper.setLabelText(this, playToggle, translations.get("lblPlay"));

            recordToggle = findViewById(R.id.toggle_btn_record);
            mainLayout = findViewById(R.id.rl_main_layout);
            actionBarHelper.setLabelText(this, recordToggle, translations.get("lbleditWord/ContributeRecord"));
            // Clearing the transformation method removes any text transformation the button style
            // applies, such as all-caps, so labels show as written.
            contributeButton.setTransformationMethod(null);
            resetButton.setTransformationMethod(null);
            actionBarHelper.setLabelText(this, titleView, translations.get("lblContribute"));
            languageView.setHint(translations.get("lblContributeHintSelectLanguage"));
            categoryView.setHint(translations.get("lblContributeHintSelectCategory"));
            wordInput.setHint(translations.get("lblContributeHintWord"));
            // The rendering hint names the target language. Each "@" in the
            // lblEditWordShowTargetLang label is replaced by the name DatabaseHelper returns for
            // the current target and base language ids.
            String targetLanguage = DatabaseHelper.getInstance(this).getLanguageName(AppUtils.targetLanguageId, AppUtils.baseLanguageId);
            String targetLanguageLabel = translations.get("lblEditWordShowTargetLang");
            targetLanguageLabel = targetLanguageLabel.replace("@", targetLanguage);
            renderingInput.setHint(translations.get("lblRendering") + "(" + targetLanguageLabel + ")");
            phoneticInput.setHint(translations.get("lblPhonetic"));

            rootInput.setHint(translations.get("lblContributeHintRoot"));
            usageInput.setHint(translations.get("lblContributeHintUsage"));
            similarWordsInput.setHint(translations.get("lblContributeHintSimilarWords"));
            oppositeWordsInput.setHint(translations.get("lblContributeHintOppositeWords"));
            // The record toggle's on and off texts are the stop and record labels, so its text
            // follows its checked state.
            recordToggle.setTextOn(translations.get("lblRalbeLioStop"));
            recordToggle.setTextOff(translations.get("lbleditWord/ContributeRecord"));
            actionBarHelper.setLabelText(this, resetButton, translations.get("lblContributeReset"));
            actionBarHelper.setLabelText(this, contributeButton, translations.get("lblContribute"));
            recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
            playToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_play));
            setFieldBackgrounds(this, categoryView, wordInput, renderingInput, usageInput, phoneticInput, rootInput,
                    similarWordsInput, oppositeWordsInput);

            // The searchword prefill runs before baseWordName is read, so baseWordName wins when
            // both extras are present. For example, searchword "alpha" with baseWordName "beta"
            // leaves "beta" in the word input.
            if (searchWord != null) {

                wordInput.setText(searchWord);
                wordInput.setFocusable(true);
            }
            categoryName = getIntent().getStringExtra("categoryName");
            baseWordName = getIntent().getStringExtra("baseWordName");
            contributionLanguage = getIntent().getStringExtra("langNameContribution");
            if (baseWordName != null) {
                wordInput.setText(baseWordName);
            }
            if (categoryName != null) {
                categoryView.setText(categoryName);
                // A caller-fixed category is made non-clickable, and the category listener below
                // is skipped in that case.
                categoryView.setClickable(false);
            }
            // In translation mode, the rendering hint gains a "*" marking it mandatory and takes
            // the contribution language name in place of "@". Focus moves to the rendering, and
            // the word input becomes non-focusable so the fixed word cannot be typed into.
            if (contributionLanguage != null) {

                renderingInput.setHint(translations.get("lblRendering") + "* (" + translations.get("lblEditWordShowTargetLang").replaceAll("@", contributionLanguage) + ")");
                renderingInput.setFocusable(true);
                renderingInput.requestFocus();
                wordInput.setFocusable(false);

            }


            contributionData = new DelimitedConfig();


            // A default contributor id is stored at once: the signed-in user's email, or the fixed
            // placeholder when nobody is signed in. onActivityResult may overwrite it after the
            // sign-in screen.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                prefsEditor.putString("user_id_for_contribute", "abcd").apply();
            } else {
                FirebaseUser user = FirebaseAuth.getInstance()
                        .getCurrentUser();
                prefsEditor.putString("user_id_for_contribute", user.getEmail()).apply();
            }

            tableName = "ld_word";
            // The creation time is fixed when the screen opens, not at submit time. An English
            // locale keeps the digits ASCII whatever the device locale.
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
            System.out.println(" Auto complete : Table Name : " + tableName);
            // Fixed parts of the record: tableName holds the table name, dateTime the creation time, appName
            // the app name and appId the app id. The app id matches the app_collection document
            // written after sign-in.
            contributionData.tableName = tableName;
            System.out.println(" Auto complete : Date Time : " + currentDateTime);
            contributionData.dateTime = currentDateTime;
            System.out.println(" Auto complete : App Name : Speak Polish");
            contributionData.appName = "Speak Polish";

            System.out.println(" Auto complete : App Id : 118");
            contributionData.appId = "118";

            // The language is set to a fixed value and the view is hidden. A view that is gone
            // cannot be tapped, so its selector is not reachable while it stays hidden.
            languageView.setText("Polish");
            languageView.setVisibility(View.GONE);

            languageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ContributeDialog.this, SelectionDialog.class);
                    i.putExtra("selector", 0);
                    startActivityForResult(i, 1);
                }
            });
            // The category selector uses request 2 and is attached only when the caller did not
            // fix the category.
            if (categoryName == null) categoryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ContributeDialog.this, SelectionDialog.class);
                    i.putExtra("selector", 1);
                    startActivityForResult(i, 2);
                }
            });

            // Play toggle. A tap with nothing recorded undoes the check and shows a toast.
            // Otherwise the checked state decides: checked builds a new MediaPlayer for the file
            // and starts it with recording disabled, and unchecked stops the player and re-enables
            // recording.
            playToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setChecked(false) undoes the check the tap just made, so the toggle stays
                    // idle.
                    if (audioFile == null) {
                        playToggle.setChecked(false);
                        playToggle.setText(translations.get("lblPlay"));
                        AppUtils.showToast(ContributeDialog.this, translations.get("msgNoAudioRecorded"));
                        return;
                    }
                    boolean on = ((ToggleButton) v).isChecked();

                    if (on) {
                        isPlaying = true;
                        playToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_play_stop));
                        actionBarHelper.setLabelText(ContributeDialog.this, playToggle, translations.get("lblRalbeLioStop"));
                    } else {
                        isPlaying = false;
                        playToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_play));
                        actionBarHelper.setLabelText(ContributeDialog.this, playToggle, translations.get("lblPlay"));
                    }

                    // Disabling record first keeps recording and playback from overlapping on the
                    // same file.
                    if (isPlaying) {
                        File recordedFile = null;
                        recordToggle.setEnabled(false);
                        if (audioFile != null) {
                            // The path is checked for an existing file before playing, so a file
                            // removed from disk is not handed to the player.
                            recordedFile = new File(audioFile.getAbsolutePath());
                            if (recordedFile != null && recordedFile.exists()) {

                                Uri uri = Uri.fromFile(recordedFile);
                                if (player != null) {
                                    player.release();
                                    player = null;
                                }
                                player = MediaPlayer.create(ContributeDialog.this, uri);
                                if (player != null) {
                                    // At the end of playback the toggle returns to idle and
                                    // recording is enabled again, the same state as a manual stop.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                            isPlaying = false;
                                            playToggle.setChecked(false);
                                            playToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_play));
                                            actionBarHelper.setLabelText(ContributeDialog.this, playToggle, translations.get("lblPlay"));
                                            recordToggle.setEnabled(true);
                                        }
                                    });
                                    player.start();
                                }
                            }

                        }

                    } else {
                        // The player is stopped but not released here. It is released on the next
                        // play, on reset or in onDestroy.
                        if (player != null) {
                            player.stop();
                            recordToggle.setEnabled(true);
                            recordToggle.setTextOff(translations.get("lbleditWord/ContributeRecord"));
                        }

                    }
                }
            });

            // Record toggle. Checking it disables play and, on Android 6.0 and later, checks the
            // microphone permission first. Unchecking it re-enables play and stops the recorder.
            // Below Android 6.0 the permission is granted at install, so recording starts without
            // a check.
            recordToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean on = ((ToggleButton) v).isChecked();

                    if (on) {
                        isRecording = true;
                        recordToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_stop));

                    } else {
                        isRecording = false;
                        recordToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_record));

                    }
                    // A check sets isRecording and shows the stop background at once; the
                    // permission branches below may reset the toggle again.
                    if (isRecording) {
                        playToggle.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int recordPermissionState = ContextCompat.checkSelfPermission(ContributeDialog.this, Manifest.permission.RECORD_AUDIO);
                            // Once the grant flag is stored by onRequestPermissionsResult, later
                            // taps start at once while the permission is still held.
                            if (preferences.getBoolean("first_time_audio_permission_granted", false)
                                    && recordPermissionState == PackageManager.PERMISSION_GRANTED) {
                                recordToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_stop));
                                recordToggle.setChecked(true);
                            } else {

                                // Without the permission, the toggle is reset to idle and the tap
                                // ends here. Recording starts later from
                                // onRequestPermissionsResult when request 720 is granted. The
                                // rationale dialog comes first when the system says one should be
                                // shown.
                                if (recordPermissionState != PackageManager.PERMISSION_GRANTED) {
                                    recordToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_record));
                                    recordToggle.setChecked(false);
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ContributeDialog.this, Manifest.permission.RECORD_AUDIO)) {
                                        showRecordPermissionRationale();
                                    } else {
                                        ActivityCompat.requestPermissions(
                                                ContributeDialog.this,
                                                new String[]{Manifest.permission.RECORD_AUDIO},
                                                720);
                                    }
                                    return;


                                } else {
                                    // The permission is held but the grant flag is not yet stored,
                                    // so recording starts the same way.
                                    recordToggle.setBackground(AppCompatResources.getDrawable(ContributeDialog.this, R.drawable.btn_stop));
                                    recordToggle.setChecked(true);
                                }
                            }
                        }
                        // Exceptions from startRecording are caught and logged.
                        try {
                            startRecording();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        playToggle.setEnabled(true);
                        try {
                            stopRecording();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            resetButton.setOnClickListener(this::onResetClick);

            // contribute listener
            contributeButton.setOnClickListener(this::onContributeClick);


        }
    }

    /**
     * Logs a user_contribution event for the contribute page on each start, with the source screen
     * as its parameter. Tracker failures are caught, so they cannot stop the activity from
     * starting.
     */
    @Override
    public void onStart() {
        try {
            AnalyticsTracker.getInstance(this).trackEventWithParam("user_contribution", "contribute_page", fromPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Only obtains the tracker instance; no event is sent on stop, and errors are swallowed.
     */
    @Override
    public void onStop() {
        try {
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Stops any recording, copies the form into contributionData, attaches the audio, sets the
     * user name and hands the record to SaveContributionToFirebaseService with a
     * ContributionSaveCallback. It is called from the contribute button, after the sign-in return
     * in onActivityResult and after a denied request 708.
     */
    public final void submitContribution() {
        // Stopping first closes the recording before its file is uploaded or referenced.
        if (recordingState == 1) {
            try {
                stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            categoryText = categoryView.getText().toString().trim();
            wordText = wordInput.getText().toString().trim();
            renderingText = renderingInput.getText().toString().trim();
            phoneticText = phoneticInput.getText().toString().trim();
            similarWordsText = similarWordsInput.getText().toString().trim();
            oppositeWordsText = oppositeWordsInput.getText().toString().trim();
            rootText = rootInput.getText().toString().trim();
            usageText = usageInput.getText().toString().trim();
            // Only non-empty inputs are copied; an empty one leaves the record's field as it was.
            if (!categoryText.equalsIgnoreCase("")) {
                contributionData.categoryName = categoryText;
            }
            if (!phoneticText.equalsIgnoreCase("")) {
                contributionData.phonetic = phoneticText;
            }
            if (!wordText.equalsIgnoreCase("")) {
                contributionData.word = wordText;
            }
            // wordSetId is 0 for a search-word or new-word contribution. In translation mode it is the
            // integer in the "wordSetId" extra. A missing or non-numeric extra throws here, and
            // the outer catch then skips the fields that follow.
            if (searchWord != null) {
                contributionData.wordSetId = 0;
            } else {
                if (contributionLanguage != null) {
                    System.out.println("word id :- " + Integer.parseInt(getIntent().getStringExtra("wordSetId")));
                    contributionData.wordSetId = Integer.parseInt(getIntent().getStringExtra("wordSetId"));
                } else {
                    contributionData.wordSetId = 0;
                }
            }

            if (!renderingText.equalsIgnoreCase("")) {
                contributionData.rendering = renderingText;
            }
            if (!similarWordsText.equalsIgnoreCase("")) {
                contributionData.similarWords = similarWordsText;
            }
            if (!oppositeWordsText.equalsIgnoreCase("")) {
                contributionData.oppositeWords = oppositeWordsText;
            }
            if (!rootText.equalsIgnoreCase("")) {
                contributionData.root = rootText;
            }
            if (!usageText.equalsIgnoreCase("")) {
                contributionData.usage = usageText;
            }
            // The language names come from preferences and default to empty. They are set only if
            // nothing above threw.
            contributionData.baseLanguageName = preferences.getString("base_language_name", "");

            contributionData.targetLanguageName = preferences.getString("target_language_name", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Online with audio: the file goes to storage under user_contribution/user_audio/<key>,
        // and audioFileName records the key. A non-cancel-on-touch progress dialog stays up while
        // AudioUploadCallback receives the result.
        if (audioFile != null && AppUtils.isNetworkAvailable(ContributeDialog.this)) {
            // upload the audio file to firebase.
            File recordedFile = null;
            try {
                if (audioFile != null) {
                    System.out.println("audioFile path uploadAudio: " + audioFile.getAbsolutePath());
                    recordedFile = new File(audioFile.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the path no longer points to a file, no audio fields are set and the save still
            // goes ahead.
            if (recordedFile != null && recordedFile.exists()) {
                String audioKey = buildAudioFileKey();
                contributionData.audioFileName = audioKey;
                String storagePath = "user_contribution/user_audio/" + audioKey;


                // The progress dialog is shown after the upload call returns, and the same dialog
                // is passed to AudioUploadCallback.
                final ProgressDialog dialog = new ProgressDialog(ContributeDialog.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                AppUtils.uploadFile(GlobalApplication.storageRoot, storagePath, recordedFile, new AudioUploadCallback(this, dialog));
                dialog.show();
            }
        } else if (audioFile != null) {
            // Offline, the key is still built so the record names its audio, and the file's
            // absolute path is stored with it.
            String audioKey = buildAudioFileKey();
            contributionData.audioFileName = audioKey;
            contributionData.audioLocalPath = audioFile.getAbsolutePath();
        }

        System.out.println("Contribute FireStore : contribute to fireStore");

        // userName carries the display name of a signed-in user, or "Guest".
        if (auth.getCurrentUser() != null) {
            contributionData.userName = AppUtils.getUserName(ContributeDialog.this);
        } else {
            contributionData.userName = "Guest";
        }
        // The save starts right after the upload call, without waiting for the upload to finish.
        // If starting it throws, isSubmitting is reset so the button works again, and an error
        // toast is shown.
        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");
            String serviceName = "Language";
            Intent payload = new Intent(this, SaveContributionToFirebaseService.class);
            SaveContributionToFirebaseService.saveContribution(this, serviceName, payload, new ContributionSaveCallback(this), contributionData);
        } catch (Exception ex) {
            ex.printStackTrace();
            isSubmitting = false;
            AppUtils.showToast(this, translations.get("msgError"));
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }

    }

    /**
     * The signed-in user found on the first call is cached in currentUser for later keys. For
     * example, user id "u1", wordSetId 42 and a clock of 123456 ms give "u1_42_123456".
     */
    public final String buildAudioFileKey() {
        StringBuilder builder = new StringBuilder();
        if (currentUser == null) {
            currentUser = auth.getCurrentUser();
            if (currentUser != null) {
                builder.append(currentUser
                        .getUid());
            } else {
                builder.append((String) null);
            }
        } else {
            builder.append(currentUser
                    .getUid());
        }

        // The key has the form "<user id>_<wordSetId>_<millis>". With no signed-in user, StringBuilder
        // appends a null String as "null", giving e.g. "null_0_<millis>". The millisecond part
        // keeps repeated uploads for the same word apart.
        return builder.append("_")
                .append(contributionData.wordSetId)
                .append("_")
                .append(System.currentTimeMillis())
                .toString();
    }

    /** Gives each field the edit-text background (here and in EditWordDialog). */
    static void setFieldBackgrounds(Activity activity, View... fields) {
        for (View field : fields) {
            field.setBackground(AppCompatResources.getDrawable(activity, R.drawable.bg_edittext));
        }
    }

    /**
     * Shows a dialog titled with the record-permission label and no message body. OK repeats
     * request 720. Cancel runs the back logic, which may itself ask to confirm leaving, and then
     * shows the permission message as a toast.
     */
    public final void showRecordPermissionRationale() {
        System.out.println("translateValues : " + translations.get("lblRecordPermissionTitle") + " "
                + translations.get("lblRecordPermissionMessage")
                + translations.get("lblCancelAlert"));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                ContributeDialog.this, R.style.AlertDialogCustom));
        alertDialogBuilder.setTitle(translations.get("lblRecordPermissionTitle"));
        alertDialogBuilder.setNegativeButton(translations.get("lblCancelAlert"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                AppUtils.showToast(ContributeDialog.this, translations.get("lblRecordPermissionMessage"));
            }
        });
        alertDialogBuilder.setPositiveButton(translations.get("lblOkAlert"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ActivityCompat.requestPermissions(
                        ContributeDialog.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        720);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Sets up a new MediaRecorder for microphone input, AAC encoded in an ADTS stream, writing to
     * a new temp file in the app's external podcasts directory. recordingState becomes 1 only
     * after start succeeds; exceptions from prepare and start reach the caller.
     */
    public final void startRecording() throws IOException {

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // If external storage is unavailable, getExternalFilesDir returns null, and createTempFile
        // then uses the default temp directory.
        File internalFilesDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
        audioName = "ldAudio_" + System.currentTimeMillis();

        try {
            // createTempFile adds generated characters between prefix and suffix, so two
            // recordings started in the same millisecond still get distinct files.
            audioFile = File.createTempFile(
                    audioName,  /* prefix */
                    ".3gp",         /* suffix */
                    internalFilesDir /* directory */
            );
            System.out.println("audioFile : " + audioFile);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the recorder is released unprepared and recordingState stays 0, so no
            // later stop is attempted on it.
            recorder.release();
            return;

        }
        // audioName gains the suffix the file was created with, but not the generated characters.
        audioName = audioName + ".3gp";
        audioPath = audioFile.getAbsolutePath();
        System.out.println("audioFile path: " + audioPath + "  audioname :-" + audioName);
        recorder.setOutputFile(audioFile.getAbsolutePath());

        recorder.prepare();
        recorder.start();
        recordingState = 1;
    }

    public final void stopRecording() throws Exception {

        // MediaRecorder.stop throws when no data was captured, for example right after start.
        // The recorder is released all the same; callers catch the exception.
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recordingState = 0;
        }
        System.out.println("recorder  stop.");
    }

    /**
     * Always reports RESULT_OK with contribute_counter set to contributionSaved. Every exit
     * through finish, including the back confirmation and the settings dialog's cancel, therefore
     * returns a result.
     */
    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("contribute_counter", contributionSaved);
        setResult(RESULT_OK, result);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes frees the microphone.
        if (recordingState == 1) recorder.release();
        // Errors from releasing or stopping the player are ignored, so teardown continues.
        try {
            if (player != null) {
                player.release();
            }
            player.stop();
        } catch (Exception e) {

        }
    }

    /**
     * For request 708, a grant opens SelectionDialogEmailID with request 3, and a denial stores
     * the placeholder contributor id and submits at once. Request 720 is the microphone request
     * made by the record toggle and the rationale dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 708) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(this, SelectionDialogEmailID.class);
                startActivityForResult(i, 3);
            } else {
                prefsEditor.putString("user_id_for_contribute", "abcd");
                prefsEditor.commit();
                submitContribution();
            }
        } else if (requestCode == 720) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                // On grant, recording starts right away. The stored flag lets later taps start at
                // once while the permission is held.
                recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_stop));
                recordToggle.setChecked(true);
                try {
                    startRecording();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                prefsEditor.putBoolean("first_time_audio_permission_granted", true).commit();
            } else {
                // From Android 10 on, denials are counted in a stored counter, and from the second
                // denial on the settings dialog replaces the rationale. For example, the first
                // denial sets the count to 1 and shows the rationale; the next sets it to 2 and
                // opens the settings dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int permissionDeclineCount = preferences.getInt("location_pernission_deny_count", 0);
                    permissionDeclineCount += 1;
                    prefsEditor.putInt("location_pernission_deny_count", permissionDeclineCount).apply();
                    System.out.println("Contribute update : fragment : place : denied");
                    recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
                    recordToggle.setChecked(false);
                    if (permissionDeclineCount >= 2) {
                        showPermissionSettingsDialog();
                        return;
                    }
                } else {
                    // Below Android 10 no count is kept, and the rationale is shown after every
                    // denial.
                    recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
                    recordToggle.setChecked(false);
                }
                showRecordPermissionRationale();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Offers the way out after repeated microphone denials. Open settings leads to this app's
     * details page in system settings, and Cancel shows the permission toast and closes the
     * screen.
     */
    public final void showPermissionSettingsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(translations.get("lblPermissionRequired"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        builder.setCancelable(false).setCustomTitle(title).setMessage(translations.get("msgNeedRecordPermission"))
                .setPositiveButton(translations.get("lblOpenSetting"), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 12345);
                })
                .setNegativeButton(translations.get("lblCancelAlert"), (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.showToast(ContributeDialog.this, translations.get("lblRecordPermissionMessage"));
                    finish();
                });
        // builder.show creates and shows the dialog, so its buttons and message view can be looked
        // up right after.
        AlertDialog alertDialog = builder.show();
        // Button labels keep their case as written, as on the form's own buttons.
        Button buttonPositive = alertDialog.findViewById(android.R.id.button1);
        buttonPositive.setTransformationMethod(null);
        Button buttonNegative = alertDialog.findViewById(android.R.id.button2);
        buttonNegative.setTransformationMethod(null);
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        // center the message text
        messageText.setGravity(Gravity.CENTER);

        alertDialog.show();
    }

}

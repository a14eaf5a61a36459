/*
 * Runs a screen for editing one word entry and submitting the result as a contribution. onCreate
 * prefills the word from the launching intent, labels every widget from the shared labels map, and
 * wires two toggles that record and replay a voice sample through mediaRecorder, mediaPlayer,
 * audioFile and recordingState. Submit checks the required fields and then either saves straight
 * away for a signed-in user or opens SelectionDialogEmailID with request code 3. onActivityResult
 * then refreshes the navigation header, writes the user's Firestore documents and may call
 * submitContribution. submitContribution copies the fields into contributionData, uploads or keeps
 * the recording, and hands the record to SaveContributionToFirebaseService.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import app.core.lang.main.listener.ContributionSaveListener;
import app.language.AppUtils;
import app.wordlist.DelimitedConfig;
import app.core.main.common.helper.CircleTransform;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;
import com.seltavik.ld.lang.activity.FavouriteActivity.FavouriteSyncTask;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every visible string comes from the labels map supplied by ActionBarHomeActivity.getLabels, so a
 * missing key shows as the text "null" or fails where a method is called on it.
 */
public class EditWordDialog extends ActionBarHomeActivity {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public String wordName = "";
    public String wordText = "";
    public String phoneticText = "";
    public String similarText = "";
    public String oppositeText = "";
    public String rootText = "";
    public String usageText = "";
    public String renderingText;
    public boolean contributionSaved;
    /**
     * Maps label keys such as "lblPlay" to display text; it is filled in onCreate and read by
     * every dialog and toast below.
     */
    public HashMap<String, String> labels;
    public RelativeLayout mainLayout;
    /**
     * After each tap these mirror whether the play and record toggles are checked; the listeners
     * branch on them rather than on the toggles.
     */
    public Boolean recordingFlag, playingFlag;
    /**
     * The latest successful recording. While it is null, Play only shows a toast, reset skips
     * deleting a file, and submit sends no audio.
     */
    public File audioFile;
    /**
     * One record reused across submit taps. onCreate fills the table, time, app name and app id,
     * and submitContribution fills the user's fields.
     */
    public DelimitedConfig contributionData;
    public MediaRecorder mediaRecorder;
    public String audioFileName;
    public ToggleButton playToggle, recordToggle;
    public String tableName;
    public MediaPlayer mediaPlayer;
    public Button submitButton, resetButton;
    public TextView titleView;
    public EditText phoneticInput, wordInput, rootInput, oppositeWordsInput, similarWordsInput, usageInput,
            renderingInput;
    /**
     * Set from the account picker's result in onActivityResult, or to "abcd" when that screen
     * returns anything but RESULT_OK.
     */
    public String userIdForContribute = null;
    public FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Read once when the activity is constructed, so it can be null even after a later sign-in;
     * buildAudioFileName refreshes it in that case.
     */
    public FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

    /**
     * 1 from a successful startRecording until stopRecording runs, otherwise 0; onSubmitClicked,
     * submitContribution and onDestroy check it before touching the recorder.
     */
    public int recordingState;
    /**
     * Set before the submit button's own call to submitContribution so that a second tap is
     * ignored; this class clears it when handing off to the save service throws.
     */
    public boolean contributeInProgress;

    /**
     * Starts with no recorder, no player, both toggles logically off and no submission running.
     */
    public EditWordDialog() {
        this.recordingFlag = false;
        this.playingFlag = false;
        this.recordingState = 0;
        this.contributeInProgress = false;
        this.mediaRecorder = null;
        this.mediaPlayer = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below Android O (API 26); newer versions keep the orientation
        // from the manifest or theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // When the app check leaves appState at 0, the screen reports the failure and finishes
        // before any view is bound.
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
        } else {
            // Window features must be requested before setContentView, so this call has to come
            // first.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_edit_word);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            labels = ActionBarHomeActivity.getLabels();
            // All preferences this screen reads and writes, including the permission flags and
            // user ids, live in this one private file.
            prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
            mainLayout = findViewById(R.id.rl_main_layout);
            wordInput = findViewById(R.id.txt_word);
            phoneticInput = findViewById(R.id.txt_phonetic);
            // Focus goes to the phonetic field because the word field is filled from the intent a
            // few lines below.
            phoneticInput.requestFocus();
            titleView = findViewById(R.id.tv_title);
            rootInput = findViewById(R.id.txt_root);
            renderingInput = findViewById(R.id.txt_rendering);
            oppositeWordsInput = findViewById(R.id.txt_opposite_words);
            similarWordsInput = findViewById(R.id.txt_similar_words);
            usageInput = findViewById(R.id.txt_usage);
            submitButton = findViewById(R.id.btn_submit);
            playToggle = findViewById(R.id.toggle_btn_play);
            playToggle.setText(labels.get("lblPlay"));
            recordToggle = findViewById(R.id.toggle_btn_record);
            recordToggle.setText(labels.get("lbleditWord/ContributeRecord"));
            submitButton.setTransformationMethod(null);
            resetButton = findViewById(R.id.btn_reset);
            resetButton.setTransformationMethod(null);
            recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
            playToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_play));
            // The shared ContributeDialog helper gives all seven inputs their field backgrounds.
            ContributeDialog.setFieldBackgrounds(this, wordInput, renderingInput, usageInput, phoneticInput, rootInput,
                    similarWordsInput, oppositeWordsInput);
            titleView.setText(labels.get("lblEditWordTitle"));
            phoneticInput.setHint(labels.get("lblPhonetic") + "*");
            rootInput.setHint(labels.get("lblContributeHintRoot"));
            oppositeWordsInput.setHint(labels.get("lblContributeHintOppositeWords"));
            similarWordsInput.setHint(labels.get("lblContributeHintSimilarWords"));
            usageInput.setHint(labels.get("lblContributeHintUsage"));
            String targetLang = DatabaseHelper.getInstance(this).getLanguageName(AppUtils.targetLanguageId,
                    AppUtils.baseLanguageId);
            // Every "@" in the lblEditWordShowTargetLang label is replaced with the target
            // language name. For example, a label "shown in @" with target "Polish" gives the hint
            // "<lblRendering> (shown in Polish)".
            renderingInput.setHint(labels.get("lblRendering") + " (" + labels.get("lblEditWordShowTargetLang").replaceAll("@",targetLang)  + ")");
            recordToggle.setTextOn(labels.get("lblRalbeLioStop"));
            recordToggle.setTextOff(labels.get("lbleditWord/ContributeRecord"));
            playToggle.setTextOn(labels.get("lblRalbeLioStop"));
            playToggle.setTextOff(labels.get("lblPlay"));
            submitButton.setText(labels.get("lblEditWordSubmit"));
            resetButton.setText(labels.get("lblContributeReset"));
            // Stores the signed-in user's email, or "abcd" when nobody is signed in.
            // onActivityResult and the 708 permission branch overwrite this value later.
            prefsEditor.putString("user_id_for_contribute",
                    FirebaseAuth.getInstance().getCurrentUser() == null ? "abcd" : FirebaseAuth.getInstance().getCurrentUser().getEmail()).apply();
            // In a new activity audioFile is still null here, so Play starts disabled; the stop
            // branch of the record listener enables it.
            if (audioFile == null) {
                playToggle.setEnabled(false);
            } else {
                playToggle.setEnabled(true);
            }

            // The word arrives as the "wordName" extra and is placed into wordInput at the end of
            // this block. wordSetId is read as a string and parsed only in submitContribution.
            wordName = getIntent().getStringExtra("wordName");
            System.out.println("wordId" + getIntent().getStringExtra("wordSetId"));
            contributionData = new DelimitedConfig();
            String pattern = "yyyy-MM-dd HH:mm:ss";
            tableName = "ld_word";
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. The stamp
            // records when the screen opened, not when the user submits.
            DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String date = dateFormat.format(new Date());
            System.out.println(" Auto complete : Table Name : " + tableName);
            contributionData.tableName = tableName;
            System.out.println(" Auto complete : Date Time : " + date);
            contributionData.dateTime = date;
            System.out.println(" Auto complete : App Name : " + "Speak Polish");
            contributionData.appName = "Speak Polish";
            System.out.println(" Auto complete : App Id : " + "118");
            contributionData.appId = "118";
            wordInput.setText(wordName);

            // With no recording, the tap is undone and a toast is shown; otherwise the toggle's
            // new checked state decides between starting and stopping playback.
            playToggle.setOnClickListener(view -> {
                if (audioFile == null) {
                    playToggle.setChecked(false);
                    playToggle.setText(labels.get("lblPlay"));
                    AppUtils.showToast(this,labels.get("msgNoAudioRecorded"));
                }else{
                    if (((ToggleButton) view).isChecked()) {
                        playingFlag = true;
                        playToggle.setBackgroundResource(R.drawable.btn_play_stop);
                    } else {
                        playingFlag = false;
                        playToggle.setBackgroundResource(R.drawable.btn_play);
                    }
                    // During playback Record is disabled so that the file being played is not
                    // overwritten.
                    if (playingFlag) {
                        recordToggle.setEnabled(false);

                        if (audioFile != null) {
                            File recordedFile = new File(audioFile.getAbsolutePath());

                            if (recordedFile.exists()) {
                                Uri uri = Uri.fromFile(recordedFile);
                                // Any earlier player is released before a new one is created, so
                                // only one player holds the file at a time.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                                mediaPlayer = MediaPlayer.create(this, uri);
                                // MediaPlayer.create returns null when the file can't be opened;
                                // in that case nothing plays and no completion listener is set.
                                if (mediaPlayer != null) {
                                    // When playback ends on its own, the player is released and
                                    // both toggles return to their idle look, as if Stop had been
                                    // tapped.
                                    mediaPlayer.setOnCompletionListener(mp->{
                                        mp.release();
                                        playingFlag = false;
                                        playToggle.setChecked(false);
                                        playToggle.setBackgroundResource(R.drawable.btn_play);
                                        recordToggle.setEnabled(true);
                                    });
                                    mediaPlayer.start();
                                }
                            }
                        }
                    } else {
                        // A manual stop halts the player without releasing it; the next Play tap,
                        // reset or onDestroy releases it.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            recordToggle.setEnabled(true);
                            recordToggle.setTextOff(labels.get("lbleditWord/ContributeRecord"));
                        }
                    }
                }

            });

            // The toggle's checked state after the tap decides between starting and stopping a
            // recording; Play stays disabled while a take runs.
            recordToggle.setOnClickListener(v -> {

                if (((ToggleButton) v).isChecked()) {
                    recordingFlag = true;
                    recordToggle.setBackgroundResource(R.drawable.btn_stop);
                } else {
                    recordingFlag = false;
                    recordToggle.setBackgroundResource(R.drawable.btn_record);
                }

                if (recordingFlag) {
                    playToggle.setEnabled(false);

                    // Runtime permission checks apply only from Android M (API 23). Below that the
                    // branch is skipped and recording starts straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int audioPermission = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
                        // After a grant has been recorded once, recording starts straight away
                        // while the permission is still held.
                        if (prefs.getBoolean("first_time_audio_permission_granted", false) && audioPermission == PackageManager.PERMISSION_GRANTED) {
                            recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_stop));
                            recordToggle.setChecked(true);
                        } else {
                            // Without the permission the toggle is reverted,
                            // and recording then begins only from onRequestPermissionsResult with
                            // code 720.
                            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                                recordToggle.setBackgroundResource(R.drawable.btn_record);
                                recordToggle.setChecked(false);
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                                    showRecordPermissionDialog();
                                } else {
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{"android.permission.RECORD_AUDIO"}, 720);
                                }
                                return;
                            }
                            // The permission is held but the first-grant flag has not been stored
                            // yet, so recording still starts here.
                            recordToggle.setBackgroundResource(R.drawable.btn_stop);
                            recordToggle.setChecked(true);
                        }
                    }
                    // A failed start is only printed; startRecording has already unchecked the
                    // toggle through its own click.
                    try {
                        startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Stopping re-enables Play. stopRecording releases the recorder even when stop
                    // throws, which happens for a very short take.
                    playToggle.setEnabled(true);
                    try {
                        stopRecording();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            resetButton.setOnClickListener(this::onResetClicked);

            submitButton.setOnClickListener(this::onSubmitClicked);
        }

    }

    @Override
    public void onStart() {
        // The page view is logged before super.onStart, and any exception from the tracker is
        // printed and ignored.
        try {
            AnalyticsTracker.getInstance(this).trackEvent("Edit Word page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // This only obtains the tracker instance; any exception is printed.
        try {
            AnalyticsTracker.getInstance(this);
            AnalyticsTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public void onSubmitClicked(View view) {

        // Both required fields are trimmed first, so input made only of spaces counts as empty and
        // shows the mandatory-field toast.
        phoneticText = phoneticInput.getText().toString().trim();
        wordText = wordInput.getText().toString().trim();

        if ((wordText.length() <= 0 || phoneticText.length() <= 0)) {
            AppUtils.showToast(this,labels.get("msgMandatoryFieldValidationAlert"));
            return;
        }

        // There are three outcomes: signed out and offline shows a toast; signed in submits at
        // once; signed out and online opens the account picker.
        if (firebaseAuth.getCurrentUser() == null && !AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this,labels.get("msgInternetErrorAlert"));
            return;
        } else if (firebaseAuth.getCurrentUser() != null) {
            // Signed-in submission does not check the network here; submitContribution keeps the
            // audio's local path when offline.
            if (!contributeInProgress) {
                contributeInProgress = true;
                submitContribution();
            } else {
                System.out.println("two times contribute button click.");
            }
            return;
        } else {
            // An active take is stopped before the picker opens, so the file is complete when the
            // result comes back.
            if (recordingState == 1) {
                try {
                    stopRecording();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


            // Request code 3 is the only code that onActivityResult acts on.
            startActivityForResult(new Intent(this, SelectionDialogEmailID.class), 3);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the picker returns, the signed-in state is checked again; all of the work below
        // runs only if a user now exists.
        if (requestCode == 3) {

            FirebaseAuth authentication = FirebaseAuth.getInstance();
            if (authentication != null) {
                FirebaseUser user = authentication.getCurrentUser();
                if (user != null) {
                    // The navigation drawer's views are static fields on
                    // ActionBarWithNavigationActivity, so this screen updates that header
                    // directly.
                    ActionBarWithNavigationActivity.navMenu.findItem(R.id.logout).setVisible(true);
                    try {
                        if (ActionBarWithNavigationActivity.userNameView != null) {
                            String accountName = AppUtils.getUserName(this);
                            if (accountName != null) {
                                ActionBarWithNavigationActivity.userNameView.setText(accountName);
                            }
                        }
                        if (ActionBarWithNavigationActivity.profileImageView != null) {
                            String profilePicUrl = AppUtils.getUserPhotoUrl();
                            RelativeLayout.LayoutParams params;
                            // A remote photo is loaded through CircleTransform with zero margins;
                            // without one, the bundled picture is shown with 8-pixel margins on
                            // each side.
                            if (profilePicUrl != null) {
                                RequestCreator request = Picasso.get().load(profilePicUrl);
                                request.transform(new CircleTransform());
                                request.into(ActionBarWithNavigationActivity.profileImageView, null);
                                params = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView
                                        .getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                            } else {
                                ActionBarWithNavigationActivity.profileImageView
                                        .setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.user_pic));
                                params = (RelativeLayout.LayoutParams) ActionBarWithNavigationActivity.profileImageView
                                        .getLayoutParams();
                                params.setMargins(8, 8, 8, 8);
                            }
                            ActionBarWithNavigationActivity.profileImageView.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The Firebase uid is stored so that other screens can find the signed-in
                    // account.
                    prefsEditor.putString("FIREBASE_USER_ID", user.getUid()).apply();

                    //add user information in firebase
                    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                    // The batch groups the app entry and the login profile so they are committed
                    // together.
                    WriteBatch batch = firestore.batch();

                    HashMap<String, Object> appDetails = new HashMap<String, Object>();
                    appDetails.put("application_id", "118");
                    appDetails.put("application_name", "Speak Polish");
                    appDetails.put("android_package_id", "com.example.speakapp.polish");
                    appDetails.put("ios_package_id", null);

                    batch.set(
                            firestore.collection("user_detail")
                                    .document(user.getUid())
                                    .collection("app_collection")
                                    .document("118")
                            , appDetails);

                    String userId = user.getUid();
                    String userName = user.getDisplayName();
                    String userEmail = user.getEmail();
                    String userPhone = user.getPhoneNumber();
                    // Concatenating with "" turns a missing photo URL into the text "null" instead
                    // of a null value.
                    String userPhotoUrl = user.getPhotoUrl() + "";
                    // Anonymous accounts are stored as 1 and others as 0.
                    int isAnonymous = FirebaseAuth.getInstance().getCurrentUser().isAnonymous() ? 1 : 0;
                    HashMap<String, Object> loginDetails = new HashMap<String, Object>();
                    loginDetails.put("user_id", userId);
                    loginDetails.put("user_name", userName);
                    loginDetails.put("user_email", userEmail);
                    loginDetails.put("user_phone", userPhone);
                    loginDetails.put("user_photo_url", userPhotoUrl);
                    loginDetails.put("is_anonymous", isAnonymous);

                    batch.set(
                            firestore.collection("user_detail")
                                    .document(user.getUid())
                                    .collection("profile")
                                    .document("login_info")
                            , loginDetails);

                    try {
                        // The commit result sets IS_FIREBASE_LOGIN. On failure the drawer goes
                        // back to the sign-in label and default picture.
                        batch.commit()
                                .addOnCompleteListener(this,task -> {
                            if (task.isSuccessful()) {
                                prefsEditor
                                        .putBoolean("IS_FIREBASE_LOGIN", true)
                                        .apply();

                                System.out.println("firebase data syn for user contributeDialog.");

                            } else {

                                prefsEditor
                                        .putBoolean("IS_FIREBASE_LOGIN", false)
                                        .apply();

                                ActionBarWithNavigationActivity.userNameView.setText(labels.get("lblSignIn"));
                                ActionBarWithNavigationActivity.profileImageView.setImageResource(R.drawable.user_pic);
                                System.out.println("Data not saved :" + task.getException());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    System.out.println("Sync Firebase Db for favourite while not logged");
                    // The favourites sync is started as soon as commit is called, without waiting
                    // for its outcome.
                    new FavouriteSyncTask(this).execute();
                }
            }
            // Any result but RESULT_OK, including cancel, falls back to "abcd".
            if (resultCode == RESULT_OK) {
                // A RESULT_OK return is expected to carry the chosen account under the "value"
                // extra.
                userIdForContribute = data.getStringExtra("value");
            } else {
                userIdForContribute = "abcd";
            }
            // commit writes synchronously, so the value is stored before submitContribution below
            // runs.
            prefsEditor.putString("user_id_for_contribute", userIdForContribute);
            prefsEditor.commit();

            // The flag is cleared before submitting so that a later picker result does not submit
            // again.
            if (prefs.getBoolean("is_contribute", false)) {
                prefsEditor.putBoolean("is_contribute", false).apply();
                submitContribution();
            }

        }
    }

    /**
     * Clears all fields except the word itself and stops the recorder or player. A recorded file
     * is deleted from disk and both toggles are re-enabled.
     */
    public void onResetClicked(View view) {
        // A running recording or playback stops first, as a tap on its checked toggle does.
        if (recordToggle.isChecked()) recordToggle.performClick();
        if (playToggle.isChecked()) playToggle.performClick();
        oppositeWordsInput.setText("");
        phoneticInput.setText("");
        rootInput.setText("");
        similarWordsInput.setText("");
        usageInput.setText("");
        renderingInput.setText("");

        // Only an existing recording needs cleanup: the file is removed, audioFile becomes null,
        // and Play then shows the no-audio toast until a new take is made.
        if (audioFile != null) {
            audioFile.delete();
            audioFile = null;
            playToggle.setEnabled(true);
            recordToggle.setEnabled(true);
            recordToggle.setBackgroundResource(R.drawable.btn_record);
            playToggle.setBackgroundResource(R.drawable.btn_play);

            playToggle.setText(labels.get("lblPlay"));
            recordToggle.setText(labels.get("lbleditWord/ContributeRecord"));
        }

        // The player is released and cleared so the next Play tap builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out first stops any running recording or playback through the toggles' own
        // listeners, so the recorder and player are left idle.
        if (recordToggle.isChecked() || playToggle.isChecked()) {
            // A running recording or playback stops, as a tap on its checked toggle does.
            if (recordToggle.isChecked()) recordToggle.performClick();
            if (playToggle.isChecked()) playToggle.performClick();
            playToggle.setBackgroundResource(R.drawable.btn_play);
            recordToggle.setBackgroundResource(R.drawable.btn_record);
        }
        // Typed phonetic text counts as unsaved work and asks for confirmation; Yes goes through
        // finish, so the caller still gets the result extra.
        if ((phoneticInput.getText() != null) && (phoneticInput.getText().length() > 0)) {
            new AlertDialog.Builder(this).setMessage(labels.get("msgExit"))
                    .setPositiveButton(labels.get("lblYesAlert"), (dialog,
                                                                   which) -> {
                        dialog.cancel();
                        finish();
                    }).setNegativeButton(labels.get("lblNoAlert"), (dialog,
                                                                    which) ->
                    dialog.cancel()).setCancelable(false).show();
        } else {
            // With nothing typed, the default back handling closes the screen.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    public final void submitContribution() {
        AnalyticsTracker.getInstance(this).trackEvent("Edit word Submit clicked");

        // A running take is stopped first so that the file is complete before it is uploaded or
        // its path is stored.
        if (recordingState == 1) {
            try {
                stopRecording();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Any exception in this block, such as a null categoryNameBaseLang extra or a wordSetId
        // that isn't an integer, is printed and skips the remaining assignments. Submission still
        // goes on.
        try {
            wordText = wordInput.getText().toString().trim();
            phoneticText = phoneticInput.getText().toString().trim();
            similarText = similarWordsInput.getText().toString().trim();
            renderingText = renderingInput.getText().toString().trim();
            oppositeText = oppositeWordsInput.getText().toString().trim();
            rootText = rootInput.getText().toString().trim();
            usageText = usageInput.getText().toString().trim();

            if (!getIntent().getStringExtra("categoryNameBaseLang").equalsIgnoreCase("")) {
                contributionData.categoryName = getIntent().getStringExtra("categoryNameBaseLang");
            }

            // Blank fields are not written, so contributionData keeps whatever it already held for
            // them.
            if (!phoneticText.equalsIgnoreCase("")) {
                contributionData.phonetic = phoneticText;
            }

            if (!wordText.equalsIgnoreCase("")) {
                contributionData.word = wordText;
            }

            // wordSetId must be set before buildAudioFileName runs, because the audio name includes
            // it.
            contributionData.wordSetId = Integer.parseInt(getIntent().getStringExtra("wordSetId"));

            if (!similarText.equalsIgnoreCase("")) {
                contributionData.similarWords = similarText;
            }

            if (!oppositeText.equalsIgnoreCase("")) {
                contributionData.oppositeWords = oppositeText;
            }

            if (!renderingText.equalsIgnoreCase("")) {
                contributionData.rendering = renderingText;
            }

            if (!rootText.equalsIgnoreCase("")) {
                contributionData.root = rootText;
            }

            if (!usageText.equalsIgnoreCase("")) {
                contributionData.usage = usageText;
            }
            // Both language names come from preferences, defaulting to empty strings.
            contributionData.baseLanguageName = prefs.getString("base_language_name", "");
            contributionData.targetLanguageName = prefs.getString("target_language_name", "");

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Without a recording, no audio fields are set and only the text is saved.
        if (audioFile != null) {

            // Online, the file is uploaded at once; offline, its name and local path are stored in
            // the record instead.
            if (AppUtils.isNetworkAvailable(this)) {
                File recordedFile = null;
                try {
                    if (audioFile != null) {
                        recordedFile = new File(audioFile.getAbsolutePath());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Checking that the file still exists means a file removed after recording leaves
                // the record without an audio name.
                if (recordedFile != null && recordedFile.exists()) {
                    String audioName = buildAudioFileName();
                    contributionData.audioFileName = audioName;
                    // The storage path combines a fixed folder with the generated name, e.g.
                    // "user_contribution/user_audio/u1_12_1000".
                    String audioFullPath = "user_contribution/user_audio/" + audioName;
                    ProgressDialog uploadProgress = new ProgressDialog(this);
                    uploadProgress.setCanceledOnTouchOutside(false);
                    uploadProgress.setOnCancelListener(dialog -> {
                        dialog.dismiss();
                    });
                    // AudioUploadCallback receives the progress dialog, which is shown after
                    // uploadFile returns.
                    AppUtils.uploadFile(GlobalApplication.storageRoot, audioFullPath, recordedFile,
                            new AudioUploadCallback(this, uploadProgress));

                    uploadProgress.show();
                }

            } else {
                contributionData.audioFileName = buildAudioFileName();
                contributionData.audioLocalPath = audioFile.getAbsolutePath();
            }

        }

        System.out.println("Contribute FireStore : contribute to fireStore");

        // Signed-in users are credited by their account name, and everyone else as "Guest".
        if (firebaseAuth.getCurrentUser() != null) {
            contributionData.userName = AppUtils.getUserName(this);
        } else {
            contributionData.userName = "Guest";
        }
        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");
            Intent service = new Intent(this, SaveContributionToFirebaseService.class);
            // The save request starts right after the upload call returns in this method.
            // ContributionSaveListener gets this activity to report the outcome.
            SaveContributionToFirebaseService.saveContribution(this,
                    "Language", service, new ContributionSaveListener(this), contributionData);
        } catch (Exception e) {
            // Only a failure here clears contributeInProgress in this method, so Submit can be
            // tapped again.
            e.printStackTrace();
            contributeInProgress = false;
            AppUtils.showToast(this,labels.get("msgError"));
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }
    }

    /**
     * Builds "<userId>_<wordSetId>_<millis>". For example, user "u1", wordSetId 12 and millis 1000 give
     * "u1_12_1000". With no user, Java string concatenation gives "null_12_1000". The current user
     * is cached in firebaseUser once found.
     */
    public final String buildAudioFileName() {
        FirebaseUser user = this.firebaseUser;
        String userId;
        if (user == null) {
            user = this.firebaseAuth.getCurrentUser();
            if (user == null) {
                userId = null;
            } else {
                this.firebaseUser = user;
                userId = user.getUid();
            }
        } else {
            userId = user.getUid();
        }
        return userId + "_" + contributionData.wordSetId + "_" + System.currentTimeMillis();
    }

    public final void showRecordPermissionDialog() {
        // Shown when Android says a rationale is due and after a denial. OK asks again with code
        // 720, and Cancel goes through onBackPressed and then shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(labels.get("lblRecordPermissionTitle"))
                .setMessage(labels.get("lblRecordPermissionMessage"))
                .setNegativeButton(labels.get("lblCancelAlert"), (dialogInterface, i) -> {
                    // onBackPressed may open the exit confirmation when phonetic text exists, or
                    // close the screen otherwise.
                    onBackPressed();
                    AppUtils.showToast(this,labels.get("lblRecordPermissionMessage"));

                })
                .setPositiveButton(labels.get("lblOkAlert"), (dialogInterface, i) -> {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.RECORD_AUDIO"}, 720);
                }).show();
    }

    public final void startRecording() throws IOException {
        // A new recorder is created for each take; stopRecording or onDestroy releases it.
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder, then output file,
        // before prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // The app-specific external folder is used. If it is unavailable and null is returned,
        // File.createTempFile falls back to the system temp folder.
        File outputDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS);

        audioFileName = "ldAudio" + System.currentTimeMillis();

        try {

            // createTempFile adds its own unique characters between the prefix and ".3gp" to build
            // the file name.
            audioFile = File.createTempFile(audioFileName, ".3gp", outputDir);
        } catch (IOException e) {
            // If the file can't be created, the recorder is released, recordingState stays 0, and
            // audioFile keeps its previous value.
            e.printStackTrace();
            mediaRecorder.release();
            return;
        }
        audioFileName += ".3gp";
        mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            // prepare must succeed before start; both can throw, and both failures are handled
            // below.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // A take that can't start ends as a tap on Stop does (which releases the recorder),
            // and keeps no file.
            audioFile = null;
            recordToggle.performClick();
            // The rethrow skips the next line, so recordingState stays 0 and the caller's catch
            // prints the error.
            throw e;
        }
        // Reaching this line means the recorder is actually running.
        recordingState = 1;
    }

    /**
     * MediaRecorder.stop throws when the recorder was never started or has no valid data; the
     * recorder is released all the same. All callers catch the exception.
     */
    public final void stopRecording() throws Exception {

        try {
            // The finally block runs even when stop throws, so recordingState always returns to 0
            // and the recorder is never reused.
            mediaRecorder.stop();
        } finally {
            mediaRecorder.release();
            recordingState = 0;
        }
    }

    @Override
    public void onDestroy() {
        // A recording or player still held when the screen goes is freed.
        if (recordingState == 1) mediaRecorder.release();
        // A player left from the last playback is released with the screen.
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Every close, including the relaunch path in onCreate, reports RESULT_OK with
     * exist_contribute_counter to the caller.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        // contributionSaved is passed as a boolean extra that the calling screen can read.
        intent.putExtra("exist_contribute_counter", contributionSaved);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 708 and 720 are handled here, and any other code is ignored.
        switch (requestCode) {
            case 708:
                // Granted 708 opens the account picker with code 3. Denied 708 stores "abcd" as
                // the contributor and submits at once.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(this, SelectionDialogEmailID.class), 3);
                    return;
                }
                prefsEditor.putString("user_id_for_contribute", "abcd");
                prefsEditor.commit();
                submitContribution();
                return;
            case 720:
                // Code 720 granted: start recording at once and remember the grant, so later taps
                // start at once while the permission is held.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordToggle.setBackgroundResource(R.drawable.btn_stop);
                    recordToggle.setChecked(true);
                    try {
                        startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefsEditor.putBoolean("first_time_audio_permission_granted", true).commit();
                    return;
                } else {
                    // From Android Q (API 29), denials are counted in preferences. For example,
                    // the first denial gives count 1 and shows the rationale dialog, and the
                    // second gives 2 and shows the settings dialog.
                    int denyCount = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        denyCount = prefs.getInt("location_pernission_deny_count", 0);
                        denyCount++;

                        prefsEditor
                                .putInt("location_pernission_deny_count", denyCount)
                                .apply();
                        System.out.println("Contribute update : fragment : place : denied");


                        recordToggle.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_record));
                        recordToggle.setChecked(false);
                        // At two or more denials, only the settings dialog is shown and the
                        // rationale dialog is skipped.
                        if (denyCount >= 2) {
                            showPermissionRequiredDialog();
                            return;

                        }
                    } else {
                        // Below Android Q there is no count, so each denial reverts the toggle and
                        // shows the rationale dialog.
                        recordToggle.setBackgroundResource(R.drawable.btn_record);
                        recordToggle.setChecked(false);
                    }

                    showRecordPermissionDialog();
                    return;
                }
        }

    }

    public final void showPermissionRequiredDialog() {
        // Offers the app's system settings page; cancelling shows a toast and closes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText(labels.get("lblPermissionRequired"));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        // setCancelable(false) means the user must choose either Open Setting or Cancel.
        builder.setCancelable(false).setCustomTitle(title)
                .setMessage(labels.get("msgNeedRecordPermission"))
                .setPositiveButton(labels.get("lblOpenSetting"), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));

                    // onActivityResult acts only on code 3, so coming back from settings triggers
                    // nothing there; the next Record tap checks the permission again.
                    startActivityForResult(intent, 12345);
                })
                .setNegativeButton(labels.get("lblCancelAlert"), (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.showToast(this,labels.get("lblRecordPermissionMessage"));
                    finish();
                });

        final AlertDialog alert = builder.show();

        // These buttons and the message view exist only after show, which is why the styling comes
        // after it; removing the transformation keeps the labels from being shown in capitals.
        Button btnPositive = alert.findViewById(android.R.id.button1);
        btnPositive.setTransformationMethod(null);
        Button btnNegative = alert.findViewById(android.R.id.button2);
        btnNegative.setTransformationMethod(null);
        TextView messageView = alert.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);

        alert.show();
    }
}

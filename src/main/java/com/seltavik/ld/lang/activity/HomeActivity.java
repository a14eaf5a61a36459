/*
 * Runs the shared start-up and exit logic of the tablet and phone home screens. setupDrawer loads
 * the preferences and labels, may show the app rater, may start an audio package download, sends
 * queued contributions through SavePendingContributionToFirebase, and opens WordDialog for a word
 * of the day or a push message. showNativeLanguagePrompt sets prefs and editor, which
 * checkUpdateTriggers then reads to decide whether checkForUpdates runs. checkForUpdates reads the
 * image version from Firestore and calls showUpdateDialog, whose Update button hands the choices
 * to onUpdateConfirmed to queue the downloads. State is shared through static fields here and in
 * SplashActivity, and onBackPressed and onActivityResult pair on request code 810.
 */
package com.seltavik.ld.lang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.view.View;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;
import com.seltavik.ld.lang.service.SavePendingContributionToFirebase;
import com.google.firebase.auth.FirebaseAuth;

import app.adapter.LanguageAdapter;
import app.callback.ActivityCallbacks;
import app.common.lang.adapter.LanguageListAdapter;
import app.language.TargetLanguageStore;
import app.wordlist.LevelInfo;
import app.language.AppUtils;
import app.ralbelio.AudioPackageDatabase;
import app.ralbelio.DatabaseHelper;
import app.wordlist.Card;
import app.wordlist.Option;
import androidx.core.view.GravityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executor;

public class HomeActivity  extends ActionBarWithNavigationActivity implements ActivityCallbacks {

    /**
     * Static and set to this activity in setupDrawer; showUpdateDialog passes it to
     * DatabaseHelper, so it refers to the last home screen that ran setupDrawer.
     */
    public static Context homeContext;
    /**
     * Static and set in setupDrawer to the latest home screen, as an ActivityCallbacks.
     */
    public static ActivityCallbacks homeInstance;
    /**
     * Static, so the skip survives into whichever home screen runs checkUpdateTriggers next; set
     * when the word-of-the-day dialog is opened.
     */
    public static boolean skipUpdateCheck;
    /**
     * Copied from the launching intent's "fromWod" and "fromGcm" extras in setupDrawer.
     */
    public boolean openedFromWordOfDay,openedFromGcm;
    /**
     * Editor on appPreferences; it is replaced by a fresh edit() in setupDrawer and
     * onActivityResult before the writes there.
     */
    public SharedPreferences.Editor appPrefsEditor;
    /**
     * Captured once in setupDrawer; checkForUpdates and onUpdateConfirmed store this value, not
     * the click time, under "sp_date_last_lauch_audio_version".
     */
    public long currentTimeMillis;
    /**
     * Static and opened by setupDrawer; prefs uses the same file name, so both read and write the
     * same keys.
     */
    public static SharedPreferences appPreferences;
    /**
     * Label texts by key, such as "lblUpdate"; a missing key gives null text in the dialogs.
     */
    public HashMap<String,String> homeLabels;
    public LayoutInflater layoutInflater;
    /**
     * Static list view of the native-language prompt; it is disabled after the first pick.
     */
    public static ListView baseLanguageList;
    public ProgressBar progressBar;
    /**
     * Set only by showNativeLanguagePrompt; checkUpdateTriggers reads it without a null check, so
     * the prompt method must run first.
     */
    public SharedPreferences prefs;
    /**
     * Static: once one pick restarts the app, later picks in this process store the choice but do
     * not restart again.
     */
    public static boolean baseLanguageSelected;
    /**
     * Reassigned by showNativeLanguagePrompt on every path, so it is non-null when
     * checkUpdateTriggers writes through it.
     */
    public SharedPreferences.Editor editor;
    /**
     * Filled by showNativeLanguagePrompt; a list position from the prompt indexes this list
     * directly.
     */
    public ArrayList<LevelInfo> languages = null;
    /**
     * Last stored audio-version check time, read only in checkUpdateTriggers.
     */
    public long lastLaunchDate;

    @Override
    public void setupDrawer() {
        // The parent builds the drawer first; the code below only sets up preferences and starts
        // work.
        super.setupDrawer();
        homeContext=this;
        // appPreferences and appPrefsEditor are used by every other method here, including the
        // static reads in showUpdateDialog, so setupDrawer must run first.
        appPreferences=getSharedPreferences("com.seltavik.ld.lang.german.myPref",MODE_PRIVATE);
        appPrefsEditor=appPreferences.edit();
        homeInstance=this;
        AppUtils.getCurrentTime();
        // Once a language has been chosen, the shared label map is reloaded from
        // AudioPackageDatabase before getLabels reads it.
        if(appPreferences.getBoolean("to_check_language_selected",false)){
            ActionBarHomeActivity.labels=new HashMap<>();
            ActionBarHomeActivity.labels = AudioPackageDatabase.getInstance(ActionBarHomeActivity.appContext).loadLabels(null);
        }

        homeLabels=ActionBarHomeActivity.getLabels();
        Long now = AppUtils.getCurrentTime();
        // With no stored stop time the default 0 is reached by any current time, so the rater is
        // not held back.
        Long stopTime = appPreferences.getLong("day_to_stop_time", 0);

        // The rater needs "inapp_purchase" set and "dontShowAgain" unset; the purchase flag is
        // cleared first, so each time it is set gives at most one try.
        if(!appPreferences.getBoolean("dontShowAgain", false) && appPreferences.getBoolean("inapp_purchase",false)){
            appPrefsEditor.putBoolean("inapp_purchase",false).apply();
            if (now >= stopTime) {
                appPrefsEditor.putBoolean("show_appriater",true);
                appPrefsEditor.apply();
                AppUtils.showAppRater(this);
            }


        }

        // Taken once here and reused for the dates written below and in the update methods.
        currentTimeMillis=System.currentTimeMillis();
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        System.out.println("Date :- "+currentTimeMillis+" : "+dateFormat.format(Long.valueOf(currentTimeMillis)));


        // The automatic audio download starts only when no download is running or queued and the
        // network is up.
        if(!AppUtils.hasActiveDownload(this) && !AppUtils.hasPendingDownload(this)) {
            if(AppUtils.isNetworkAvailable(this)){

                // Runs only after a language has been chosen and while the stop flag is unset.
                if(appPreferences.getBoolean("to_check_language_selected", false) && !appPreferences.getBoolean("STOP_CALL_DOWNLOADAUDIOPACKAGE_METHOD",false)){
                    String langName= AudioPackageDatabase.getInstance(this).getUninstalledAudioLanguage();
                    System.out.println("lang name uninstalled audio : "+langName);

                    if(langName!=null && !langName.equalsIgnoreCase("")){
                        System.out.println("lang name audio :"+langName.replaceAll(" ","")+" - "+(AppUtils.languageName != null ? AppUtils.languageName.replaceAll(" ","") : "")+" - "+appPreferences.getString("target_language_name", "").replaceAll(" ",""));


                        // The names are compared with spaces removed and case ignored: "Old Norse"
                        // matches a target stored as "oldnorse". Either the AppUtils language name
                        // or the stored target name may match.
                        if(langName.replaceAll(" ", "").equalsIgnoreCase(AppUtils.languageName != null ? AppUtils.languageName.replaceAll(" ", "") : "")
                                ||  langName.replaceAll(" ", "").equalsIgnoreCase(appPreferences.getString("target_language_name", "").replaceAll(" ",""))){
                            // The download state is checked again just before the service starts.
                            if(!AppUtils.hasActiveDownload(this) && !AppUtils.hasPendingDownload(this)){
                                if(AppUtils.isNetworkAvailable(this)) {
                                    // The same extras as the audio update in onUpdateConfirmed,
                                    // with the uninstalled language name as productId.
                                    Intent downloadIntent = new Intent(this, DownloadPackageService.class);
                                    downloadIntent.putExtra("productId",langName);
                                    downloadIntent.putExtra("isPackageOrAudio", false);
                                    downloadIntent.putExtra("isUpdateOrOriginal", false);
                                    startService(downloadIntent);
                                }
                            }
                        }
                    }
                    appPrefsEditor.putBoolean("STOP_CALL_DOWNLOADAUDIOPACKAGE_METHOD",false).apply();
                }
            }
        }

        // Each time setupDrawer runs online, every row of firebase_contribution is read and handed
        // to the contribution service.
        if(AppUtils.isNetworkAvailable(this)){
            AudioPackageDatabase db= AudioPackageDatabase.getInstance(this);
            ArrayList<Option> contributions=new ArrayList<>();
            Intent intent=new Intent(this,SavePendingContributionToFirebase.class);
            try{
                String selectQuery="select c_id, entity_id, category, post_details, timestamp, table_name, " +
                        "audioPath from firebase_contribution";

                // The columns are read by position, so the Option arguments follow the order of
                // the select list.
                Cursor cursor = db.database.rawQuery(selectQuery, null);
                // looping through all rows and adding to list
                cursor.moveToFirst();
                // An empty table leaves the cursor after its last row, so the loop does not run
                // and nothing is enqueued.
                while (!cursor.isAfterLast()) {
                    Option contribution=new Option(cursor.getInt(0), cursor.getInt(1),cursor.getString(2), cursor.getString(3)
                            ,cursor.getString(4),cursor.getString(5),cursor.getString(6));
                    contributions.add(contribution);
                    cursor.moveToNext();
                }
                cursor.close();

            }catch (SQLException e){
                // Only SQLException is caught; rows read before it stay in the list and are still
                // enqueued.
                e.printStackTrace();
            }
            if(contributions.size()>0){
                System.out.println("Split check : "+contributions);
                // The service gets the whole list and the prepared intent in one call.
                SavePendingContributionToFirebase.enqueue(this, contributions, intent);
                System.out.println("Split check : "+contributions);
            }


            // "dateLastSend" is stamped whenever the network is up, even with nothing to send;
            // commit writes it synchronously.
            appPrefsEditor= appPreferences.edit();
            appPrefsEditor.putLong( "dateLastSend", currentTimeMillis);
            appPrefsEditor.commit();
        }

        openedFromWordOfDay=getIntent().getBooleanExtra("fromWod",false);
        openedFromGcm=getIntent().getBooleanExtra("fromGcm",false);

        // The word-of-the-day dialog opens only while "word_of_the_day_dialog_showed" is false.
        if(openedFromWordOfDay && !appPreferences.getBoolean("word_of_the_day_dialog_showed",false)){
            // Clearing the extra on this activity's own intent stops a later run of setupDrawer on
            // the same intent from opening the dialog again.
            getIntent().putExtra("fromWod",false);
            Intent wordIntent=new Intent(this, WordDialog.class);
            wordIntent.putExtra("categoryName", homeLabels.get("msgWordOfTheDay"));
            String wordName=getIntent().getStringExtra("wordName");
            wordIntent.putExtra("wordName", getIntent().getStringExtra("wordName"));
            // With no "wordId" extra, WordDialog receives 0.
            wordIntent.putExtra("wordId",getIntent().getIntExtra("wordId",0));
            System.out.println("Wod get category name : = "+getIntent().getStringExtra("wordCategoryName"));
            System.out.println("Wod word name : = "+wordName);
            wordIntent.putExtra("wordCategoryName",getIntent().getStringExtra("wordCategoryName"));
            wordIntent.putExtra("fromWod",true);
            wordIntent.putExtra("categoryType", "super category");
            startActivity(wordIntent);
            // The next checkUpdateTriggers call skips its check once, so the update dialog does
            // not cover the word dialog.
            skipUpdateCheck=true;
            System.out.println("isCheckForUpdateDialogNotShow in home activity show dialog :- "+skipUpdateCheck);
        }

        // For a push message, an entity id of 0 means no word, so nothing opens.
        if(openedFromGcm){
            getIntent().putExtra("fromGcm",false);
            int entityId=getIntent().getIntExtra("gcm_entity_id",0);
            // The push dialog gets only the category label, the word id and the "fromGcm" flag,
            // with no word or category name.
            if(entityId!=0){
                Intent gcmWordIntent=new Intent(this, WordDialog.class);
                gcmWordIntent.putExtra("categoryName", homeLabels.get("msgWordOfTheDay"));

                gcmWordIntent.putExtra("wordId",getIntent().getIntExtra("gcm_entity_id",0));
                gcmWordIntent.putExtra("fromGcm",true);
                startActivity(gcmWordIntent);

            }
        }

    }

    /**
     * The update check of the home screens (tablet and phone), run after the native-language
     * prompt, whose prefs and editor it uses.
     */
    public void checkUpdateTriggers() {
        // One timestamp for the comparison and for the dates written below.
        final long currentDateTime = System.currentTimeMillis();
        // If the word of the day was just opened, this create skips the update check once and clears the
        // flag.
        if (!skipUpdateCheck) {
            if (AppUtils.isNetworkAvailable(this)) {
                // The branches are tried in order: updates found at splash, then the 30-day check,
                // then first use by a signed-in user, then a pending audio package change. At most
                // one of them runs.
                if (SplashActivity.pendingUpdates != null && SplashActivity.pendingUpdates.size() > 0) {
                    checkForUpdates();
                } else if (prefs.getLong("sp_date_last_lauch_audio_version", 0) != 0) {
                    lastLaunchDate = prefs.getLong("sp_date_last_lauch_audio_version", 0);
                    System.out.println("Launch Date :- " + lastLaunchDate + " : " + new SimpleDateFormat("yyyy-MM-dd").format(lastLaunchDate));
                    // 30 days
                    if (currentDateTime >= (lastLaunchDate + 2592000000L)) {
                        checkForUpdates();
                        // The previous launch time is kept in "audio_update_last_days_launch"
                        // before the new time replaces it.
                        editor.putLong("sp_date_last_lauch_audio_version", currentDateTime);
                        editor.putLong("audio_update_last_days_launch", lastLaunchDate);
                        editor.apply();
                    }
                } else if (FirebaseAuth.getInstance().getCurrentUser() != null && !prefs.getBoolean("first_time_installed", false)) {
                    checkForUpdates();
                    editor.putBoolean("first_time_installed", false);
                    editor.apply();
                } else if (prefs.getBoolean("toChangeAudioPackage", false)) {
                    // This branch does not check for updates; it clears the change flag and stamps
                    // the date, so the 30-day branch applies from now on.
                    editor.putBoolean("toChangeAudioPackage", false).apply();
                    editor.putLong("sp_date_last_lauch_audio_version", currentDateTime);
                    editor.apply();
                }
            }
        } else {
            skipUpdateCheck = false;
        }
    }

    public void checkForUpdates() {
        // A one-element array lets the listener store the server version, because a lambda can
        // capture only effectively final locals.
        final long[] serverImageVersion=new long[1];
        // Only a signed-in user queries Firestore; otherwise the dialog shows with what is already
        // known.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            //Retrieve data from server
            DocumentReference imageVersionRef = FirebaseFirestore.getInstance().collection("data_version")
                    .document("image");

            // An OnCompleteListener runs on success and on failure, so this listener always ends
            // in showUpdateDialog.
            OnCompleteListener<DocumentSnapshot> onComplete = task -> {
                if(task.isSuccessful()){
                    DocumentSnapshot data= task.getResult();
                    // Firestore returns whole numbers as Long; the field "version" of
                    // data_version/image is read.
                    serverImageVersion[0] =(Long) data.getData().get("version");
                    System.out.println("image version"+data.getData().get("version"));
                }

                // If the task did not succeed, serverImageVersion stays 0, which never exceeds a
                // stored version of 0 or more, so the else branch records the launch time instead.
                // showUpdateDialog runs either way.
                if(serverImageVersion[0] >appPreferences.getLong("current_image_version",0)){

                        // A newer server version is stored as current at once, and the flag
                        // records that its images still need downloading.
                        appPrefsEditor.putBoolean("is_image_update_available",true);
                        appPrefsEditor.putLong("current_image_version", serverImageVersion[0]);

                }else{
                    // With no newer version, the time from setupDrawer is recorded as the last
                    // check.
                    appPrefsEditor.putLong("sp_date_last_lauch_audio_version",currentTimeMillis);
                }
                appPrefsEditor.apply();
                showUpdateDialog();
            };
            OnFailureListener onFailure = exception -> {
            };
            imageVersionRef.get().addOnCompleteListener(onComplete).addOnFailureListener(onFailure);
        } else {
            // Without a user, the dialog can show only the stored image flag or the audio list
            // from splash; the date is reset to 0, which the 30-day branch of checkUpdateTriggers
            // skips.
            showUpdateDialog();
            appPrefsEditor.putLong("sp_date_last_lauch_audio_version",0);
            appPrefsEditor.apply();
        }
    }

    /**
     * Handler of the dialog's Update button; languageRows carries the selected flags as the list
     * left them.
     */
    public void onUpdateConfirmed(CheckBox imgUpdate,
                                   final ArrayList<Card> languageRows, final Dialog dialog, View v) {

        // An unchecked image box clears the flag, so none of the image branches below start a
        // download.
        if(!imgUpdate.isChecked()){
            appPrefsEditor.putBoolean("is_image_update_available",false).apply();
        }

        // All download work needs no running or queued download and a working network; otherwise
        // the dialog only closes.
        if(!AppUtils.hasActiveDownload(this) && !AppUtils.hasPendingDownload(this) && AppUtils.isNetworkAvailable(this)) {
            // A pending package change is cleared and the stored audio package set to "", before
            // the update list is handled.
            if(appPreferences.getBoolean("toChangeAudioPackage",false)){
                appPrefsEditor.putBoolean("toChangeAudioPackage",false).apply();
                AudioPackageDatabase.getInstance(this).setAudioPackage("");
            }
            if(SplashActivity.audioUpdateLanguages!=null && SplashActivity.audioUpdateLanguages.size()>0) {
                // Each deselected row removes its language from
                // SplashActivity.audioUpdateLanguages.
                for (int i = 0; i < languageRows.size(); i++) {
                    if (!languageRows.get(i).selected) {
                        System.out.println("remove language name : " + languageRows.get(i).text);
                        for(int k=0;k<SplashActivity.audioUpdateLanguages.size();k++){
                            System.out.println("remove language name : "+languageRows.get(i).text+" "+SplashActivity.audioUpdateLanguages.get(k));
                            String languageEnglishName=DatabaseHelper.getInstance(this).getLanguageEnglishName(languageRows.get(i).number);
                            System.out.println("remove language name : "+languageEnglishName+" "+SplashActivity.audioUpdateLanguages.get(k));

                            // Matching is by English name, ignoring case. languageRows was built in
                            // the order of audioUpdateLanguages, so a deselected row's number
                            // names the language to drop from the update list.
                            if(SplashActivity.audioUpdateLanguages.get(k).equalsIgnoreCase(languageEnglishName)){
                                SplashActivity.audioUpdateLanguages.remove(k);
                            }
                        }
                    }
                }

                // The remaining languages are marked, the pending downloads cleared, then the
                // languages queued and the queue refreshed, in that order, before the service
                // starts.
                if(SplashActivity.audioUpdateLanguages!=null && SplashActivity.audioUpdateLanguages.size()>0){
                    AudioPackageDatabase.getInstance(this).markForUpdate(SplashActivity.audioUpdateLanguages);
                    AudioPackageDatabase.getInstance(this).clearPendingDownloads();
                    AudioPackageDatabase.getInstance(this).addToDownloadQueue(SplashActivity.audioUpdateLanguages);

                    AudioPackageDatabase.getInstance(this).refreshDownloadQueue();
                    appPrefsEditor.putBoolean("download_audio_update", true).apply();
                    Intent downloadIntent = new Intent(this, DownloadPackageService.class);
                    // The service starts with the first remaining language as productId.
                    downloadIntent.putExtra("productId",SplashActivity.audioUpdateLanguages.get(0));
                    downloadIntent.putExtra("isPackageOrAudio", false);
                    downloadIntent.putExtra("isUpdateOrOriginal", false);
                    startService(downloadIntent);
                }else{
                    // When every language was deselected, the image update runs instead if it is
                    // still flagged.
                    if(appPreferences.getBoolean("is_image_update_available", false)){
                        //Now download images
                        appPrefsEditor.putBoolean("is_image_update_available", false).apply();
                        Intent imageDownload=new Intent(this,DownloadPackageService.class);
                        imageDownload.putExtra("isImage", true);
                        startService(imageDownload);
                        appPrefsEditor.putLong("sp_date_last_lauch_audio_version",currentTimeMillis);
                        appPrefsEditor.apply();
                    }
                }
                // The list is emptied and nulled, so later showUpdateDialog and
                // checkUpdateTriggers calls see no audio update.
                SplashActivity.audioUpdateLanguages.clear();
                SplashActivity.audioUpdateLanguages=null;

                // The image flag is still set here only when audio downloads were started; the
                // image update stays flagged and the date is stamped.
                if(appPreferences.getBoolean("is_image_update_available", false)){
                    appPrefsEditor.putLong("sp_date_last_lauch_audio_version",currentTimeMillis);
                    appPrefsEditor.apply();
                }
            }else{
                //Now download images
                if(appPreferences.getBoolean("is_image_update_available", false)){
                    appPrefsEditor.putBoolean("is_image_update_available", false).apply();
                    Intent imageDownload=new Intent(this,DownloadPackageService.class);
                    imageDownload.putExtra("isImage", true);
                    startService(imageDownload);
                    appPrefsEditor.putLong("sp_date_last_lauch_audio_version",currentTimeMillis);
                    appPrefsEditor.apply();
                }
            }
        }else{
            // The alert shows only when offline; a blocking download gives no message.
            if(!AppUtils.isNetworkAvailable(this)){
                AppUtils.showAlert(this, homeLabels.get("msgInternetErrorAlert"));
            }
        }
        // On every path the stop flag is cleared and the dialog dismissed.
        appPrefsEditor.putBoolean("STOP_CALL_DOWNLOADAUDIOPACKAGE_METHOD",false).apply();
        dialog.dismiss();
    }

    /**
     * Builds the update dialog from the image flag and the audio list left by SplashActivity.
     */
    public void showUpdateDialog() {


        // No dialog is built unless an image update is flagged or at least one audio language is
        // listed.
        if(appPreferences.getBoolean("is_image_update_available", false) || (SplashActivity.audioUpdateLanguages!=null && SplashActivity.audioUpdateLanguages.size()>0)){
            final Dialog dialog = new Dialog(HomeActivity.this, R.style.MyCustomDialogThemeWithParentWidth);
            ArrayList<Card> languageRows = new ArrayList<Card>();
            dialog.setContentView(R.layout.update_dialog_layout);
            TextView title, msg, audioMsg,imageMsg;
            ListView langListView;
            Button btnProceed;
            CheckBox imgUpdate;
            Button laterBtn;
            RelativeLayout imageUpdateLayout,mainLayout;
            LinearLayout listLayout;
            title = dialog.findViewById(R.id.dialog_title);
            msg = dialog.findViewById(R.id.dialog_msg);
            audioMsg=dialog.findViewById(R.id.tv_audio_update);
            imageMsg=dialog.findViewById(R.id.tv_image_update);
            langListView = dialog.findViewById(R.id.list_update_audio_lang);
            btnProceed = dialog.findViewById(R.id.btn_ok);
            imgUpdate = dialog.findViewById(R.id.checkbox_image_update);
            laterBtn = dialog.findViewById(R.id.btn_later);


            imageUpdateLayout= dialog.findViewById(R.id.ll_image_update);

            mainLayout =dialog.findViewById(R.id.main_layout);
            listLayout=dialog.findViewById(R.id.ll_list);


            // All texts come from homeLabels except the language names, which come from the
            // database.
            title.setText(homeLabels.get("lblAvailableUpdate"));
            msg.setText(homeLabels.get("lblImage"));
            audioMsg.setText(homeLabels.get("lblAudio"));
            imageMsg.setText(homeLabels.get("lblDownloadImages"));
            btnProceed.setText(homeLabels.get("lblUpdate"));
            laterBtn.setText(homeLabels.get("lblLater"));


            if (SplashActivity.audioUpdateLanguages!=null && SplashActivity.audioUpdateLanguages.size()>0) {
                // Each audio language is looked up by prefix, "German" matching "German%", in the
                // ctrl_language column named after the stored base language. key_type_id becomes
                // the row number that onUpdateConfirmed resolves to an English name.
                for (int i = 0; i < SplashActivity.audioUpdateLanguages.size(); i++) {
                    DatabaseHelper databaseHelper = DatabaseHelper.getInstance(homeContext);
                    String query="select key_type_id, ["+appPreferences.getString("base_language_name","")+"]  from ctrl_language where key_type_name Like  ?  ";
                    Cursor cursor = databaseHelper.database.rawQuery(query, new String[]{SplashActivity.audioUpdateLanguages.get(i)+"%"});
                    cursor.moveToFirst();
                    Card languageRow=new Card(cursor.getInt(0), AppUtils.formatLabel(cursor.getString(1)));
                    cursor.close();
                    System.out.println("lang name : "+languageRow.text);

                    // Every listed language starts selected, so Update without changes takes them
                    // all.
                    languageRow.selected=true;
                    languageRows.add(languageRow);
                }
                LanguageAdapter languageAdapter=new LanguageAdapter(this,languageRows,languageRows.size());
                langListView.setAdapter(languageAdapter);
            }else{
                // With no audio languages, the audio text and list are hidden and only the image
                // part shows.
                audioMsg.setVisibility(View.GONE);
                langListView.setVisibility(View.GONE);
            }

            if(appPreferences.getBoolean("is_image_update_available", false)){
                imageUpdateLayout.setVisibility(View.VISIBLE);
                // The image box starts checked; unchecking it makes onUpdateConfirmed clear the
                // flag.
                imgUpdate.setChecked(true);
            }else{
                imageUpdateLayout.setVisibility(View.GONE);
                imageMsg.setVisibility(View.GONE);
            }



            // An effectively final reference for the click listener below.
            final ArrayList<Card> finalLanguageRows = languageRows;
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUpdateConfirmed(imgUpdate, finalLanguageRows, dialog, view);
                }

            });

            laterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later postpones the listed audio languages and, when images are flagged,
                    // sets IMAGE_UPDATE_LATER.
                    AudioPackageDatabase.getInstance(HomeActivity.this).postponeUpdate(SplashActivity.audioUpdateLanguages);

                    dialog.dismiss();
                    if(appPreferences.getBoolean("is_image_update_available", false))
                        appPrefsEditor.putBoolean("IMAGE_UPDATE_LATER",true);
                    // The date reset to 0 means the 30-day branch of checkUpdateTriggers is
                    // skipped.
                    appPrefsEditor.putLong("sp_date_last_lauch_audio_version",0);
                    appPrefsEditor.apply();

                }
            });

            // Not cancelable, so the dialog closes only through Update or Later.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 810 is the request code of the exit screen started by onBackPressed.
        if(requestCode==810 && resultCode==RESULT_OK){
            // A confirmed exit stores "isExit", clears IMAGE_UPDATE_LATER unless the image package
            // was downloaded, empties the labels and finishes.
            if(data!=null && data.getBooleanExtra("IS_TO_APP_EXIT",false)){
                appPrefsEditor=appPreferences.edit();
                appPrefsEditor.putBoolean("isExit",true);
                appPrefsEditor.apply();

                if(!appPreferences.getBoolean("image_package_downloaded",false))
                    appPrefsEditor.putBoolean("IMAGE_UPDATE_LATER",false).apply();

                if(homeLabels!=null){
                    homeLabels.clear();
                }
                finish();
            }else {

                // When the exit is not confirmed, the overlays shown by onBackPressed are hidden
                // again on either home layout.
                if (HomeTabActivity.overlayView != null) {
                    HomeTabActivity.overlayView.setVisibility(View.GONE);
                }
                if (HomePhoneActivity.overlayView != null) {
                    HomePhoneActivity.overlayView.setVisibility(View.GONE);
                }
            }
        }
    }

   @Override
    public void onBackPressed() {


       // An open drawer takes the back press: it closes and the exit screen does not start.
       if(drawerLayout.isDrawerOpen(GravityCompat.START)){
           drawerLayout.closeDrawers();
           return;
       }else{


        // The overlay stays visible while the exit screen is open; onActivityResult hides it when
        // the user stays.
        if (HomeTabActivity.overlayView != null) {
            HomeTabActivity.overlayView.setVisibility(View.VISIBLE);
        }
        if (HomePhoneActivity.overlayView != null) {
            HomePhoneActivity.overlayView.setVisibility(View.VISIBLE);
        }

        Intent exitIntent = new Intent().setClass(this,
               AppExitActivity.class);
       // The result comes back to onActivityResult under the same request code 810.
       startActivityForResult(exitIntent, 810);
       }
    }

    /**
     * Runs at the end of a home screen's onCreate: the exit overlay of the layout (if it has one)
     * starts hidden; onBackPressed shows it while the exit screen is open.
     */
    public void initHomeScreen() {
        View overlay = findViewById(R.id.overlay_view);
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }

    public HomeActivity() {
    }

    /**
     * Passes the home-screen flag to ActionBarWithNavigationActivity.
     */
    public HomeActivity(boolean isHomeScreen) {
        super(isHomeScreen);
    }

    /**
     * Required by ActivityCallbacks; this screen does nothing here and returns null.
     */
    @Override
    public Void setAllChecked(boolean checked) {

        return null;
    }

    /**
     * Required by ActivityCallbacks; this screen does nothing here and returns null.
     */
    @Override
    public Void onDataReady() {
        return null;
    }

    /**
     * The native-language prompt of the home screens (tablet and phone): it lists the languages
     * and a pick stores the base language and restarts the app through SplashActivity.
     */
    public void showNativeLanguagePrompt() {
        // prefs is set first, so checkUpdateTriggers can read it once this method has run.
        prefs = getApplicationContext().getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        // The prompt shows while the switch flag is true, which is also its default, or while no
        // language has been chosen.
        if (prefs.getBoolean("switch_lingo_alert_at_homePage", true) || !prefs.getBoolean("to_check_language_selected", false)) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View promptView = layoutInflater.inflate(R.layout.alert_choose_native_language, null, false);

            try {
                TextView title = promptView.findViewById(R.id.tv_title1);

                // The title is fixed English text, not a label from homeLabels.
                title.setText("Select Your Native Language");


                // English and the stored target language are dropped from the choices, ignoring
                // case.
                languages = DatabaseHelper.getInstance(HomeActivity.this).getLanguages(HomeActivity.this, AppUtils.languageName);
                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).name.equalsIgnoreCase("english")) {
                        languages.remove(i);
                    }
                }

                for (int i = 0; i < languages.size(); i++) {
                    System.out.println("target lang : " + languages.get(i).name);
                    if (languages.get(i).name.equalsIgnoreCase(prefs.getString("target_language_name", ""))) {
                        System.out.println("target lang : " + languages.get(i).name);
                        languages.remove(i);
                    }
                }


                // TargetLanguageSelectionDialogs.LanguageComparator sets the order, which is also
                // the order of positions used on click.
                Collections.sort(languages, new TargetLanguageSelectionDialogs.LanguageComparator());

                baseLanguageList = promptView.findViewById(R.id.Base_list1);
                // The progress bar is looked up in the activity layout, not in the prompt view.
                progressBar = HomeActivity.this.findViewById(R.id.progress_bar);
                baseLanguageList.setAdapter(new LanguageListAdapter(languages, HomeActivity.this, false));


                // show() builds and displays the dialog, then it is made non-cancelable so a
                // language must be picked.
                AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).setView(promptView).show();
                dialog.setCancelable(false);

                baseLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The list is disabled on the first tap so a second tap cannot start
                        // another save.
                        baseLanguageList.setClickable(false);
                        baseLanguageList.setEnabled(false);
                        languages.get(position).selected = true;


                        // The picked id is stored as both the base and the default language;
                        // commit writes synchronously, so the database calls below read the new
                        // id.
                        editor = prefs.edit();
                        editor.putString("base_language_name", languages.get(position).name);
                        editor.putInt("base_language_id", languages.get(position).id);
                        editor.putBoolean("calling for base language", true);
                        editor.putString("base_language_translation_name", languages.get(position).translationName);
                        editor.putInt("default_language_id", languages.get(position).id);

                        editor.commit();


                        // The language is loaded, the data updated and the base id set on
                        // DatabaseHelper, then the target store is loaded, filled with the targets
                        // of that base and closed, in that order.
                        DatabaseHelper.getInstance(HomeActivity.this).loadLanguage(prefs.getInt("base_language_id", 0), HomeActivity.this);


                        DatabaseHelper.getInstance(HomeActivity.this).updateLanguageData(HomeActivity.this, "");

                        DatabaseHelper.getInstance(getApplicationContext()).setBaseLanguageId(prefs.getInt("base_language_id", 0));

                        TargetLanguageStore targetStore = new TargetLanguageStore(HomeActivity.this);
                        targetStore.load(HomeActivity.this);
                        targetStore.setLanguages(DatabaseHelper.getInstance(HomeActivity.this).getTargetLanguages(prefs.getInt("base_language_id", 0)));
                        targetStore.close(HomeActivity.this);

                        // The first pick in this process marks the language chosen and restarts
                        // the app through SplashActivity.
                        if (!baseLanguageSelected) {
                            baseLanguageSelected = true;
                            AppUtils.updateLanguageSettings(prefs);

                            // With this flag set, the next setupDrawer reloads labels and the
                            // prompt stops showing unless its switch is set again.
                            editor.putBoolean("to_check_language_selected", true).apply();
                            Intent next = new Intent().setClass(HomeActivity.this, SplashActivity.class);
                            next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(next);
                            // The restarted app opens a new home: this one and its prompt go.
                            dialog.dismiss();
                            // The new task started from SplashActivity carries on, while this home
                            // screen closes.
                            finish();
                        }
                    }


                });
            } catch (Exception e) {
                // Any failure while building the prompt is only printed, and the method goes on to
                // clear the switch.
                e.printStackTrace();
            }
        }
        // On every path the switch flag is cleared, so the prompt returns only while no language
        // has been chosen; prefs and editor are set here even when no prompt showed.
        prefs = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("switch_lingo_alert_at_homePage", false);
        editor.commit();
    }
}

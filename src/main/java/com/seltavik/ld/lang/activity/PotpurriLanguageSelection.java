/*
 * Lets the user choose which languages the potpurri screen draws on, then opens PotpurriActivity.
 * onCreate checks the app state, loads the target and base language stores, and rebuilds the base
 * store when its size differs from the target count. It then reads ctrl_language rows, keeps those
 * the target store recognises, marks each one selected from the base store, sorts them and binds
 * them to a LanguageAdapter. The select-all box and the adapter's checkedCount stay in step
 * through onSelectAllClicked and setAllChecked. Saving or leaving needs at least one selected
 * language, and saving writes every row's state into baseStore.baseChecked before PotpurriActivity
 * starts.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import app.adapter.LanguageAdapter;
import app.language.BaseLanguageStore;
import app.language.TargetLanguageStore;
import app.language.AppUtils;
import app.wordlist.Card;
import app.callback.ActivityCallbacks;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.AnalyticsTracker;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements ActivityCallbacks, so setAllChecked can set the select-all box without touching the
 * list data.
 */
public class PotpurriLanguageSelection extends ActionBarHomeActivity implements ActivityCallbacks {

	public RelativeLayout mainLayout;
	public TargetLanguageStore targetStore;
	public TextView titleView;
	public Button saveButton, cancelButton;
	public CheckBox selectAllBox;
	/**
	 * Counted once in onCreate from the initial selections and passed to the adapter; select-all
	 * changes update adapter.checkedCount instead.
	 */
	public int checkedCount = 0;
	public ArrayList<Card> languages;
	public ListView languageListView;
	public LanguageAdapter adapter;
	/**
	 * Recomputed from scratch by countSelectedLanguages and saveSelectedLanguages, so it only
	 * holds the count from the last of those calls.
	 */
	public int selectedCount = 0;
	/**
	 * Static, so it is shared by every instance; onCreate replaces it with an empty list, and
	 * saveSelectedLanguages appends upper-cased names.
	 */
	public static ArrayList<String> selectedLanguageNames;
	public String selectedLanguageUpper;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	public HashMap<String, String> labels;
	public BaseLanguageStore baseStore;
	/**
	 * Stays 0 unless onCreate reads a nonzero vedio_watch_target_language_id under the flag check
	 * below.
	 */
	public int vedioWatchLanguageId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.verifyApp();
		// With appState 0 the splash screen is opened and setup stops before any layout is
		// inflated.
		if (AppUtils.appState == 0) {
			AppUtils.onVerificationFailed(this);
			finish();
			return;
		}
		setContentView(R.layout.potpurri_language_selection);

		labels = getLabels();
		saveButton = findViewById(R.id.btn_save);
		cancelButton = findViewById(R.id.btn_cancel);
		// A null transformation shows the label exactly as set, for example without the button's
		// default all-caps styling.
		saveButton.setTransformationMethod(null);
		selectAllBox = findViewById(R.id.select_all);
		languageListView = findViewById(R.id.lv_list);
		titleView = findViewById(R.id.tv_title);
		mainLayout = findViewById(R.id.rl_main_layout);
		preferences =getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
		preferencesEditor =preferences .edit();		

		// Portrait is forced on every API level except 26 (O).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		selectedLanguageNames = new ArrayList<>();

		targetStore = new TargetLanguageStore(this);
		targetStore.load(this);

		baseStore = new BaseLanguageStore(this);
		baseStore.load(this);
		
		// Resync the base language list when its size differs from the target language count
		if(targetStore != null){
			// A null map counts as size 0, so a target store with 4 languages and no base map
			// gives 4 != 0 and triggers the rebuild from the database names.
			int baseCount = baseStore.baseChecked != null ? baseStore.baseChecked.size() : 0;
			if(targetStore.count() != baseCount)
			{
				DatabaseHelper db =DatabaseHelper.getInstance(this);					
				ArrayList<String> temp = db.getLanguageNames(targetStore);
				System.out.println(temp.size());
				for(int i=0; i <temp.size();i++ ){
					System.out.println(temp.get(i));
					baseStore.addBaseLanguage(temp.get(i));
				}
				baseStore.save(this);				
			}
		}
		
		// A new store is loaded so it reflects what the resync above may just have saved.
		baseStore = new BaseLanguageStore(this);
		baseStore.load(this);
		
		boolean showFromActionBar = getIntent().getBooleanExtra("show_potpurri_language_page_from_actionbar",false);
		// Unless the page was opened from the action bar, an existing target selection sends the
		// user straight to PotpurriActivity.
		if (!showFromActionBar && targetStore != null && targetStore.count() > 0) {
			Intent intent = new Intent(PotpurriLanguageSelection.this, PotpurriActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        startActivity(intent);
	        finish();
		}
		else if(PotpurriActivity.activityInstance!=null){
			
		}

		saveButton.setText(labels.get("lblEditWordSubmit"));
		titleView.setText(labels.get("lblSelectLanguage"));

		// The go_to_single_bepro flag is cleared the first time this page sees it set.
		if (preferences.getBoolean("go_to_single_bepro", false)) {
			preferencesEditor.putBoolean("go_to_single_bepro", false).apply();
		}	

		if (!preferences.getBoolean("to_check_inapp_for_global_package", false)) {
			preferences.getBoolean("inapp_for_full_target_package", false);
		}

		System.out.println("target lang: " + preferences.getString("target_language_name", ""));
		// The id stays 0 when job_schedule_change_target_lang is false and
		// VEDIO_WATCH_TRIAL_OVER_CHECKED_SPLASH is true; otherwise a stored nonzero id is used.
		if (!preferences.getBoolean("job_schedule_change_target_lang", false)
				&& preferences.getBoolean("VEDIO_WATCH_TRIAL_OVER_CHECKED_SPLASH", false))
			vedioWatchLanguageId = 0;
		else if (preferences.getInt("vedio_watch_target_language_id", 0) != 0)
			vedioWatchLanguageId = preferences.getInt("vedio_watch_target_language_id", 0);
		System.out.println("lock vw lang in pot" +vedioWatchLanguageId);
		
		HashMap<String, Integer> targetDic = new HashMap<String, Integer>();
		 ArrayList<String> combinationTargetLangListComplete = new ArrayList<String>(); 	

		 
		SharedPreferences shrPref = getSharedPreferences("to_check_record_of_target_languages", 0);
		HashMap<String, ?> list = (HashMap<String, ?>) shrPref.getAll();
		if (list == null) {
			targetDic = new HashMap<String, Integer>();			
			combinationTargetLangListComplete = new ArrayList<String>();
		}			
		
		DatabaseHelper.getInstance(this);
		ArrayList<Card> languageList = new ArrayList<>();
		// The language-name column is bracketed so it is used as a column identifier. Cursor
		// indexes are 0 id, 1 name, 3 english and 4 the localised label.
		String query = "select key_type_id, key_type_name, is_active, english, [" + AppUtils.languageName + "]  from ctrl_language";
		Cursor cursor = DatabaseHelper.database.rawQuery(query, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			System.out.println("getPotpurriLanguageDataForSingleApp :-" + cursor.getString(1) + " "
					+ targetStore.findLanguage(cursor.getString(1).toUpperCase(Locale.ENGLISH)));
			// A row is kept only when targetStore.findLanguage on its upper-cased name returns the
			// same name, ignoring case; for example "Polish" is kept when findLanguage("POLISH")
			// returns "POLISH".
			if (cursor.getString(1).equalsIgnoreCase(targetStore.findLanguage(cursor.getString(1).toUpperCase(Locale.ENGLISH)))) {
				Card language = new Card(cursor.getInt(0), AppUtils.formatLabel(cursor.getString(1).toUpperCase(Locale.ENGLISH)),
						cursor.getString(3), cursor.getString(4));
				// The base store is keyed by upper-cased names, so the lookup uses the same form
				// that saveSelectedLanguages writes.
				language.selected = baseStore.isLanguageChecked(cursor.getString(1).toUpperCase(Locale.ENGLISH)).booleanValue() ? Boolean.TRUE
						: Boolean.FALSE;
				languageList.add(language);
			}
			cursor.moveToNext();
		}
		cursor.close();
		languages = languageList;

        // Removes entries whose text equals "english" in any case, so English is not offered as a
        // choice.
        for (int i = 0; i < languages.size(); i++) {
			System.out.println("Potpurri language name :- " + i + "  -  " + languages.get(i).text);
			if(languages.get(i).text.equalsIgnoreCase("english")){
				languages.remove(i);
			}
		}
		
				
		// Sort by the visible flag, then alphabetically by name

		Collections.sort(languages, new LanguageNameComparator());
		for (Card language : languages) {
			System.out.println("list of lang name :" + language.text + language.visible);
		}

		// Only the initial selections are counted here; an empty list gives 0 == 0, so select-all
		// starts checked.
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).selected)
				checkedCount++;
		}

		selectAllBox.setVisibility(View.VISIBLE);

		if (checkedCount == languages.size()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
		adapter = new LanguageAdapter(this, languages, checkedCount);
		languageListView.setAdapter(adapter);
		selectAllBox.setOnClickListener(this::onSelectAllClicked);		

		// No selection shows a toast. More than five opens a confirmation dialog, so 6 selected
		// waits for Continue, while 1 to 5 save and navigate at once.
		saveButton.setOnClickListener(v -> {
			countSelectedLanguages();
			if (selectedCount == 0) {
				AppUtils.showToast(PotpurriLanguageSelection.this, labels.get("lblSelectLangMsg"));
			} else {
				if (selectedCount > 5) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(labels.get("lblPotpurriLanguageMsg"));
					builder.setPositiveButton(labels.get("lblContinueAlert"), (dialog, which) -> {
						dialog.dismiss();
						saveSelectedLanguages();
						baseStore.save(PotpurriLanguageSelection.this);
						Intent intent = new Intent(PotpurriLanguageSelection.this, PotpurriActivity.class);
						intent.putExtra("show_potpurri_language_page_from_actionbar", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        startActivity(intent);
				        finish();
					});
					builder.setNegativeButton(labels.get("lblCancelAlert"), (dialog, which) -> dialog.dismiss());

					// show() returns the dialog already displayed, and its message and button
					// views exist only after that, so the styling follows it.
					AlertDialog alertDialog = builder.show();

					TextView messageText = alertDialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);

					Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

					messageText.setTypeface(null, Typeface.NORMAL);
					btnPositive.setTypeface(null, Typeface.NORMAL);
					btnNegative.setTypeface(null, Typeface.NORMAL);

					alertDialog.show();

				} else {					
					saveSelectedLanguages();
					baseStore.save(PotpurriLanguageSelection.this);
					Intent intent = new Intent(PotpurriLanguageSelection.this, PotpurriActivity.class);
					intent.putExtra("show_potpurri_language_page_from_actionbar", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        startActivity(intent);
			        finish();
				}
			}
		});
	}

	@Override
	public void onStart() {
		try {
			// Tracking errors are only printed, so a tracker failure cannot stop the activity from
			// starting.
			AnalyticsTracker.getInstance(this).trackEvent("Edit category name page");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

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
	 * Marks every card and sets adapter.checkedCount to the list size or to 0 to match the box,
	 * then redraws the list.
	 */
	public void onSelectAllClicked(View view) {
		
		if (selectAllBox.isChecked()) {
			for (int i = 0; i < languages.size(); i++) {
				languages.get(i).selected = true;
			}
			adapter.checkedCount = languages.size();
		} else {
			for (int i = 0; i < languages.size(); i++) {
				languages.get(i).selected = false;
			}
			adapter.checkedCount = 0;
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public Void onDataReady() {
		
		return null;
	}

	@Override
	public Void setAllChecked(boolean isChecked) {
		
		// Changes only the box; the cards' selected flags are left as they are.
		selectAllBox.setChecked(isChecked);
		return null;
	}

	/**
	 * Compares the visible flags as strings, and "false" sorts before "true", so hidden cards come
	 * first. Ties are ordered by text, case-sensitively, so "Zulu" sorts before "arabic".
	 */
	public class LanguageNameComparator implements Comparator<Card> {
		@Override
		public int compare(Card o1, Card o2) {
			int result = String.valueOf(o1.visible).compareTo(String.valueOf(o2.visible));
			if (result == 0)
				return o1.text.compareTo(o2.text);
			else
				return result;
		}
	}

	/**
	 * For each card, the upper-cased text is the key in baseStore.baseChecked. A selected card
	 * sets its key to true, is appended to selectedLanguageNames and is counted; an unselected
	 * card sets its key to false. The store is saved after every row, and the callers save it once
	 * more afterwards.
	 */
	public final void saveSelectedLanguages() {

		selectedCount = 0;
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).selected) {
				selectedLanguageUpper = languages.get(i).text.toUpperCase(Locale.ENGLISH);
				System.out.println("Potpurri language name selected :- " + languages.get(i).text + "  -  " + selectedLanguageUpper);
				if(!baseStore.baseChecked.get(selectedLanguageUpper))
				{
					baseStore.baseChecked.put(selectedLanguageUpper, true);
				}
				baseStore.save(baseStore.context);				
				selectedLanguageNames.add(selectedLanguageUpper);
				selectedCount++;
			} else {
				selectedLanguageUpper = languages.get(i).text.toUpperCase(Locale.ENGLISH);
				if(baseStore.baseChecked.get(selectedLanguageUpper))
				{
					baseStore.baseChecked.put(selectedLanguageUpper, false);
				}
				baseStore.save(baseStore.context);	
			}
		}
	}

	/**
	 * Counts selected cards without changing any stored state. Both the save button and back press
	 * call it first.
	 */
	public final void countSelectedLanguages() {

		selectedCount = 0;
		for (int i = 0; i < languages.size(); i++) {
			if (languages.get(i).selected)
				selectedCount++;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is refused with a toast while nothing is selected; otherwise ExitHelper.exit() is
		// called in place of the default back behaviour.
		countSelectedLanguages();
		if (selectedCount == 0) {
			AppUtils.showToast(PotpurriLanguageSelection.this, labels.get("lblSelectLangMsg"));
		}
		else {
            ExitHelper.exit();
		}

	}

 


}

/*
 * Runs a listening quiz. It loads audio questions on a background task, plays each question's clip
 * from files under a stored extraction path, and shows the right word shuffled with wrong words on
 * four buttons until every loaded question is answered, skipped or failed. onCreate reads the
 * intent and preferences, builds a quoted category list, picks level limits and starts
 * LoadQuestionsTask, whose onPostExecute calls showQuestion. showQuestion starts a Timer for each
 * question; AnswerClickListener and the skip button advance questionIndex, cancel that timer and
 * call showQuestion again. Once the index reaches totalQuestions, showQuestion opens the score
 * card with the collected results, and the paused flag shared by pause, resume, lifecycle and
 * timer code stops the clock.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;
import app.language.LanguageLists;
import app.ralbelio.AnalyticsTracker;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.ScoreTracker;
import app.ralbelio.SoundPlayer;
import app.wordlist.WrongWordsReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 * This activity represents the Audio game
 */

public class AudioGameSample1 extends ActionBarHomeActivity 
{
	//media player for audio playback
	public MediaPlayer mediaPlayer;
	/**
	 * Set true before each play attempt and cleared on completion or on any failure, so while a
	 * clip plays, both the sound button and a new question's autoplay do nothing.
	 */
	public boolean isAudioPlaying =false; 

	/**
	 * Replaced wholesale by the loader's result and read by questionIndex in showQuestion.
	 */
	public ArrayList<WrongWordsReport> questions;
	public WrongWordsReport currentQuestion;
	/**
	 * Holds one "word|audioFile|true/false" entry per finished question and is passed to the score
	 * card as "details".
	 */
	public ArrayList<String> answerDetails;
	/**
	 * Starts as the requested count and is lowered in onPostExecute to the number actually loaded;
	 * requestedQuestions keeps the original for the short-quiz check.
	 */
	public int totalQuestions=0;
	public int level=0;
	/**
	 * Both limits stay 0 when no level is selected, and they are passed unchanged to the question
	 * and wrong-option queries.
	 */
	public int lowerLimit=0;
	public int upperLimit=0;
	/**
	 * Reset to 1 for each question, shown and then incremented on every tick, and added to
	 * totalTime when the question ends; after three ticks the display read 1, 2, 3 and 4 is added.
	 */
	public int questionSeconds=1;
	public int questionIndex=0;
	/**
	 * Holds -1 only until the first showQuestion sets it to 0; the first right click makes it 1,
	 * which ends the question.
	 */
	public int correctInQuestion= -1;
	/**
	 * Static, so the count is shared by every instance; showQuestion resets it, and the third
	 * wrong click ends the question.
	 */
	public static int wrongAnswersInQuestion;
	public int wrongAttempts=0;
	public int totalTime=0;
	public int gameType=0;
	/**
	 * Counts option clicks in the current question and is passed to scoreTracker.addScore on the
	 * right answer.
	 */
	public int clickCount = 0;
	public TextView questionText, wrongAttemptsText, timeText, scoreText;
	/**
	 * firstResume lets onResume skip the pause overlay on the resume that follows creation.
	 */
	public boolean paused=false, firstResume=true, soundEnabled=true;
	public TextView pausedText;
	public ImageView overlayImage;
	public Button skipButton,soundButton,soundOnButton, pauseButton,resumeButton;
	public Button[] optionButtons;
	public LinearLayout parentLayout;
	public Timer timer;
	public ScoreTracker scoreTracker;
	public SoundPlayer soundPlayer;
	public ProgressDialog progressDialog;
	/**
	 * Kept so cancelling the progress dialog can cancel the running load.
	 */
	public LoadQuestionsTask loadTask=null;
	public SharedPreferences.Editor prefsEditor;
	public SharedPreferences preferences;
	/**
	 * Guards the end-of-quiz branch of showQuestion so the score card is opened once even if that
	 * branch runs again.
	 */
	public boolean scoreCardStarted=false;
	public int requestedQuestions=0;
	/**
	 * Label texts from getLabels, looked up by key for every dialog, button and message.
	 */
	public HashMap<String, String> strings;

	public ArrayList<String> categories;
	public ArrayList<String> selectedAudioCategories;
	/**
	 * Comma-separated, quoted, upper-case category names handed to the question query.
	 */
	public StringBuffer categoryList;

	// called every second by the game timer
	public static void onTimerTick(AudioGameSample1 game)
	{
		// While questions remain, a tick shows the current seconds and then counts up; once
		// questionIndex has reached totalQuestions, a tick advances the index and calls
		// showQuestion, which takes its finishing branch. Exceptions are logged so a failed tick
		// does not end the activity.
		try {
			if (game.questionIndex < game.totalQuestions) {
				game.timeText.setText("" + game.questionSeconds);
				game.questionSeconds++;
			} else {
				game.questionIndex++;
				game.showQuestion();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override 
	public void onStart()
	{
		try {
			// Records the game as an analytics event on each start and re-enables the layout.
			AnalyticsTracker.getInstance(this).trackEvent("Audio Quiz Sound Champ");
			AppUtils.enableLayout(parentLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

	@Override
	public void onStop()
	{
		try {
			AnalyticsTracker.getInstance(this);
			AnalyticsTracker.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly: a dialog that can't be dismissed asks first; yes finishes
		// the activity and no only closes the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(strings.get("msgExit"));


		alertDialogBuilder.setPositiveButton(strings.get("lblYesAlert"),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int id) {

				dialog.cancel();
				finish();
				return;
			}
		});

		alertDialogBuilder.setNegativeButton(strings.get("lblNoAlert"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int id) {

				dialog.cancel();
				return;
			}

		});

		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.show();
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Verification runs before any layout is set; on failure the activity finishes and returns
		// before any field is initialised.
		AppUtils.verifyApp();
		if(AppUtils.appState == 0)
		{
			AppUtils.onVerificationFailed(this);
			finish();
			return;
		}

		// Four button slots; showQuestion fills them from the first four shuffled options.
		optionButtons=new Button[4];

		// The same preferences file is read for the sound setting, the extraction path and the
		// target language name.
		preferences=getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
		prefsEditor=preferences.edit();

		setContentView(R.layout.activity_audiogame_sample1);

		strings=ActionBarHomeActivity.getLabels();
		loadAdView(R.id.adViewLayout);

		Toolbar toolbar = findViewById(R.id.custom_toolbar);

		setupToolbar(strings.get("lblAudioGameSoundChamp"), true, toolbar);

		questionText = findViewById(R.id.tv_question);
		wrongAttemptsText = findViewById(R.id.tv_wrong_attempts);
		wrongAttemptsText.setText(""+wrongAttempts);
		timeText = findViewById(R.id.tv_time);
		scoreText = findViewById(R.id.tv_score);
		skipButton = findViewById(R.id.btn_skip);
		soundButton = findViewById(R.id.btn_sound);
		soundOnButton = findViewById(R.id.btn_sound_on);
		pauseButton = findViewById(R.id.btn_pause);
		overlayImage = findViewById(R.id.iv_transparent);

		pausedText = findViewById(R.id.tv_paused);
		resumeButton = findViewById(R.id.btn_resume);

		parentLayout = findViewById(R.id.ll_parent);

		optionButtons[0] = findViewById(R.id.btn_option0);
		optionButtons[1] = findViewById(R.id.btn_option1);
		optionButtons[2] = findViewById(R.id.btn_option3);
		optionButtons[3] = findViewById(R.id.btn_option4);
		soundButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.audio_quiz_enabled));
		soundOnButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.btn_sound_on));
		pauseButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.stop_button));
		skipButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.skip_audio_button));
		setLabelText(this, resumeButton, strings.get("lblResume"));
		setLabelText(this, pausedText, strings.get("lblGamePaused"));

		// Categories come from the intent extra; when it is absent or empty, every audio category
		// from the database is used.
		selectedAudioCategories = (ArrayList<String>) getIntent().getSerializableExtra("select_audio_cat");
		categories = new ArrayList<String>();

		if(selectedAudioCategories != null && selectedAudioCategories.size() > 0){
			categories = selectedAudioCategories;
		}
		else
		{
			categories=DatabaseHelper.getInstance(this).getAudioCategories();
		}
		System.out.println("category list size before :- " + categories.size());
		int i = 0;
		// For each legacy-language entry equal, ignoring case, to the primary or secondary
		// language, a list of 76 or more categories is replaced by getLimitedCategories.
		while(i < LanguageLists.legacyLanguages.length){
			if(LanguageLists.legacyLanguages[i].equalsIgnoreCase(AppUtils.languageName) ||  LanguageLists.legacyLanguages[i].equalsIgnoreCase(AppUtils.secondaryLanguage)){
				if(categories.size() >= 76){
					categories=DatabaseHelper.getInstance(this).getLimitedCategories(this);
				}
			}
			i++;
		}
		System.out.println("category list size after :- " + categories.size());
		categoryList = new StringBuffer();

		// Upper-cases each name in the English locale and wraps it with sqlEscapeString, which
		// single-quotes it and doubles inner quotes, adding commas between names; "food" and
		// "it's" give 'FOOD','IT''S'.
		for (int k = 0; k < categories.size(); k++) {
			
					if (k != categories.size() - 1) {
						categoryList.append(DatabaseUtils.sqlEscapeString(categories.get(k).toUpperCase(Locale.ENGLISH))+",");
						}
						else
						{
							categoryList.append(DatabaseUtils.sqlEscapeString(categories.get(k).toUpperCase(Locale.ENGLISH)));
							}
					}
		
		System.out.println("selected categories: ="+categoryList);
		
		// Both counts start from the intent, or from the default_questions resource when the extra
		// is absent.
		totalQuestions = requestedQuestions = getIntent().getIntExtra("totalQuestions", getResources().getInteger(R.integer.default_questions));
		level = getIntent().getIntExtra("level", getResources().getInteger(R.integer.default_level));
		gameType=getIntent().getIntExtra("selGame", 0);

		preferences=getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
		// Level 1 uses the easy limits, 2 the hard limits, the no_level_selected value gives 0 and
		// 0, and any other value falls back to the easy limits.
		switch(level)
		{
		case 1:
			lowerLimit=getResources().getInteger(R.integer.easy_lower_limit);
			upperLimit=getResources().getInteger(R.integer.easy_upper_limit);
			break;
		case 2:
			lowerLimit=getResources().getInteger(R.integer.hard_lower_limit);
			upperLimit=getResources().getInteger(R.integer.hard_upper_limit);
			break;
		default:
			if(level==getResources().getInteger(R.integer.no_level_selected))
			{
				lowerLimit=0;
				upperLimit=0;
				break;
			}
			lowerLimit=getResources().getInteger(R.integer.easy_lower_limit);
			upperLimit=getResources().getInteger(R.integer.easy_upper_limit);
			break;
		}
		//initializing the questions arraylist
		questions= new ArrayList<WrongWordsReport>();

		scoreTracker = new ScoreTracker();
		answerDetails = new ArrayList<String>();
		soundPlayer = new SoundPlayer(this);

		//starting AsyncTask to load the questions from database
		loadTask = new LoadQuestionsTask();
		// execute calls onPreExecute on this thread before returning, so progressDialog already
		// exists when its cancel listener is set below.
		loadTask.execute();

		//cancelling the progress dialog stops loading and closes the game
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				loadTask.cancel(true);
				finish();
			}
		});

		// The stored game-sound preference defaults to on; when the activity was opened from the
		// score card, that flag is consumed and the intent's sound extra overrides the preference.
		if(preferences.getBoolean("sp_set_game_sound", true))
		{
			soundEnabled=true;
			soundOnButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.btn_sound_on));
		}
		else
		{
			soundEnabled=false;
			soundOnButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.btn_sound_off));
		}

		if(preferences.getBoolean("activity_call_by_scorecard", false)) {
			prefsEditor.putBoolean("activity_call_by_scorecard", false).apply();
			if(getIntent().getBooleanExtra("praticular_game_sound_set", true))
			{
				soundEnabled=true;
				soundOnButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.btn_sound_on));
			}
			else
			{
				soundEnabled=false;
				soundOnButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.btn_sound_off));
			}
		}


		// The toggle only affects the right and wrong effect sounds in AnswerClickListener, not
		// the question audio, and it is not written back to preferences.
		soundOnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(soundEnabled)
				{
					soundEnabled=false;
					soundOnButton.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.btn_sound_off));
				}
				else
				{
					soundEnabled=true;
					soundOnButton.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.btn_sound_on));
				}
			}
		});

		// Setting paused makes the timer task skip its ticks, so the clock stops while the overlay
		// and resume button cover the screen.
		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppUtils.disableLayout(parentLayout);
				paused=true;
				overlayImage.setVisibility(View.VISIBLE);
				resumeButton.setVisibility(View.VISIBLE);
			}
		});

		// Hides the whole pause overlay, clears paused so ticks count again, and re-enables input.
		resumeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				overlayImage.setVisibility(View.INVISIBLE);
				pausedText.setVisibility(View.INVISIBLE);
				resumeButton.setVisibility(View.INVISIBLE);
				paused=false;
				AppUtils.enableLayout(parentLayout);
			}
		});

		//onclick listener for skip button
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only game type 5 records a skipped question, as a false entry at questionIndex.
				if(gameType==5)
				{
					answerDetails.add(questionIndex, currentQuestion.word+"|"+currentQuestion.audioFile+"|"+false);
				}
				AppUtils.disableLayout(parentLayout);
				// The question's time is counted and its timer cancelled before showQuestion
				// starts a new one, so only one timer ticks at a time.
				totalTime+=questionSeconds;
				timer.cancel();
				timeText.setText("");
				questionIndex++;
				showQuestion();
			}
		});

		//on click listener for sound button
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Replays the current question's clip on demand; clicks do nothing while a clip
				// plays.
				if (!isAudioPlaying) {
					String fileNameAudio = currentQuestion.audioFile;
					try {
						isAudioPlaying = true;

						String filePath = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE)
								.getString("extractionPath", "");

						// The audio file is named by the question's audioFile and read from the voice
						// folder under the stored extraction path.
						File file = new File(filePath + "voice/" + fileNameAudio);

						// A missing file shows the audio-missing message with the stored target
						// language name and clears the playing flag.
						if (file.exists()) {
							soundButton.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.audio_quiz_disabl));
							Uri pathAudio = Uri.fromFile(file);
							// The previous player is released before a new one is created for this
							// clip.
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							// MediaPlayer.create returns null when it cannot prepare the file; the
							// next call then throws, and the general catch shows msgAudioNotFound.
							mediaPlayer = MediaPlayer.create(AudioGameSample1.this, pathAudio);
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									mediaPlayer.release();
									soundButton.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.audio_quiz_enabled));
									isAudioPlaying = false;
								}
							});
							mediaPlayer.start();
						} else {
							AppUtils.showAudioMissing(AudioGameSample1.this,	getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE).getString("target_language_name", ""));
							isAudioPlaying = false;
						}

					} catch (IllegalArgumentException e) {
						// Each of these failures clears the flag and shows the disabled audio icon
						// on the button.
						isAudioPlaying = false;
						v.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.ic_audio_disable));
						e.printStackTrace();
					} catch (SecurityException e) {
						isAudioPlaying = false;
						v.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.ic_audio_disable));
						e.printStackTrace();
					} catch (IllegalStateException e) {
						isAudioPlaying = false;
						v.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.ic_audio_disable));
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						AppUtils.showToast(AudioGameSample1.this,
								strings.get("msgAudioNotFound"));
						isAudioPlaying = false;
						v.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.ic_audio_disable));
					}
				}
			}
		});
	}
	
	//this method does displays new question
	public final void showQuestion()
	{
		// Runs both when a question starts and when the quiz is over, chosen by comparing
		// questionIndex with the possibly capped totalQuestions.
		if(questionIndex<totalQuestions)
		{
			AppUtils.enableLayout(parentLayout);
			// Per-question counters are reset here, so the scoring and the three-wrong limit apply
			// to each question alone.
			correctInQuestion=0;
			wrongAnswersInQuestion=0;
			clickCount=0;
			int i=0;
			while(i<optionButtons.length)
			{
				// Restores the blue look after the green and red marks from the last question.
				optionButtons[i].setBackgroundResource(R.drawable.game_button_blue);
				i++;
			}
			// totalQuestions is capped to the loaded size in onPostExecute, which keeps this index
			// within the list.
			currentQuestion=questions.get(questionIndex);
			String fileName = currentQuestion.audioFile;
			// If a clip is still playing, for example after a skip during playback, autoplay is
			// skipped and that clip keeps playing.
			if(!isAudioPlaying) {
				try {
					isAudioPlaying = true;

					String filePath = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE)
							.getString("extractionPath", "");

					File file = new File(filePath + "voice/" + fileName);
					if (file.exists()) {
						Uri pathAudio = Uri.fromFile(file);
						//release the previous instance of media player

						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						soundButton.setBackground(AppCompatResources.getDrawable(this,R.drawable.audio_quiz_disabl));
						mediaPlayer = MediaPlayer.create(this, pathAudio);
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mediaPlayer.release();
								isAudioPlaying = false;
								soundButton.setBackground(AppCompatResources.getDrawable(AudioGameSample1.this,R.drawable.audio_quiz_enabled));
							}
						});
						mediaPlayer.start();
					} else {
						AppUtils.showAudioMissing(this, getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE).getString("target_language_name", ""));
						isAudioPlaying = false;
					}
				} catch (IllegalArgumentException e) {
					isAudioPlaying = false;
					e.printStackTrace();
				} catch (SecurityException e) {
					isAudioPlaying = false;
					e.printStackTrace();
				} catch (IllegalStateException e) {
					isAudioPlaying = false;
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(this, strings.get("msgAudioNotFound"));
					isAudioPlaying = false;
				}
			}
			// Questions are numbered from 1 for display.
			questionText.setText((questionIndex+1)+". "+strings.get("lblSoundChampQuestionText")+".");
			scoreText.setText(Math.round(scoreTracker.getScore())+"");

			// The right word and the loaded wrong words are shuffled together, and the buttons
			// take the first four entries.
			ArrayList<String> options=new ArrayList<String>();
			options.add(currentQuestion.word);
			options.addAll(currentQuestion.wrongWords);
			Collections.shuffle(options);
			System.out.println("size of OlOptions "+options.size());
			for(i=0;i<4;i++)
			{
				optionButtons[i].setText(AppUtils.formatLabel(options.get(i).toUpperCase(Locale.ENGLISH)));
				// Each button gets a new listener for every question.
				optionButtons[i].setOnClickListener(new AnswerClickListener());
			}

			// The first tick comes after 500 ms and then every second; ticks are skipped while
			// paused and run on the UI thread because the TimerTask runs on the timer's own thread
			// and touches views.
			questionSeconds=1;
			timer=new Timer();
			
			timer.scheduleAtFixedRate (new TimerTask() {

				@Override
				public void run() {
					if(!paused)
					if(AudioGameSample1.this!=null)
						AudioGameSample1.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onTimerTick(AudioGameSample1.this);
							}
						});
				}  
			},500, 1000);
		}
		else
		{
			// End of quiz: input is disabled, the clock stops, and the intent carries the results
			// plus level, categories, game type and sound setting for the score card.
			AppUtils.disableLayout(parentLayout);
			if(timer!=null)
				timer.cancel();
			wrongAttemptsText.setText(""+wrongAttempts);
			final Intent scoreCard=new Intent(this, AudioQuizScoreCardActivity.class); 
			scoreCard.putExtra("totalQuestions", requestedQuestions);
			scoreCard.putExtra("level", level);
			scoreCard.putExtra("totalTime", totalTime);
			scoreCard.putExtra("score", scoreTracker.getScore());
			scoreCard.putExtra("praticular_game_sound_set", soundEnabled);
			scoreCard.putExtra("wrongAttempts", wrongAttempts);
			scoreCard.putExtra("details", answerDetails);
			scoreCard.putExtra("selCategory", getIntent().getIntExtra("selCategory", 0));
			scoreCard.putExtra("selGame", gameType);
			scoreCard.putExtra("select_audio_cat", selectedAudioCategories);
			// scoreCardStarted keeps the score card from being started more than once if this branch is
			// reached again.
			if(!scoreCardStarted)
			{
				scoreCardStarted = true;
				// When fewer questions loaded than were requested, the insufficient-questions
				// dialog must be confirmed before the score card opens.
				if(totalQuestions < requestedQuestions)
				{
					new AlertDialog.Builder(this)
					.setMessage(strings.get("msgInsufficientQuestionInGame"))
					.setPositiveButton(strings.get("lblOkAlert"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							startActivity(scoreCard);
							finish();
						}
					}).setCancelable(false).show();		
				}
				else
				{
					startActivity(scoreCard);
					finish();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the question timer so no tick runs after the screen is gone.
		super.onDestroy();
		if(timer!=null)
			timer.cancel();
		// Releasing the player stops the question's audio with the screen.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the clock while the activity is in the background; onResume then shows the pause
		// overlay.
		paused=true;
	}

	@Override
	public void onResume() {
		// Every resume after the first shows the pause overlay and disables input, so play
		// continues only after the resume button clears paused.
		if(firstResume)
			firstResume=false;
		else
		{
			overlayImage.setVisibility(View.VISIBLE);
			pausedText.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.VISIBLE);
			AppUtils.disableLayout(parentLayout);
		}

		super.onResume();
	}

	// AsyncTask to get questions from data base.
	public class LoadQuestionsTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Counts null entries met while attaching wrong options.
		 */
		public int  missingQuestionCount=0;
		@Override
		public void onPreExecute() {
			// The dialog can be cancelled by back but not by touching outside, and the overlay
			// stays until loading ends.
			progressDialog=ProgressDialog.show(AudioGameSample1.this, null, strings.get("msgDataLoading"),true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			overlayImage.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		// Loading questions from database
		@Override
		public Void doInBackground(Void... param) 
		{
			try 
			{
				// Only game type 5 loads questions; for any other type the list stays empty,
				// totalQuestions becomes 0 and showQuestion goes straight to the score card after
				// the insufficient-questions dialog.
				if(gameType==5)
				{
					int i=0;
					System.out.println("lower Limit "+lowerLimit);
					System.out.println("Upper Limit "+upperLimit);
					questions = DatabaseHelper.getInstance(AudioGameSample1.this).getAudioGameQuestions(lowerLimit,upperLimit, AudioGameSample1.this, totalQuestions,categoryList);

					// i advances only on a non-null entry, so a null at i is met again on each
					// pass until missingQuestionCount reaches 20 and the task returns; an
					// exception, such as an index past a shorter list, is caught and logged.
					while(i<totalQuestions)
					{
						if(questions.get(i)!=null)
						{
							// Wrong options are fetched by the question's wordId within the same
							// level limits.
							ArrayList<String> options=(DatabaseHelper.getInstance(AudioGameSample1.this).getWrongOptions(lowerLimit,upperLimit, questions.get(i).wordId));
							questions.get(i).setWrongWords(options);
							System.out.println("Size of questions arraylist"+questions.size());
							i++;
						}
						else
						{
							missingQuestionCount++;
							
							if(missingQuestionCount==20)
							{
								return null;
							}
						}
					}
					return null;
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) 
		{
			// Runs on the UI thread, so the dialog is dismissed and the timer flag cleared before
			// any question is shown.
			progressDialog.dismiss();
			paused=false;
			// totalQuestions is capped to what was loaded, while requestedQuestions keeps the
			// requested number. showQuestion compares the two to warn about a short quiz.
			if(totalQuestions>questions.size())
			{
				totalQuestions=questions.size();
			}
			// With missing questions, only the alert is shown: showQuestion is not called here and
			// the overlay stays visible.
			if(missingQuestionCount>=1)
			{
				AppUtils.showAlert(AudioGameSample1.this, strings.get("msgQuizLessQuestionAlert"));
			}
			else
			{
				overlayImage.setVisibility(View.INVISIBLE);
				pausedText.setVisibility(View.INVISIBLE);
				resumeButton.setVisibility(View.INVISIBLE);
				showQuestion();
			}
		}
	}

	public class AnswerClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) 
		{
			// Each click on an enabled option counts, so one right click after two wrong ones
			// passes 3 to addScore.
			clickCount++;
			System.out.println("Button count = "+clickCount);
			Button optionButton = (Button)v;
			// Button text is upper-cased in showQuestion, so the match against the word ignores
			// case.
			if(optionButton.getText().toString().equalsIgnoreCase(currentQuestion.word))
			{
				if(soundEnabled)
					soundPlayer.play(R.raw.right);
				// The right button is disabled at once, so it can't be counted twice.
				correctInQuestion++;
				optionButton.setBackgroundResource(R.drawable.right_answer_box);
				optionButton.setEnabled(false);
				if(correctInQuestion==1)
				{
					// Entries are "word|audioFile|true" or "word|audioFile|false", inserted at
					// questionIndex. This only works while every earlier question added exactly
					// one entry.
					answerDetails.add(questionIndex, currentQuestion.word+"|"+currentQuestion.audioFile+"|"+true);
					AppUtils.disableLayout(parentLayout);
					questionIndex++;
					totalTime+=questionSeconds;
					timer.cancel();
					// score depends on the number of clicks
					scoreTracker.addScore(clickCount);
					// The one-second delay keeps the green box on screen with input disabled
					// before the next question.
					new Handler().postDelayed(new Runnable() {


						@Override
						public void run() {
							showQuestion();
						}
					}, 1000);
				}
			}
			else
			{
				 // Only a click on a still-enabled button counts as a wrong attempt.
				 if(optionButton.isEnabled())
				 {
					 wrongAttempts++;
					 wrongAnswersInQuestion++;
				 }
				 optionButton.setBackgroundResource(R.drawable.wrong_answer_box);
				 optionButton.setEnabled(false);

				 wrongAttemptsText.setText(wrongAttempts+"");
				 if(soundEnabled)
					 soundPlayer.play(R.raw.wrong);

				 // The third wrong click means every wrong option is used up, so the question is
				 // recorded as false and the game advances as for a right answer, without adding
				 // score.
				 if(wrongAnswersInQuestion == 3)
				 {
					 answerDetails.add(questionIndex, currentQuestion.word+"|"+currentQuestion.audioFile+"|"+false);
					 AppUtils.disableLayout(parentLayout);
					 questionIndex++;
					 totalTime+=questionSeconds;
					 timer.cancel();
					 new Handler().postDelayed(new Runnable() {


						@Override
						public void run() {
							showQuestion();
						}
					}, 1000);
				 }
			}
		}
	}
}

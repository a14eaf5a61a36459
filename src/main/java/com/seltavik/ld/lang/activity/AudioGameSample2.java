/*
 * Runs a timed listening quiz screen. onCreate reads the question count, level, game id and
 * categories from the Intent, builds an escaped category list and starts QuestionLoader, which
 * fetches questions and their wrong options from DatabaseHelper off the UI thread.
 * loadNextQuestion then shows each question, shuffles its correct audio file in with the wrong
 * words, hands that list to the four option buttons and four option labels, and starts a
 * one-second Timer. The static onCorrectMatch and onWrongMatch take the activity as an argument,
 * update the shared counters and record a word|audioFile|result entry in answerDetails; once
 * questionIndex reaches totalQuestions, loadNextQuestion sends the results to
 * AudioQuizScoreCardActivity and finishes.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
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

import app.ralbelio.AnalyticsTracker;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.ScoreTracker;
import app.ralbelio.SoundPlayer;
import app.turbo.play.AudioOptionClickListener;
import app.common.lang.core.listener.CorrectMatchDelayTask;
import app.common.lang.core.listener.FirstAudioOptionClickListener;
import app.common.lang.core.listener.FirstOptionSelectListener;
import app.common.lang.core.listener.FourthAudioOptionClickListener;
import app.common.lang.core.listener.FourthOptionSelectListener;
import app.common.lang.core.listener.SecondAudioOptionClickListener;
import app.common.lang.core.listener.SecondOptionSelectListener;
import app.common.lang.core.listener.ThirdOptionSelectListener;
import app.common.lang.core.listener.WrongMatchDelayTask;
import app.wordlist.WrongWordsReport;
import app.language.AppUtils;
import app.language.LanguageLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AudioGameSample2 extends ActionBarHomeActivity {

    /**
     * Filled by QuestionLoader.doInBackground, which also sets each entry's wrongWords;
     * loadNextQuestion reads it by questionIndex.
     */
    public ArrayList<WrongWordsReport> questions;

    public boolean isAudioPlaying = false;

    public ArrayList<String> categories;

    /**
     * Released and set to null in onDestroy if it has been set.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set by loadNextQuestion; the match handlers and the skip button read its word and audioFile
     * to build answerDetails entries.
     */
    public WrongWordsReport currentQuestion;

    /**
     * Localized strings looked up by key for the toolbar, dialogs, question text and option
     * labels.
     */
    public HashMap<String, String> labels;

    public Timer timer;

    public TextView timeText;

    public TextView scoreText;

    public TextView wrongAttemptsText;

    public ScoreTracker scoreTracker;

    public SoundPlayer soundPlayer;

    public ImageView overlayImage;

    public TextView pausedText;

    public Button resumeButton;

    public Button soundOnButton;

    public TextView questionText;

    /**
     * Attempts on the current question, passed to ScoreTracker.addScore. Being static, it is
     * shared by every instance; it is reset in loadNextQuestion and after a third miss.
     */
    public static int attemptsInQuestion;

    /**
     * Starts equal to requestedQuestions and is lowered in onPostExecute to the number of
     * questions actually loaded.
     */
    public int totalQuestions = 0;

    public int level = 0;

    /**
     * lowerLimit and upperLimit are chosen from level in onCreate and passed to
     * getAudioGameQuestions.
     */
    public int lowerLimit = 0;

    public int upperLimit = 0;

    /**
     * Seconds shown for the current question: reset to 1 per question, raised by one each tick,
     * and added to totalTime when the question ends.
     */
    public int questionTime = 1;

    public int questionIndex = 0;

    /**
     * Set to 0 per question. onCorrectMatch acts only when it reaches exactly 1, so a second
     * correct call on the same question makes it 2 and records nothing.
     */
    public int matchedCount = -1;

    /**
     * Game-wide miss count; only onWrongMatch calls with attemptFlag 1 raise it.
     */
    public int wrongAttempts = 0;

    public int totalTime = 0;

    public int selectedGameId = 0;

    /**
     * Misses on the current question; reaching 3 ends the question as failed.
     */
    public int wrongAnswersInQuestion = 0;

    /**
     * While true, timer ticks are not posted to the UI thread, so questionTime stops growing.
     */
    public boolean paused = false;

    /**
     * Lets onResume skip the paused overlay on the first call, which comes right after onCreate.
     */
    public boolean firstResume = true;

    public boolean soundEnabled = true;

    /**
     * optionButtons[i] and optionLabels[i] are reset together by index in loadNextQuestion, so
     * both arrays must have the same length.
     */
    public Button[] optionButtons;

    public TextView[] optionLabels;

    public ArrayList<String> selectedCategories;

    public LinearLayout parentLayout;

    public SharedPreferences.Editor prefsEditor;

    public SharedPreferences prefs;

    public ProgressDialog loadingDialog;

    public Button soundButton;

    public Button pauseButton;

    public Button skipButton;

    /**
     * Cancelled, and the activity finished, when the loading dialog is cancelled.
     */
    public QuestionLoader loadTask = null;

    /**
     * Guards loadNextQuestion so the score card is started once even if a timer tick and the skip
     * button both reach the end branch.
     */
    public boolean scoreCardStarted = false;

    /**
     * Unchanged copy of the Intent count, compared with totalQuestions to show the shortage
     * dialog.
     */
    public int requestedQuestions = 0;

    /**
     * Entries of the form word|audioFile|true or false, inserted at questionIndex and sent to the
     * score card as "details".
     */
    public ArrayList<String> answerDetails;

    /**
     * Comma separated, SQL-escaped, upper-case category names passed to the question query.
     */
    public StringBuffer categoryList;

    /**
     * Called on the UI thread for each timer tick. While questions remain, it shows the current
     * count and then raises it, so the first tick shows 1 and leaves questionTime at 2. Otherwise
     * it advances the index and calls loadNextQuestion, which then takes the score card branch.
     * Exceptions are printed and ignored so later ticks still run.
     */
    public static void onTimerTick(final AudioGameSample2 game) {
        try {
            if (game.questionIndex<game.totalQuestions) {
                game.timeText.setText(""+game.questionTime);
                game.questionTime++;
            } else {
                game.questionIndex++;
                game.loadNextQuestion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onCorrectMatch(final AudioGameSample2 game) {
        if (game.soundEnabled) {
            game.soundPlayer.play(R.raw.right);
        }
        // loadNextQuestion leaves matchedCount at 0, so the first correct call makes it 1 and runs
        // the block below.
        ++game.matchedCount;
        ++attemptsInQuestion;
        System.out.println("buttonClick matchfound :- " + game.wrongAnswersInQuestion);

        if (game.matchedCount == 1) {
            // Inserts at the current index, which needs questionIndex to be no greater than the
            // list size. The entry has the form word|audioFile|true.
            game.answerDetails.add(game.questionIndex, game.currentQuestion.word + "|" + game.currentQuestion.audioFile + "|" + true);
            AppUtils.disableLayout(game.parentLayout);
            // Advanced before the delayed task runs, so the next loadNextQuestion call sees the
            // new index.
            ++game.questionIndex;
            game.totalTime = game.totalTime + game.questionTime;
            // Stops the ticks for this question; loadNextQuestion creates a new Timer.
            game.timer.cancel();
            // attemptsInQuestion counts the attempts on this question, including this one. It is 1 for a
            // first-try match and 3 after two counted misses.
            game.scoreTracker.addScore(attemptsInQuestion);
            (new Handler()).postDelayed(new CorrectMatchDelayTask(game), 1000L);
        }

    }

    /**
     * Called on a wrong choice. Only attemptFlag 1 counts toward the attempt limit and the static
     * attemptsInQuestion. Any other value only refreshes the counter text and plays the sound.
     */
    public static void onWrongMatch(final AudioGameSample2 game, int attemptFlag) {
        if (attemptFlag == 1) {
            // Example: three flag-1 calls take wrongAnswersInQuestion from 1 to 3, and the third
            // ends the question.
            ++game.wrongAnswersInQuestion;
            ++game.wrongAttempts;
            ++attemptsInQuestion;
        }

        game.wrongAttemptsText.setText(game.wrongAttempts+"");
        if (game.soundEnabled) {
            game.soundPlayer.play(R.raw.wrong);
        }
        System.out.println("buttonClick matchnotfound :- "+game.wrongAnswersInQuestion);
        // After three wrong attempts the question counts as failed
        if (game.wrongAnswersInQuestion == 3) {
            game.answerDetails.add(game.questionIndex, game.currentQuestion.word + "|" + game.currentQuestion.audioFile + "|" + false);
            // Cleared as soon as the question fails; loadNextQuestion clears it again.
            attemptsInQuestion=0;
            AppUtils.disableLayout(game.parentLayout);
            ++game.questionIndex;
            game.totalTime += game.questionTime;
            game.timer.cancel();
            (new Handler()).postDelayed(new WrongMatchDelayTask(game), 1000L);
        }

    }

    @Override
    public void onStart() {
        try {
            // The event is sent before super.onStart; any exception is printed so the screen still
            // starts.
            AnalyticsTracker.getInstance(this).trackEvent("Audio Quiz Sound Dice ");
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

    public final void loadNextQuestion() {
        Intent scoreIntent;
        // The end branch is taken when every question is done, and also at once when loading left
        // totalQuestions at 0.
        if (this.questionIndex >= this.totalQuestions) {
            AppUtils.disableLayout(this.parentLayout);
            if (this.timer != null) {
                this.timer.cancel();
            }

            scoreIntent = new Intent(this, AudioQuizScoreCardActivity.class);
            scoreIntent.putExtra("totalQuestions", this.requestedQuestions);
            scoreIntent.putExtra("level", this.level);
            scoreIntent.putExtra("totalTime", this.totalTime);
            scoreIntent.putExtra("score", this.scoreTracker.getScore());
            scoreIntent.putExtra("wrongAttempts", this.wrongAttempts);
            scoreIntent.putExtra("details", this.answerDetails);
            // Sent under this key so that a game restarted from the score card can restore the
            // sound choice in onCreate.
            scoreIntent.putExtra("praticular_game_sound_set", this.soundEnabled);
            // Passed through unchanged from the Intent that opened this screen, defaulting to 0.
            scoreIntent.putExtra("selCategory", this.getIntent().getIntExtra("selCategory", 0));
            scoreIntent.putExtra("selGame", this.selectedGameId);
            scoreIntent.putExtra("select_audio_cat", this.selectedCategories);
            System.out.println("selected game id : " + this.selectedGameId);
            if (!this.scoreCardStarted) {
                this.scoreCardStarted = true;
                // Fewer questions than requested, for example 7 loaded of 10: a dialog that cannot
                // be cancelled shows the shortage, and the score card starts only after OK.
                if (this.totalQuestions < this.requestedQuestions) {
                    (new AlertDialog.Builder(this)).setMessage(this.labels.get("msgInsufficientQuestionInGame")).setPositiveButton(this.labels.get("lblOkAlert"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            AudioGameSample2.this.startActivity(scoreIntent);
                            AudioGameSample2.this.finish();
                        }
                    }).setCancelable(false).show();
                } else {
                    this.startActivity(scoreIntent);
                    this.finish();
                }
            }
        } else {
            AppUtils.enableLayout(this.parentLayout);
            // Per-question counters are reset here. attemptsInQuestion is static, so it is shared by every
            // instance of this activity.
            this.matchedCount = 0;
            this.wrongAnswersInQuestion = 0;
            System.out.println("buttonClick quiz :- "+this.wrongAnswersInQuestion);
            attemptsInQuestion=0;
            // Each label is hidden, given the select text and left with the unfilled_button
            // background, which is applied after audio_options_disable.
            for(int i = 0; i < this.optionButtons.length; ++i) {
                this.optionLabels[i].setBackground(AppCompatResources.getDrawable(this, R.drawable.audio_options_disable));
                this.optionLabels[i].setVisibility(View.GONE);
                this.optionLabels[i].setBackgroundResource(R.drawable.unfilled_button);
                setLabelText(this, this.optionLabels[i], this.labels.get("lblAudioGameSelectButton"));
            }

            // Needs an entry at questionIndex; the end check above and the cap in onPostExecute
            // keep the index below questions.size().
            this.currentQuestion = this.questions.get(this.questionIndex);
            String question = this.labels.get("lblSoundDiceQuestionText");
            // The question is built only if the label contains the translation_identifier string.
            // At index 0, with the word cat and a label "Pick <id>", where <id> is that string,
            // the text becomes "1. Pick 'cat'.". Otherwise the question text is blank.
            if (question.contains(this.getString(R.string.translation_identifier))) {
                StringBuilder questionBuilder = new StringBuilder();
                questionBuilder.append(this.questionIndex + 1).append(". ");
                StringBuilder quotedWord = new StringBuilder();
                quotedWord.append("'").append(this.currentQuestion.word).append("'");
                question = question.replace(this.getString(R.string.translation_identifier), quotedWord.toString());
                questionBuilder.append(question).append(".");
                question = questionBuilder.toString();
            } else {
                question = "";
            }

            this.questionText.setText(question);
            // The score is rounded for display.
            this.scoreText.setText(Math.round(this.scoreTracker.getScore()) + "");
            // The correct audioFile is mixed with the wrong words. All eight listeners get this same
            // shuffled list object, so every slot sees the same order.
            ArrayList options = new ArrayList();
            options.add(this.currentQuestion.audioFile);
            options.addAll(this.currentQuestion.wrongWords);
            Collections.shuffle(options);
            System.out.println("size of OlOptions "+options.size());
            this.optionButtons[0].setOnClickListener(new FirstAudioOptionClickListener(this, options));
            this.optionButtons[1].setOnClickListener(new SecondAudioOptionClickListener(this, options));
            this.optionButtons[2].setOnClickListener(new AudioOptionClickListener(this,options));
            this.optionButtons[3].setOnClickListener(new FourthAudioOptionClickListener(this, options));

            this.optionLabels[0].setOnClickListener(new FirstOptionSelectListener(this, options));
            this.optionLabels[1].setOnClickListener(new SecondOptionSelectListener(this, options));
            this.optionLabels[2].setOnClickListener(new ThirdOptionSelectListener(this, options));
            this.optionLabels[3].setOnClickListener(new FourthOptionSelectListener(this, options));

            // A fresh Timer is needed because the previous one was cancelled, and a cancelled
            // java.util.Timer cannot schedule new tasks.
            this.questionTime = 1;
            this.timer = new Timer();
            // The first tick comes after 500 ms and then one every 1000 ms. The task runs on the
            // Timer thread, so it posts onTimerTick to the UI thread, which owns the views, and
            // skips posting while paused.
            this.timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    AudioGameSample2 timerGame = AudioGameSample2.this;
                    if (!timerGame.paused && timerGame != null) {
                        timerGame.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTimerTick(AudioGameSample2.this);
                            }
                        });
                    }

                }
            }, 500L, 1000L);
        }

    }

    /**
     * Static entry point that starts the next question for code holding only the activity
     * reference.
     */
    public static void showNextQuestion(AudioGameSample2 game) {
        game.loadNextQuestion();
    }

    /**
     * Asks before leaving: Yes finishes the activity and No only closes the dialog. Because the
     * dialog cannot be cancelled, one of the two must be chosen.
     */
    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this)).setMessage(this.labels.get("msgExit")).setPositiveButton(this.labels.get("lblYesAlert"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                AudioGameSample2.this.finish();
            }
        }).setNegativeButton(this.labels.get("lblNoAlert"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    /**
     * If verification leaves appState at 0, the activity is finished before any view or field is
     * set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.verifyApp();
        if(AppUtils.appState==0){

            AppUtils.onVerificationFailed(this);
            finish();
        }
        else {

            prefs = this.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
            prefsEditor = this.prefs.edit();
            this.setContentView(R.layout.activity_audiogame_sample2);
            this.labels = ActionBarHomeActivity.getLabels();
            this.loadAdView(R.id.adViewLayout);
            Toolbar toolbar = this.findViewById(R.id.custom_toolbar);
            this.setupToolbar(this.labels.get("lblAudioGameSoundDIce"), true, toolbar);
            // Four slots each; loadNextQuestion wires listeners by array index, not by view id.
            this.optionButtons = new Button[4];
            this.optionLabels = new TextView[4];
            this.wrongAttemptsText = this.findViewById(R.id.tv_wrong_attempts);
            this.questionText = this.findViewById(R.id.tv_question);
            this.wrongAttemptsText.setText(wrongAttempts + "");
            this.timeText = this.findViewById(R.id.tv_time);
            this.scoreText = this.findViewById(R.id.tv_score);
            this.skipButton = this.findViewById(R.id.btn_skip);
            this.soundButton = this.findViewById(R.id.btn_sound);
            this.pauseButton = this.findViewById(R.id.btn_pause);
            this.overlayImage = this.findViewById(R.id.iv_transparent);
            this.pausedText = this.findViewById(R.id.tv_paused);
            this.resumeButton = this.findViewById(R.id.btn_resume);
            this.soundOnButton = this.findViewById(R.id.btn_sound_on);

            this.soundButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.audio_quiz_enabled));
            this.soundOnButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_sound_on));
            this.pauseButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.stop_button));
            this.skipButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.skip_audio_button));

            this.parentLayout = this.findViewById(R.id.ll_parent);

            this.optionButtons[0] = this.findViewById(R.id.btn_option0);
            this.optionButtons[1] = this.findViewById(R.id.btn_option1);
            this.optionButtons[2] = this.findViewById(R.id.btn_option3);
            this.optionButtons[3] = this.findViewById(R.id.btn_option4);

            this.optionLabels[0] = this.findViewById(R.id.tv_1);
            this.optionLabels[1] = this.findViewById(R.id.tv_2);
            this.optionLabels[2] = this.findViewById(R.id.tv_3);
            this.optionLabels[3] = this.findViewById(R.id.tv_4);
            for (int i = 0; i < this.optionButtons.length; i++) {
                this.optionButtons[i].setBackground(AppCompatResources.getDrawable(this, R.drawable.audio_option_enable));
            }
            this.optionLabels[0].setTag(labels.get("lblAudioGameSelectButton"));
            this.optionLabels[1].setTag(labels.get("lblAudioGameSelectButton"));
            this.optionLabels[2].setTag(labels.get("lblAudioGameSelectButton"));
            this.optionLabels[3].setTag(labels.get("lblAudioGameSelectButton"));


            setLabelText(this, this.resumeButton, labels.get("lblResume"));
            setLabelText(this, this.pausedText, labels.get("lblGamePaused"));

            // Both counts come from the same Intent extra, defaulting to the default_questions
            // resource.
            this.requestedQuestions = this.totalQuestions = this.getIntent().getIntExtra("totalQuestions", this.getResources().getInteger(R.integer.default_questions));
            this.level = this.getIntent().getIntExtra("level", this.getResources().getInteger(R.integer.default_level));
            this.selectedGameId = this.getIntent().getIntExtra("selGame", 0);
            // May be null or empty; then every audio category from the database is used.
            this.selectedCategories = (ArrayList) this.getIntent().getSerializableExtra("select_audio_cat");
            this.categories = new ArrayList<>();

            ArrayList<String> categoryNames;
            if (this.selectedCategories != null && this.selectedCategories.size() > 0) {
                categoryNames = this.selectedCategories;
            } else {
                categoryNames = DatabaseHelper.getInstance(this).getAudioCategories();
            }

            this.categories = categoryNames;
            System.out.println("category list size before :- " + this.categories.size());

            // When the app language or the secondary language matches an entry in legacyLanguages
            // and 76 or more categories are chosen, the list is replaced by getLimitedCategories.
            for (int languageIndex = 0; languageIndex < LanguageLists.legacyLanguages.length; languageIndex++) {
                if (LanguageLists.legacyLanguages[languageIndex].equalsIgnoreCase(AppUtils.languageName) || LanguageLists.legacyLanguages[languageIndex].equalsIgnoreCase(AppUtils.secondaryLanguage)) {

                    if (this.categories.size() >= 76) {
                        this.categories = DatabaseHelper.getInstance(this).getLimitedCategories(this);
                    }
                }

            }
            System.out.println("category list size after :- " + this.categories.size());


            this.categoryList = new StringBuffer();

            // Quoted, comma separated category names for the question query
            for (int i = 0; i < this.categories.size(); i++) {
                if (i != this.categories.size() - 1) {
                    // sqlEscapeString wraps each name in single quotes and doubles any quote
                    // inside, so food and animals give 'FOOD','ANIMALS'.
                    this.categoryList.append(DatabaseUtils.sqlEscapeString(this.categories.get(i).toUpperCase(Locale.ENGLISH)) + ",");
                } else {
                    this.categoryList.append(DatabaseUtils.sqlEscapeString(this.categories.get(i).toUpperCase(Locale.ENGLISH)));
                }
            }
            System.out.println("selected categories : = " + this.categoryList);
            this.prefs = this.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);


            // Level 1 uses the easy limits, level 2 the hard ones, and no_level_selected uses 0
            // and 0; any other value falls back to the easy limits.
            if (this.level == 1) {
                this.lowerLimit = this.getResources().getInteger(R.integer.easy_lower_limit);
                this.upperLimit = this.getResources().getInteger(R.integer.easy_upper_limit);
            } else if (this.level == 2) {
                this.lowerLimit = this.getResources().getInteger(R.integer.hard_lower_limit);
                this.upperLimit = this.getResources().getInteger(R.integer.hard_upper_limit);
            } else if (this.level == this.getResources().getInteger(R.integer.no_level_selected)) {
                this.lowerLimit = 0;
                this.upperLimit = 0;
            } else {
                this.lowerLimit = this.getResources().getInteger(R.integer.easy_lower_limit);
                this.upperLimit = this.getResources().getInteger(R.integer.easy_upper_limit);
            }


            this.questions = new ArrayList<>();
            this.scoreTracker = new ScoreTracker();
            this.answerDetails = new ArrayList<>();
            this.soundPlayer = new SoundPlayer(this);
            // execute runs onPreExecute on this thread before returning, so loadingDialog is
            // assigned before the cancel listener below is set on it.
            this.loadTask = new QuestionLoader();
            this.loadTask.execute();
            this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    loadTask.cancel(true);
                    finish();
                }
            });

            // The stored game sound setting defaults to on.
            if (this.prefs.getBoolean("sp_set_game_sound", true)) {
                this.soundEnabled = true;
                this.soundOnButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_sound_on));
            } else {
                this.soundEnabled = false;
                this.soundOnButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_sound_off));
            }
            // When started again from the score card, reuse the sound setting of the previous game
            if (this.prefs.getBoolean("activity_call_by_scorecard", false)) {
                // The flag is cleared at once, so only the first launch after the score card takes
                // the sound setting from the Intent.
                prefsEditor.putBoolean("activity_call_by_scorecard", false).apply();
                if (this.getIntent().getBooleanExtra("praticular_game_sound_set", true)) {
                    this.soundEnabled = true;
                    this.soundOnButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_sound_on));
                } else {
                    this.soundEnabled = false;
                    this.soundOnButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.btn_sound_off));
                }
            }

            // Toggles sound for this game only; the stored preference is not changed.
            this.soundOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (soundEnabled) {
                        soundEnabled = false;
                        soundOnButton.setBackground(AppCompatResources.getDrawable(AudioGameSample2.this, R.drawable.btn_sound_off));
                    } else {
                        soundEnabled = true;
                        soundOnButton.setBackground(AppCompatResources.getDrawable(AudioGameSample2.this, R.drawable.btn_sound_on));
                    }
                }
            });
            // Sets paused so ticks stop, and shows the overlay and resume button over the disabled
            // layout.
            this.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.disableLayout(AudioGameSample2.this.parentLayout);
                    AudioGameSample2.this.paused = true;
                    AudioGameSample2.this.overlayImage.setVisibility(View.VISIBLE);
                    AudioGameSample2.this.resumeButton.setVisibility(View.VISIBLE);
                }
            });
            // Hides the overlay, paused text and resume button, then clears paused so ticks reach
            // the UI again.
            this.resumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioGameSample2.this.overlayImage.setVisibility(View.INVISIBLE);
                    AudioGameSample2.this.pausedText.setVisibility(View.INVISIBLE);
                    AudioGameSample2.this.resumeButton.setVisibility(View.INVISIBLE);
                    AudioGameSample2.this.paused = false;
                    AppUtils.enableLayout(AudioGameSample2.this.parentLayout);
                }
            });

            // Records a failed entry only when selectedGameId is 6. The time is added and the
            // timer cancelled before loadNextQuestion starts a new one for the next question.
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedGameId == 6) {
                        answerDetails.add(questionIndex, currentQuestion.word + "|" + currentQuestion.audioFile + "|" + false);
                    }
                    AppUtils.disableLayout(parentLayout);
                    totalTime = totalTime + questionTime;
                    timer.cancel();
                    timeText.setText("");
                    ++questionIndex;
                    loadNextQuestion();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks from being posted to an activity that is being destroyed.
        if (this.timer != null) {
            this.timer.cancel();
        }
        // Releasing the player stops the option's audio with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the screen is hidden; play continues only through the resume button.
        paused = true;
    }

    @Override
    public void onResume() {
        // Later calls show the paused overlay and disable the layout, so play continues only when
        // resumeButton clears paused.
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            this.overlayImage.setVisibility(View.VISIBLE);
            this.pausedText.setVisibility(View.VISIBLE);
            this.resumeButton.setVisibility(View.VISIBLE);
            AppUtils.disableLayout(this.parentLayout);
        }

        super.onResume();
    }

    /**
     * Loads questions in the background. onPreExecute shows the loading dialog, and onPostExecute
     * either starts the quiz or shows a shortage alert.
     */
    public class QuestionLoader extends AsyncTask<Void, Void, Void> {

        /**
         * Counts null question entries; any nonzero count keeps the quiz from starting.
         */
        public int failedLoads = 0;

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Questions are fetched only for game id 6. For any other id the list stays empty,
                // totalQuestions becomes 0, and loadNextQuestion goes straight to the score card
                // with the shortage dialog.
                if (AudioGameSample2.this.selectedGameId == 6) {
                    System.out.println("lower Limit " + AudioGameSample2.this.lowerLimit);
                    System.out.println("Upper Limit " + AudioGameSample2.this.upperLimit);

                    AudioGameSample2.this.questions = DatabaseHelper.getInstance(AudioGameSample2.this).getAudioGameQuestions(AudioGameSample2.this.lowerLimit, AudioGameSample2.this.upperLimit, AudioGameSample2.this, AudioGameSample2.this.totalQuestions, AudioGameSample2.this.categoryList);

                    // A missing question is not skipped; loading stops once 20 misses are counted
                    for (int i = 0; i < AudioGameSample2.this.totalQuestions; ) {
                        // i advances only past a non-null entry. A null entry raises failedLoads
                        // and the same index is tried again, so one null entry ends loading after
                        // 20 tries.
                        if (AudioGameSample2.this.questions.get(i) != null) {
                            ArrayList<String> options = DatabaseHelper.getInstance(AudioGameSample2.this).getOptions(AudioGameSample2.this.questions.get(i).wordId, AudioGameSample2.this);
                            AudioGameSample2.this.questions.get(i).setWrongWords(options);
                            System.out.println("Size of questions arraylist" + AudioGameSample2.this.questions.size());
                            ++i;
                        } else if (++failedLoads == 20) {
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed, and questions keeps whatever was loaded before the
                // failure.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(Void result) {
            AudioGameSample2.this.loadingDialog.dismiss();
            AudioGameSample2.this.paused = false;
            // Caps the count to what loaded, for example from 10 to 7, so loadNextQuestion never
            // reads past the list.
            if (AudioGameSample2.this.totalQuestions > AudioGameSample2.this.questions.size()) {
                AudioGameSample2.this.totalQuestions = AudioGameSample2.this.questions.size();
            }
            // With any null entry the alert is shown and loadNextQuestion is not called, so no
            // question is displayed.
            if (this.failedLoads >= 1) {
                AppUtils.showAlert(AudioGameSample2.this, AudioGameSample2.this.labels.get("msgQuizLessQuestionAlert"));
            } else {
                System.out.println("Size of questions arraylist" + AudioGameSample2.this.questions.size());
                AudioGameSample2.this.overlayImage.setVisibility(View.INVISIBLE);
                AudioGameSample2.this.pausedText.setVisibility(View.INVISIBLE);
                AudioGameSample2.this.resumeButton.setVisibility(View.INVISIBLE);
                AudioGameSample2.this.loadNextQuestion();

            }
        }

        @Override
        public void onPreExecute() {
            // The back key can cancel the dialog, which triggers the cancel listener set in
            // onCreate, but a touch outside cannot; the overlay covers the screen while loading.
            AudioGameSample2.this.loadingDialog = ProgressDialog.show(AudioGameSample2.this, null, AudioGameSample2.this.labels.get("msgDataLoading"), true);
            AudioGameSample2.this.loadingDialog.setCancelable(true);
            AudioGameSample2.this.loadingDialog.setCanceledOnTouchOutside(false);
            AudioGameSample2.this.overlayImage.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

    }

}

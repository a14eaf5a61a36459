/*
 * Base of the quiz games: a subclass's onCreate calls startRound with its answers layout and
 * implements showAnswers. startRound reads the extras, wires the toolbar, pause, resume, skip and
 * sound buttons, loads up to totalQuestions words and calls showQuestion. Each question runs the
 * countdown; answer scores a right answer and calls endQuestion, which records a details line and
 * schedules showQuestion a second later. After the last question, showQuestion sends the score,
 * time, wrong attempts and details to the matching score card and finishes.
 */
package com.seltavik.ld.lang.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;
import app.quiz.screen.CountdownController;
import app.ralbelio.DatabaseHelper;
import app.ralbelio.ScoreTracker;
import app.ralbelio.SoundPlayer;
import app.wordlist.WordCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A quiz game that a score card's retry starts with the extras selCategory, selGame, level,
 * totalQuestions and praticular_game_sound_set, after setting the pref activity_call_by_scorecard.
 * It plays a round of the seeded words, one question at a time with its countdown, and ends in
 * the score card; the game screen shows a question's answers and checks them.
 */
public abstract class QuizGameActivity extends ActionBarHomeActivity {

    // Seconds to answer one question.
    public static final int QUESTION_SECONDS = 20;

    /**
     * questionIndex counts the questions done, questionAttempts counts taps on the current
     * question, wrongAttempts counts wrong taps across the round and totalTime sums the seconds
     * used.
     */
    public int selCategory, selGame, level, totalQuestions, questionIndex, questionAttempts, wrongAttempts, totalTime;
    public boolean soundEnabled = true, paused = false;
    public SharedPreferences preferences;
    public HashMap<String, String> strings;
    public ArrayList<WordCard> words;
    public WordCard currentWord;
    /**
     * One pipe-joined line per question, in the order the questions were asked.
     */
    public ArrayList<String> answerDetails = new ArrayList<String>();
    public ScoreTracker scoreTracker = new ScoreTracker();
    public SoundPlayer soundPlayer;
    public CountdownController countdown;
    public TextView questionText, timeText, scoreText, wrongAttemptsText, pausedText;
    public ImageView overlayImage;
    public Button skipButton, soundOnButton, pauseButton, resumeButton;
    public ViewGroup parentLayout;

    /** Shows the answers of currentWord (the game screen's own; the question text is set). */
    public abstract void showAnswers();

    /**
     * Sets up the round's screen with the game's answer views and shows the first question; when
     * the app state is gone the screen closes instead.
     */
    public void startRound(int answersLayout) {
        AppUtils.verifyApp();
        // When this exit is taken, no views or countdown exist, which is why onPause and onDestroy
        // check countdown for null.
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_word_game);
        // The game's answer views are added into ll_answers.
        getLayoutInflater().inflate(answersLayout, findViewById(R.id.ll_answers));
        strings = ActionBarHomeActivity.getLabels();
        preferences = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        selCategory = getIntent().getIntExtra("selCategory", 0);
        selGame = getIntent().getIntExtra("selGame", 0);
        level = getIntent().getIntExtra("level", getResources().getInteger(R.integer.default_level));
        totalQuestions = getIntent().getIntExtra("totalQuestions", getResources().getInteger(R.integer.default_questions));
        // binarySearch needs GAMES to stay ascending; a selGame missing from GAMES gives a
        // negative index, which throws here.
        setupToolbar(strings.get(GameActivity.GAME_TITLES[Arrays.binarySearch(GameActivity.GAMES, selGame)]), true, findViewById(R.id.custom_toolbar));

        parentLayout = findViewById(R.id.ll_parent);
        questionText = findViewById(R.id.tv_question);
        timeText = findViewById(R.id.tv_time);
        scoreText = findViewById(R.id.tv_score);
        wrongAttemptsText = findViewById(R.id.tv_wrong_attempts);
        pausedText = findViewById(R.id.tv_paused);
        overlayImage = findViewById(R.id.iv_transparent);
        skipButton = findViewById(R.id.btn_skip);
        soundOnButton = findViewById(R.id.btn_sound_on);
        pauseButton = findViewById(R.id.btn_pause);
        resumeButton = findViewById(R.id.btn_resume);
        pauseButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.stop_button));
        skipButton.setBackground(AppCompatResources.getDrawable(this, R.drawable.skip_audio_button));
        setLabelText(this, resumeButton, strings.get("lblResume"));
        setLabelText(this, pausedText, strings.get("lblGamePaused"));

        // The saved sound setting, or once, when the score card's retry started the game, the
        // setting of the round before.
        soundEnabled = preferences.getBoolean("sp_set_game_sound", true);
        if (preferences.getBoolean("activity_call_by_scorecard", false)) {
            preferences.edit().putBoolean("activity_call_by_scorecard", false).apply();
            soundEnabled = getIntent().getBooleanExtra("praticular_game_sound_set", true);
        }
        showSound();
        soundOnButton.setOnClickListener(v -> {
            // The toggle affects only this round and is not saved to sp_set_game_sound, but it is
            // passed on to the score card so a retry keeps it.
            soundEnabled = !soundEnabled;
            showSound();
        });
        pauseButton.setOnClickListener(v -> pause());
        // Resume reverses pause: it hides the overlay, clears paused, re-enables the layout and
        // restarts the countdown from the seconds left.
        resumeButton.setOnClickListener(v -> {
            overlayImage.setVisibility(View.INVISIBLE);
            pausedText.setVisibility(View.INVISIBLE);
            resumeButton.setVisibility(View.INVISIBLE);
            paused = false;
            AppUtils.enableLayout(parentLayout);
            countdown.resumeCountdown();
        });
        // Skipping ends the question as not right, without adding score or a wrong attempt.
        skipButton.setOnClickListener(v -> endQuestion(false));

        soundPlayer = new SoundPlayer(this);
        countdown = new CountdownController(this, timeText);
        words = DatabaseHelper.getInstance(this).getGameWords(totalQuestions, this);
        // If the database returns fewer words, the round shrinks: 10 requested and 7 found gives 7
        // questions, so showQuestion never indexes past words.
        totalQuestions = Math.min(totalQuestions, words.size());
        showQuestion();
    }

    public void showSound() {
        soundOnButton.setBackground(AppCompatResources.getDrawable(this, soundEnabled ? R.drawable.btn_sound_on : R.drawable.btn_sound_off));
    }

    /** Shows the next question with its countdown, or the score card after the last one. */
    public void showQuestion() {
        if (questionIndex < totalQuestions) {
            currentWord = words.get(questionIndex);
            questionAttempts = 0;
            questionText.setText((questionIndex + 1) + ". " + currentWord.word);
            scoreText.setText(Math.round(scoreTracker.getScore()) + "");
            wrongAttemptsText.setText("" + wrongAttempts);
            showAnswers();
            // Every question restarts at 20 seconds, after showAnswers has set up the answer
            // views.
            countdown.remainingSeconds = QUESTION_SECONDS;
            countdown.showRemaining();
            // A question due while the game is paused waits under the pause screen.
            if (!paused) {
                // Re-enables the layout that endQuestion disabled during the gap between
                // questions.
                AppUtils.enableLayout(parentLayout);
                countdown.resumeCountdown();
            }
        } else {
            // The picture games' score card reads the score as a whole number.
            boolean pictures = selGame == 10 || selGame == 13;
            Intent scoreCard = new Intent(this, pictures ? ImageScoreCardActivity.class : ScoreCardActivity.class);
            if (pictures) {
                scoreCard.putExtra("score", Math.round(scoreTracker.getScore()));
            } else {
                scoreCard.putExtra("score", scoreTracker.getScore());
            }
            scoreCard.putExtra("totalTime", totalTime);
            scoreCard.putExtra("totalQuestions", totalQuestions);
            scoreCard.putExtra("wrongAttempts", wrongAttempts);
            scoreCard.putExtra("details", answerDetails);
            scoreCard.putExtra("selCategory", selCategory);
            scoreCard.putExtra("selGame", selGame);
            scoreCard.putExtra("level", level);
            // The current sound toggle rides along so that a retry restores it.
            scoreCard.putExtra("praticular_game_sound_set", soundEnabled);
            startActivity(scoreCard);
            finish();
        }
    }

    /**
     * An answer given in the view: a right one turns it green and ends the question, scored by the
     * attempts it took; a wrong one turns it red and counts as a wrong attempt.
     */
    public void answer(boolean right, View view) {
        // Every tap on this question counts, so a first-try right answer scores with 1 and a right
        // answer after two wrong ones scores with 3.
        questionAttempts++;
        if (soundEnabled) {
            soundPlayer.play(right ? R.raw.right : R.raw.wrong);
        }
        view.setBackgroundResource(right ? R.drawable.right_answer_box : R.drawable.wrong_answer_box);
        if (right) {
            // The attempt count is passed to ScoreTracker, which turns it into score.
            scoreTracker.addScore(questionAttempts);
            endQuestion(true);
        } else {
            wrongAttempts++;
            wrongAttemptsText.setText("" + wrongAttempts);
        }
    }

    /** Records the question (answered or not) and shows the next one after a second. */
    public void endQuestion(boolean right) {
        countdown.stopCountdown();
        // Example: a question skipped with 14 seconds left adds 6 seconds to totalTime.
        totalTime += QUESTION_SECONDS - countdown.remainingSeconds;
        // Field 5, the word's id, lets the picture games' score card mark new words.
        answerDetails.add(currentWord.word + "|" + currentWord.meaning + "|" + right + "|" + currentWord.image + "|"
                + currentWord.pronunciation + "|" + currentWord.wordId);
        questionIndex++;
        // Disabled during the one-second gap so that no second answer or skip lands on the
        // finished question; showQuestion re-enables it unless the game is paused.
        AppUtils.disableLayout(parentLayout);
        new Handler().postDelayed(this::showQuestion, 1000);
    }

    public void pause() {
        // With paused set, a showQuestion due during the gap does not restart the countdown.
        paused = true;
        countdown.stopCountdown();
        AppUtils.disableLayout(parentLayout);
        overlayImage.setVisibility(View.VISIBLE);
        pausedText.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(strings.get("msgExit"))
                .setPositiveButton(strings.get("lblYesAlert"), (dialog, id) -> {
                    dialog.cancel();
                    // Yes closes the game without a score card.
                    finish();
                })
                .setNegativeButton(strings.get("lblNoAlert"), (dialog, id) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the round unless it is already paused, never started
        // (countdown is null) or finishing.
        if (countdown != null && !paused && !isFinishing()) {
            pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdown != null) {
            // Cancelled so the countdown cannot tick after the screen is gone.
            countdown.cancel();
        }
    }
}

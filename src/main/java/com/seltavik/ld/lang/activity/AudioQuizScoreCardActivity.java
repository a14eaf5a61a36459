package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Score card of the audio games (Sound Champ, selGame 5, and Sound Dice, selGame 6). It shows the
 * result the game sends and its retry starts the same game again with the same settings.
 */
public class AudioQuizScoreCardActivity extends ActionBarHomeActivity {

    public static final int GAME_SOUND_CHAMP = 5;
    public static final int GAME_SOUND_DICE = 6;

    public HashMap<String, String> labels;
    public SharedPreferences preferences;
    public TextView scoreText, totalTimeText, averageTimeText, wrongAttemptsText;
    public ImageView retryButton;
    public Button backButton;
    public float score = 0;
    public int totalTime = 0, totalQuestions = 0, wrongAttempts = 0, level = 0;
    public int selCategory = 0, selGame = 0;
    public boolean soundEnabled = true;
    public ArrayList<String> details;
    public ArrayList<String> selectedAudioCategories;
    public boolean retryClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.verifyApp();
        if (AppUtils.appState == 0) {
            AppUtils.onVerificationFailed(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_audio_quiz_score);
        labels = getLabels();
        preferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);

        Intent intent = getIntent();
        score = intent.getFloatExtra("score", 0);
        totalTime = intent.getIntExtra("totalTime", 0);
        totalQuestions = intent.getIntExtra("totalQuestions", 0);
        wrongAttempts = intent.getIntExtra("wrongAttempts", 0);
        level = intent.getIntExtra("level", 1);
        selCategory = intent.getIntExtra("selCategory", 0);
        selGame = intent.getIntExtra("selGame", GAME_SOUND_CHAMP);
        soundEnabled = intent.getBooleanExtra("praticular_game_sound_set", true);
        details = intent.getStringArrayListExtra("details");
        selectedAudioCategories = intent.getStringArrayListExtra("select_audio_cat");

        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(labels.get("lblScoreCard"), true, toolbar);

        setLabelText(this, (TextView) findViewById(R.id.tv_score_text), labels.get("lblGameScore"));
        setLabelText(this, (TextView) findViewById(R.id.tv_totaltime_text), labels.get("lblGameScoreCardTotalTime"));
        setLabelText(this, (TextView) findViewById(R.id.tv_avgtime_text), labels.get("lblGameScoreCardAvgTime"));
        setLabelText(this, (TextView) findViewById(R.id.tv_wrongatempt_text), labels.get("lblGameWrongAtempt"));

        scoreText = (TextView) findViewById(R.id.tv_score);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        averageTimeText = (TextView) findViewById(R.id.tv_average_time);
        wrongAttemptsText = (TextView) findViewById(R.id.tv_wrong_attempts);
        retryButton = (ImageView) findViewById(R.id.btn_retry);
        backButton = (Button) findViewById(R.id.btn_back);

        scoreText.setText("" + Math.round(score));
        totalTimeText.setText(totalTime + " s");
        float averageTime = totalQuestions > 0 ? totalTime / (float) totalQuestions : 0;
        averageTimeText.setText(String.format(Locale.ENGLISH, "%.02f", averageTime) + " s");
        wrongAttemptsText.setText("" + wrongAttempts);
        setLabelText(this, backButton, labels.get("lblGameScoreCardBack"));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!retryClicked) {
                    retryClicked = true;
                    retryGame();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the finished audio game again with the same category, level, question count and
     * sound choice. The flag tells the game it was opened from the score card.
     */
    public void retryGame() {
        Intent intent = new Intent(this, selGame == GAME_SOUND_DICE ? AudioGameSample2.class : AudioGameSample1.class);
        preferences.edit().putBoolean("activity_call_by_scorecard", true).apply();
        intent.putExtra("selCategory", selCategory);
        intent.putExtra("selGame", selGame);
        intent.putExtra("level", level);
        intent.putExtra("totalQuestions", totalQuestions);
        intent.putExtra("praticular_game_sound_set", soundEnabled);
        intent.putExtra("select_audio_cat", selectedAudioCategories);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        retryClicked = false;
    }
}

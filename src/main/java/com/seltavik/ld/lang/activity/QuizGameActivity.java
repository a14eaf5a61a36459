package com.seltavik.ld.lang.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * A quiz game that a score card's retry starts with the extras selCategory, selGame, level,
 * totalQuestions and praticular_game_sound_set, after setting the pref activity_call_by_scorecard.
 */
public abstract class QuizGameActivity extends ActionBarHomeActivity {
    public int selCategory = 0;
    public int selGame = 0;
    public int level = 1;
    public int totalQuestions = 0;
    public boolean gameSoundSet = false;
    public boolean calledByScoreCard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selCategory = getIntent().getIntExtra("selCategory", 0);
        selGame = getIntent().getIntExtra("selGame", 0);
        level = getIntent().getIntExtra("level", 1);
        totalQuestions = getIntent().getIntExtra("totalQuestions", 0);
        gameSoundSet = getIntent().getBooleanExtra("praticular_game_sound_set", false);
        SharedPreferences preferences = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE);
        calledByScoreCard = preferences.getBoolean("activity_call_by_scorecard", false);
    }
}

package com.seltavik.ld.lang.activity;

/**
 * A quiz game that a score card's retry starts with the extras selCategory, selGame, level,
 * totalQuestions and praticular_game_sound_set, after setting the pref activity_call_by_scorecard.
 */
public abstract class QuizGameActivity extends ActionBarHomeActivity {
}

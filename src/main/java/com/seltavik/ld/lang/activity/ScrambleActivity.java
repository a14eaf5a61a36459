package com.seltavik.ld.lang.activity;

/**
 * Scramble game (game 4), restarted by a score card's retry (see QuizGameActivity).
 */
public class ScrambleActivity extends QuizGameActivity {
}

package com.seltavik.ld.lang.activity;

/**
 * Guess-the-word game (game 3), restarted by a score card's retry (see QuizGameActivity).
 */
public class GuessTheWordActivity extends QuizGameActivity {
}

package com.seltavik.ld.lang.activity;

/**
 * Picture quiz game (game 10), restarted by a score card's retry (see QuizGameActivity).
 */
public class ImageGame extends QuizGameActivity {
}

package com.seltavik.ld.lang.activity;

/**
 * Picture-for-word game (game 13), restarted by a score card's retry (see QuizGameActivity).
 */
public class TextImagesGameActivity extends QuizGameActivity {
}

package com.seltavik.ld.lang.activity;

/**
 * Word battle game (games 0 to 2), restarted by a score card's retry (see QuizGameActivity).
 */
public class WarOfWordsActivity extends QuizGameActivity {
}

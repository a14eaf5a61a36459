/*
 * Extends the common score card so that, once super.onCreate has built it, the toolbar names the
 * audio game and the retry button relaunches that game. retryGame copies the finished round's
 * settings from this screen's own intent and fields into a new intent. It sets the
 * activity_call_by_scorecard pref so the game reads the sound extra once, then closes the score
 * card.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltavik.ld.lang.polish.R;

/**
 * Score card of the audio games (Sound Champ, selGame 5, and Sound Dice, selGame 6): the score
 * card of the other games (score, times, answers, best scores, new-best badge, share), titled
 * with the audio game, whose retry starts the same audio game again with the same settings.
 */
public class AudioQuizScoreCardActivity extends ScoreCardActivity {

    public static final int GAME_SOUND_DICE = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have called finish; returning here keeps the toolbar and
        // listener code from touching views that were never set up.
        if (isFinishing()) {
            return;
        }
        setupToolbar(localStrings.get(selGame == GAME_SOUND_DICE ? "lblAudioGameSoundDIce" : "lblAudioGameSoundChamp"),
                true, findViewById(R.id.custom_toolbar));
        retryButton.setOnClickListener(v -> {
            // retryClicked makes only the first tap count, so fast double taps cannot start two
            // game screens before finish takes effect.
            if (!retryClicked) {
                retryClicked = true;
                retryGame();
            }
        });
    }

    /**
     * Starts the finished audio game again with the same categories, level, question count and
     * sound choice. The flag tells the game it was opened from the score card.
     */
    public void retryGame() {
        // Any selGame other than 6 reopens AudioGameSample1, so game 5 and any other value go
        // there.
        Intent intent = new Intent(this, selGame == GAME_SOUND_DICE ? AudioGameSample2.class : AudioGameSample1.class);
        preferencesEditor.putBoolean("activity_call_by_scorecard", true).apply();
        intent.putExtra("selCategory", selCategory);
        intent.putExtra("selGame", selGame);
        // The level falls back to 1 when this score card was opened without one.
        intent.putExtra("level", getIntent().getIntExtra("level", 1));
        intent.putExtra("totalQuestions", totalQuestions);
        intent.putExtra("praticular_game_sound_set", getIntent().getBooleanExtra("praticular_game_sound_set", true));
        intent.putExtra("select_audio_cat", getIntent().getStringArrayListExtra("select_audio_cat"));
        startActivity(intent);
        finish();
    }
}

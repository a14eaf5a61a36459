/*
 * Holds the game screen so the delayed step can run on it later; run only delegates to
 * AudioGameSample2.showNextQuestion, like the correct-match task.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

/**
 * Posted one second after the third wrong choice in the Sound Dice game: shows the next question (or the score
 * card after the last one).
 */
public class WrongMatchDelayTask implements Runnable {

    public final AudioGameSample2 game;

    public WrongMatchDelayTask(AudioGameSample2 activity) {
        game = activity;
    }

    @Override
    public void run() {
        AudioGameSample2.showNextQuestion(game);
    }
}

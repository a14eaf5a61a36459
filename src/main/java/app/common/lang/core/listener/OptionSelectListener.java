/*
 * Checks one select label against the game's current question and reports the outcome to static
 * AudioGameSample2 methods, which handle the match outcome and the move to the next question.
 */
package app.common.lang.core.listener;

import android.view.View;

import com.seltavik.ld.lang.activity.AudioGameSample2;
import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;

/**
 * Select label of one answer option of the Sound Dice game. The option whose audio file is the
 * question's audioFile is the match; any other is a wrong choice, counted only the first time that
 * label is picked in a question (a new listener is set for every question).
 */
public class OptionSelectListener implements View.OnClickListener {

    public final AudioGameSample2 game;
    public final ArrayList options;
    public final int index;
    /**
     * Set by the first wrong pick, so that pick sends 1 and later wrong picks on this label send
     * 0. A correct pick never sets it.
     */
    public boolean picked = false;

    public OptionSelectListener(AudioGameSample2 activity, ArrayList options, int optionIndex) {
        game = activity;
        this.options = options;
        index = optionIndex;
    }

    @Override
    public void onClick(View view) {
        // The option is turned into text before comparing, so the list may hold any objects whose
        // text form is the file name.
        if (String.valueOf(options.get(index)).equals(game.currentQuestion.audioFile)) {
            game.optionLabels[index].setBackgroundResource(R.drawable.right_answer_box);
            AudioGameSample2.onCorrectMatch(game);
        } else {
            game.optionLabels[index].setBackgroundResource(R.drawable.wrong_answer_box);
            AudioGameSample2.onWrongMatch(game, picked ? 0 : 1);
            picked = true;
        }
    }
}

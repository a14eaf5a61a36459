/*
 * Fixes OptionSelectListener to slot 1, so the match check and wrong-pick counting come from the
 * base class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Select label of the second answer option (index 1) of the Sound Dice game.
 */
public class SecondOptionSelectListener extends OptionSelectListener {

    public SecondOptionSelectListener(AudioGameSample2 activity, ArrayList options) {
        super(activity, options, 1);
    }
}

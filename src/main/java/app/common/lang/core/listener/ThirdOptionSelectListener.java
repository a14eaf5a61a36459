/*
 * Fixes OptionSelectListener to slot 2, so the match check and wrong-pick counting come from the
 * base class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Select label of the third answer option (index 2) of the Sound Dice game.
 */
public class ThirdOptionSelectListener extends OptionSelectListener {

    public ThirdOptionSelectListener(AudioGameSample2 activity, ArrayList options) {
        super(activity, options, 2);
    }
}

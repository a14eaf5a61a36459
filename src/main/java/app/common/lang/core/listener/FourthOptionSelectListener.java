/*
 * Fixes OptionSelectListener to slot 3, so the match check and wrong-pick counting come from the
 * base class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Select label of the fourth answer option (index 3) of the Sound Dice game.
 */
public class FourthOptionSelectListener extends OptionSelectListener {

    public FourthOptionSelectListener(AudioGameSample2 activity, ArrayList options) {
        super(activity, options, 3);
    }
}

/*
 * Fixes OptionSelectListener to slot 0, so the match check and wrong-pick counting come from the
 * base class.
 */
package app.common.lang.core.listener;

import com.seltavik.ld.lang.activity.AudioGameSample2;

import java.util.ArrayList;

/**
 * Select label of the first answer option (index 0) of the Sound Dice game.
 */
public class FirstOptionSelectListener extends OptionSelectListener {

    public FirstOptionSelectListener(AudioGameSample2 activity, ArrayList options) {
        super(activity, options, 0);
    }
}

/*
 * Connects the repeat and pitch panel views to whichever turbo player this bar was built for.
 * Every setter writes to controller when it is set and otherwise to ralbeLio, so one of the two
 * must be non-null. The constructors leave the panel view fields null (repeatTimesLayout,
 * repeatButton, the five counts, pitchLayout, pitchSeekBar, pitchLabel); the host must assign them
 * before any click or collapse call reaches this object. The label handlers show the matching
 * label as a toast, and the five count handlers all go through selectRepeatTimes.
 */
package app.turbo.play;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;

import app.language.AppUtils;
import app.ralbelio.RalbeLioActivity;

import java.util.HashMap;

/**
 * The repeat and pitch panels under the turbo play bar. The repeat panel sets how often each
 * word is played and whether the whole list starts over at its end; the pitch panel sets the
 * playback speed. It serves either turbo player: the word table's (controller) or the word
 * grid's (ralbeLio); the other reference stays null. The host binds the panel views after
 * construction.
 */
public class ControlBar {

    public Activity activity;
    public RalbeLioController controller;
    public RalbeLioActivity ralbeLio;
    public ImageView repeatIcon, repeatArrow, pitchIcon;
    /**
     * Taken from getLabels at construction; a missing key yields null.
     */
    public HashMap<String, String> labels;
    public LinearLayout repeatTimesLayout;
    public TextView repeatLabel;
    public ImageView repeatButton;
    public TextView repeatTimesLabel;
    public TextView repeatOne, repeatTwo, repeatThree, repeatFour, repeatFive;
    public LinearLayout pitchLayout;
    public SeekBar pitchSeekBar;
    public TextView pitchLabel;

    public ControlBar(Activity activity, ImageView repeatIcon, ImageView repeatArrow, ImageView pitchIcon, RalbeLioController controller) {
        this(activity, repeatIcon, repeatArrow, pitchIcon);
        this.controller = controller;
    }

    public ControlBar(Activity activity, ImageView repeatIcon, ImageView repeatArrow, ImageView pitchIcon, RalbeLioActivity ralbeLio) {
        this(activity, repeatIcon, repeatArrow, pitchIcon);
        this.ralbeLio = ralbeLio;
    }

    /**
     * Shared set-up for both public constructors, each of which then sets exactly one player.
     */
    private ControlBar(Activity activity, ImageView repeatIcon, ImageView repeatArrow, ImageView pitchIcon) {
        this.activity = activity;
        this.repeatIcon = repeatIcon;
        this.repeatArrow = repeatArrow;
        this.pitchIcon = pitchIcon;
        labels = ActionBarHomeActivity.getLabels();
    }

    public void onRepeatLabelClick(View view) {
        AppUtils.showToast(activity, labels.get("lblRalbeLioRepeat"));
    }

    public void onRepeatTimesLabelClick(View view) {
        AppUtils.showToast(activity, labels.get("lblRalbeLioRepeatTime"));
    }

    public void onPitchLabelClick(View view) {
        AppUtils.showToast(activity, labels.get("lblPitch"));
    }

    /**
     * Turns starting over at the end of the list on or off.
     */
    public void onRepeatButtonClick(View view) {
        boolean repeatList;
        if (controller != null) {
            // The chained assignment flips the player's flag and keeps the new value for the icon;
            // for example, false becomes true and btn_repeat_on is shown.
            repeatList = controller.repeatAll = !controller.repeatAll;
        } else {
            repeatList = ralbeLio.isRepeatingList = !ralbeLio.isRepeatingList;
        }
        repeatButton.setImageDrawable(AppCompatResources.getDrawable(activity,
                repeatList ? R.drawable.btn_repeat_on : R.drawable.btn_repeat_off));
    }

    /**
     * Sets how many times each word is played (1 to 5) and marks the chosen count.
     */
    public void selectRepeatTimes(int times) {
        if (controller != null) {
            controller.maxRepeat = times;
        } else {
            ralbeLio.repeatTimes = times;
        }
        // Index i shows count i + 1. With times 3, only repeatThree is selected and the other four
        // are reset to the plain spinner background; a value outside 1 to 5 is still stored but
        // selects none.
        TextView[] counts = {repeatOne, repeatTwo, repeatThree, repeatFour, repeatFive};
        for (int i = 0; i < counts.length; i++) {
            boolean chosen = i + 1 == times;
            counts[i].setSelected(chosen);
            counts[i].setBackground(AppCompatResources.getDrawable(activity,
                    chosen ? R.drawable.spinner_selected : R.drawable.spinner));
        }
    }

    public void onRepeatOneClick(View view) {
        selectRepeatTimes(1);
    }

    public void onRepeatTwoClick(View view) {
        selectRepeatTimes(2);
    }

    public void onRepeatThreeClick(View view) {
        selectRepeatTimes(3);
    }

    public void onRepeatFourClick(View view) {
        selectRepeatTimes(4);
    }

    public void onRepeatFiveClick(View view) {
        selectRepeatTimes(5);
    }

    /**
     * Closes (true) or opens (false) the repeat panel and records whether it is open.
     */
    public void collapseRepeatPanel(boolean collapse) {
        // GONE also removes the panel's space from the layout.
        repeatTimesLayout.setVisibility(collapse ? View.GONE : View.VISIBLE);
        // repeatArrow may be null and is checked; repeatTimesLayout is not checked and must be
        // bound.
        if (repeatArrow != null) {
            // The arrow points up (180) while the panel is open and down (0) while it is closed.
            repeatArrow.setRotation(collapse ? 0f : 180f);
        }
        if (controller != null) {
            // Stores the open state on the player, not in this bar.
            controller.repeatPanelOpen = !collapse;
        } else {
            ralbeLio.repeatPanelOpen = !collapse;
        }
    }

    /**
     * Closes (true) or opens (false) the pitch panel and records whether it is open.
     */
    public void collapsePitchPanel(boolean collapse) {
        // The pitch panel has no arrow, so only its visibility and the player flag change.
        pitchLayout.setVisibility(collapse ? View.GONE : View.VISIBLE);
        if (controller != null) {
            controller.pitchPanelOpen = !collapse;
        } else {
            ralbeLio.pitchPanelOpen = !collapse;
        }
    }
}

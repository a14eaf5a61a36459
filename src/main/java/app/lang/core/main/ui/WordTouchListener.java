/*
 * Touch listener on the word cells. Before a touch reaches the cell, it folds away the turbo
 * player's open pitch or repeat panel, and it never consumes the event.
 */
package app.lang.core.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.seltavik.ld.lang.activity.PotpurriTableActivity;

import app.turbo.play.RalbeLioController;

/**
 * Touch on a word cell of the word table (a translation or a base-language word): closes an open
 * repeat or pitch panel and lets the touch go on to the cell's click listener.
 */
public class WordTouchListener implements View.OnTouchListener {

    public final PotpurriTableActivity table;

    public WordTouchListener(PotpurriTableActivity table) {
        this.table = table;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RalbeLioController player = table.turboPlayer;
        // With no player or no control bar there is nothing to close.
        if (player != null && player.controlBar != null) {
            // Each panel is checked separately, so both are closed when both are open.
            if (player.pitchPanelOpen) {
                player.controlBar.collapsePitchPanel(true);
            }
            if (player.repeatPanelOpen) {
                player.controlBar.collapseRepeatPanel(true);
            }
        }
        // Returning false leaves the event unconsumed, so the cell's click listener still fires on
        // the same tap.
        return false;
    }
}

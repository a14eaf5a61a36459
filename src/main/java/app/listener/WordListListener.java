/*
 * Lets word-list rows reach the screen that shows them, for list refresh, speech practice,
 * snackbars, selection, stopping recognition and playback speed, without the adapter knowing the
 * screen's class.
 */
package app.listener;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Callbacks from the rows of a word list (WordListAdapter) to the screen that shows it.
 */
public interface WordListListener {

    /** The list changed (for example a favourite was removed). */
    void onWordsUpdated();

    /** Start speaking practice: the user should say word; micImage is the row's microphone. */
    void onMicClicked(String word, ImageView micImage);

    void showSnackbar(String msg, boolean isLong);

    /** Stop any running speech recognition. */
    void cancelListener();

    int getCurrentPosition();

    void onItemSelected(int position);

    /** Apply the screen's playback speed to a row's player. */
    void applyPlaybackSpeed(MediaPlayer mediaPlayer);
}

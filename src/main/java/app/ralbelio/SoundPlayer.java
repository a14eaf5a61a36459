/*
 * Plays a one-shot sound on each call, each with its own MediaPlayer, so calls that overlap play
 * at the same time.
 */
package app.ralbelio;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays short sound effects from res/raw. */
public class SoundPlayer {

    private final Context context;

    public SoundPlayer(Context context) {
        // Keeps the application context, so the player does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Plays the raw resource once; the player is released when it ends. */
    public void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        // MediaPlayer.create returns null when the resource cannot be prepared, and the sound is
        // then skipped without an error.
        if (player == null) {
            return;
        }
        // The listener is set before start, so the player is released once playback completes.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}

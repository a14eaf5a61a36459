/*
 * Binds the right picture of a picture-for-word question to the image-question logic and, after
 * holding the countdowns, turns a failed load into an exit-or-continue prompt.
 */
package app.quiz.screen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

/**
 * The right picture of a question in the picture-for-word game (TextImagesGameActivity); it is
 * loaded under the Picasso tag "TextImageGametag", which its timeout cancels.
 */
public class RightPictureController extends ImageQuestionController {
    /**
     * Identical to LeftPictureController.TAG, so Picasso.cancelTag from either controller stops
     * both pictures' requests.
     */
    public static final String TAG = "TextImageGametag";
    public boolean timerRunning = false;

    public RightPictureController(Activity activity, ImageView pictureView, View contentView, TextView timerText) {
        super(activity, TAG, pictureView, contentView, timerText);
    }

    /**
     * The picture could not be loaded: the user may leave the screen or go on without it.
     */
    public static void handleFailure(RightPictureController owner) {
        owner.onLoadFailed();
        // onLoadFailed has already run, so the countdowns are held and any partner is silenced
        // when the prompt appears.
        owner.showPrompt(owner.activity.getString(R.string.quiz_image_failed),
                owner.activity.getString(R.string.quiz_exit), new TextExitDialogClickListener(owner),
                owner.activity.getString(R.string.quiz_continue), new TextResetDialogClickListener(owner));
    }
}

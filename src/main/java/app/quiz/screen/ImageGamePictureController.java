/*
 * Wraps the single picture of a picture-quiz question in the shared image-question logic, fixes
 * its Picasso tag, and turns a failed load into a two-button prompt.
 */
package app.quiz.screen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

/**
 * The question's picture in the picture quiz game (ImageGame); it is loaded under the Picasso tag
 * "ImageGametag", which its timeout cancels.
 */
public class ImageGamePictureController extends ImageQuestionController {
    public static final String TAG = "ImageGametag";

    public ImageGamePictureController(Activity activity, ImageView pictureView, View contentView, TextView timerText) {
        super(activity, TAG, pictureView, contentView, timerText);
    }

    /**
     * The picture could not be loaded: the user may leave the screen or go on without it.
     */
    public static void handleFailure(ImageGamePictureController owner) {
        owner.onLoadFailed();
        // onLoadFailed must run first. It holds both countdowns and stops any partner load before
        // showPrompt sets isDialogShowing, after which this controller's load callbacks stop
        // acting.
        owner.showPrompt(owner.activity.getString(R.string.quiz_image_failed),
                owner.activity.getString(R.string.quiz_exit), new QuitDialogClickListener(owner),
                owner.activity.getString(R.string.quiz_continue), new ResetDialogClickListener(owner));
    }
}

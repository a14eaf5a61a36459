/*
 * Shared base for the picture controllers: load hides the picture and the answer area, starts a
 * tagged Picasso load and posts a timeout. A listener then either calls showContent, which
 * withdraws the timeout, or reaches onLoadFailed, which records the failure, holds the countdowns
 * and silences the partner. Each load resets loadState, loadFinished and imageLoaded, which the
 * listener classes then write.
 */
package app.quiz.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ld.lang.activity.QuizGameActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.language.AppUtils;

import java.io.File;

/**
 * A question of a quiz game whose picture is loaded with Picasso under the screen's tag. The
 * answer area is shown once the picture is there; a failure is handled by the screen's
 * handleFailure, which holds the game's countdown until the user leaves or goes on.
 */
public abstract class ImageQuestionController extends QuizScreenController {
    /** Milliseconds a picture may take to load before the load counts as failed. */
    public static final long LOAD_TIMEOUT_MS = 10000L;

    /**
     * Picasso tag of every request this controller starts; cancelTag with it stops them, and it
     * also stops any other controller's requests that use the same string.
     */
    public final String picassoTag;
    public ImageView pictureView;
    public View contentView;
    /** 0 while loading, 1 loaded, 2 failed. */
    public int loadState = 0;
    public boolean loadFinished = false;
    public boolean imageLoaded = false;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread, the same thread on which
     * Picasso delivers into() callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Loads another picture of the same question; its load stops when this one fails. */
    public ImageQuestionController partner;

    public ImageQuestionController(Activity activity, String picassoTag, ImageView pictureView, View contentView, TextView timerText) {
        super(activity, timerText);
        this.picassoTag = picassoTag;
        this.pictureView = pictureView;
        this.contentView = contentView;
    }

    /** The picture of a word (its image name) in the image package. */
    public static File pictureFile(Context context, String image) {
        // The path is joined as plain text: with extractionPath "pkg/" and image "cat" it gives
        // "pkg/images/cat.png", so the stored path must end with a separator; a missing preference
        // yields the relative "images/cat.png".
        return new File(context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("extractionPath", "") + "images/" + image + ".png");
    }

    /**
     * Loads a question's picture into pictureView; the answer area and the picture stay hidden until
     * the callback shows them, and timeout reports a load that has not ended in time.
     */
    public void load(File picture, Callback callback, Runnable timeout) {
        // Drops a timeout still pending from the previous question, so at most one is ever queued
        // on this handler.
        handler.removeCallbacksAndMessages(null);
        isDialogShowing = false;
        loadState = 0;
        loadFinished = false;
        imageLoaded = false;
        pictureView.setVisibility(View.INVISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        Picasso.get().load(picture).tag(picassoTag).into(pictureView, callback);
        handler.postDelayed(timeout, LOAD_TIMEOUT_MS);
    }

    /**
     * The picture is there: the answer area is shown and the timeout is no longer needed.
     */
    public void showContent() {
        handler.removeCallbacksAndMessages(null);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the load as failed and stops the question's countdown until the user decides.
     */
    public void onLoadFailed() {
        loadState = 2;
        handler.removeCallbacksAndMessages(null);
        stopCountdown();
        if (partner != null) {
            // The question's dialog stands for both pictures: the other's callbacks wait for it.
            partner.isDialogShowing = true;
            partner.loadFinished = true;
            partner.handler.removeCallbacksAndMessages(null);
            Picasso.get().cancelTag(partner.picassoTag);
        }
    }

    /** Holds the game's countdown too. */
    @Override
    public void stopCountdown() {
        // The cast requires activity to be a QuizGameActivity; any other Activity throws
        // ClassCastException here.
        super.stopCountdown();
        ((QuizGameActivity) activity).countdown.stopCountdown();
    }

    @Override
    public void cancel() {
        // super.cancel calls this class's stopCountdown, so the game's countdown stops too; the
        // handler and Picasso cleanup follow.
        super.cancel();
        handler.removeCallbacksAndMessages(null);
        Picasso.get().cancelTag(picassoTag);
    }
}

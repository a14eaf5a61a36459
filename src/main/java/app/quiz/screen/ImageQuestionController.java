package app.quiz.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * A question whose picture is loaded with Picasso under the screen's tag. The answer area stays
 * hidden until the picture is there; a failure, or no answer within LOAD_TIMEOUT_MS, is handled
 * by the screen's handleFailure.
 */
public abstract class ImageQuestionController extends QuizScreenController {
    public static final long LOAD_TIMEOUT_MS = 15000L;

    public final String picassoTag;
    public ImageView adView;
    public View contentView;
    /** 0 while loading, 1 loaded, 2 failed. */
    public int loadState = 0;
    public boolean loadFinished = false;
    public boolean imageLoaded = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timeoutRunnable;

    public ImageQuestionController(Activity activity, String picassoTag, ImageView adView, View contentView, TextView timerText) {
        super(activity, timerText);
        this.picassoTag = picassoTag;
        this.adView = adView;
        this.contentView = contentView;
    }

    public void loadImage(String url) {
        loadState = 0;
        loadFinished = false;
        imageLoaded = false;
        adView.setVisibility(View.INVISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
        Picasso.get().load(url).tag(picassoTag).into(adView, createLoadCallback());
        timeoutRunnable = createTimeoutRunnable();
        handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS);
    }

    public abstract Callback createLoadCallback();

    public abstract Runnable createTimeoutRunnable();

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
    }

    @Override
    public void cancel() {
        super.cancel();
        handler.removeCallbacksAndMessages(null);
        Picasso.get().cancelTag(picassoTag);
    }
}

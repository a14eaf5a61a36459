package app.quiz.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * A question whose picture is loaded with Picasso under the screen's tag. The answer area is shown
 * once the picture is there; a failure is handled by the screen's handleFailure.
 */
public abstract class ImageQuestionController extends QuizScreenController {
    public final String picassoTag;
    public ImageView adView;
    public View contentView;
    /** 0 while loading, 1 loaded, 2 failed. */
    public int loadState = 0;
    public boolean loadFinished = false;
    public boolean imageLoaded = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ImageQuestionController(Activity activity, String picassoTag, ImageView adView, View contentView, TextView timerText) {
        super(activity, timerText);
        this.picassoTag = picassoTag;
        this.adView = adView;
        this.contentView = contentView;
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
    }

    @Override
    public void cancel() {
        super.cancel();
        handler.removeCallbacksAndMessages(null);
        Picasso.get().cancelTag(picassoTag);
    }
}

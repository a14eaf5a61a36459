package app.quiz.screen;

import android.util.Log;

import e.g.b.u;

public class ImageTimeoutRunnable implements Runnable {
    public final BannerAdController owner;

    public ImageTimeoutRunnable(final BannerAdController owner) {
        this.owner = owner;
    }

    /**
     * Reports a failure only when no load callback has set loadFinished before this runs.
     */
    @Override
    public void run() {
        Log.d("Handler", "Running Handler");
        if (!this.owner.loadFinished) {
            u.e().b("ImageGametag");
            BannerAdController.handleFailure(this.owner);
        }
    }
}

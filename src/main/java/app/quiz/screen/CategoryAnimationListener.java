/*
 * Animator callbacks for the fade on a tapped category: the fragment's animating flag is true
 * while the fade runs, and the prepared words-screen intent is started when it ends.
 */
package app.quiz.screen;

import android.animation.Animator;
import android.content.Intent;

public class CategoryAnimationListener implements Animator.AnimatorListener {
    public final CategoryFragment fragment;
    public final Intent intent;

    public CategoryAnimationListener(final CategoryFragment fragment, final Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    public void onAnimationCancel(final Animator animator) {
    }

    public void onAnimationEnd(final Animator animator) {
        // Hands the prepared intent to the fragment once the fade has run.
        this.fragment.startActivity(this.intent);
        // Cleared only after the activity has been started, so the flag covers the whole launch.
        this.fragment.animating = false;
    }

    public void onAnimationRepeat(final Animator animator) {
    }

    public void onAnimationStart(final Animator animator) {
        // Set when the set actually starts rather than when it is built, so the flag tracks the
        // running fade.
        this.fragment.animating = true;
    }
}

/*
 * Fragment for a guided picture round. onViewCreated fills up to six option views from drafts and
 * hides the rest, loads picture with Picasso, and shows a GuideView on the picture whose listener
 * is a GameClickHandler over this fragment. The host must set picture, answers, drafts and,
 * optionally, onRoundEnd before the view is created. The timer, selection and coordinate fields
 * are shared with GameClickHandler and GameTimerTask, which drive the clock and call onTimeUp.
 * onDestroyView sets isCancelled and cancels the timer.
 */
package app.quiz.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.polish.R;
import com.squareup.picasso.Picasso;

import app.ralbelio.SoundPlayer;
import app.wordlist.Draft;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * Guided round of the picture game: a guide first points at the picture, then at the option that
 * names it; picking that option scores it and starts the round's clock (GameClickHandler,
 * GameTimerTask). Each option shows the label of a Draft; the Draft whose answer is the right one
 * names the right option. The host gives the picture, answers and drafts before the screen is
 * added, and onRoundEnd goes on with its game when the clock has run out.
 */
public class GameScreen extends Fragment {
    public Activity activity;
    public HashMap<String, String> labels;
    public GuideView.Builder guideBuilder;
    public GuideView guideView;
    /** The answer slot(s); index 0 takes the picked option. */
    public View[] optionButtons;
    public TextView[] optionViews;
    public List<String> answers = new ArrayList<>();
    public List<Draft> drafts = new ArrayList<>();
    public String selectedAnswer;
    public int selectedOptionId;
    public TextView selectedView;
    /**
     * startX, startY, endX and endY are window coordinates that CelebrationView.onDraw reads every
     * frame, so they must be set before one is attached.
     */
    public int originX, originY, buttonWidth, buttonHeight, endX, endY, startX, startY;
    public boolean isAnswered = false;
    public int attemptCount = 0;
    public ViewGroup container;
    public Timer gameTimer;
    /**
     * Starts true, and onTimeUp sets it true again when the clock runs out.
     */
    public boolean isWaiting = true;
    public boolean isCancelled = false;
    /**
     * Round length in seconds; onViewCreated resets remainingSeconds to it and shows it in
     * timerText.
     */
    public int totalSeconds = 30;
    public int remainingSeconds = 30;
    public TextView timerText;
    public boolean soundEnabled = true;
    public SoundPlayer soundPlayer;
    public File picture;
    public Runnable onRoundEnd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so that onViewCreated can read preferences, create the sound player and
        // build the guide with it.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.container = view.findViewById(R.id.game_container);
        this.timerText = view.findViewById(R.id.tv_timer);
        // This layout has one answer slot, so index 0 is the only slot.
        this.optionButtons = new View[] { view.findViewById(R.id.btn_answer) };
        this.optionViews = new TextView[] {
                view.findViewById(R.id.tv_option_a),
                view.findViewById(R.id.tv_option_b),
                view.findViewById(R.id.tv_option_c),
                view.findViewById(R.id.tv_option_d),
                view.findViewById(R.id.tv_option_e),
                view.findViewById(R.id.tv_option_f) };
        this.labels = ActionBarHomeActivity.getLabels();
        // Sound defaults to on when the preference has not been stored.
        this.soundEnabled = this.activity.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getBoolean("sound", true);
        this.soundPlayer = new SoundPlayer(this.activity);
        // The clock goes back to the full round on every view creation, for example to 30 after
        // returning to the screen.
        this.remainingSeconds = this.totalSeconds;
        this.timerText.setText(Integer.toString(this.remainingSeconds));
        ImageView image = view.findViewById(R.id.image1);
        // The tag ties this load to ImageGamePictureController.TAG, so Picasso can pause or cancel
        // it by that tag.
        Picasso.get().load(this.picture).tag(ImageGamePictureController.TAG).into(image);
        for (int i = 0; i < this.optionViews.length; i++) {
            // With four drafts, options a to d show their labels and e and f are emptied and
            // hidden. Drafts beyond six are never shown.
            this.optionViews[i].setText(i < this.drafts.size() ? this.drafts.get(i).label : "");
            this.optionViews[i].setVisibility(i < this.drafts.size() ? View.VISIBLE : View.GONE);
        }
        // The guide's title comes from labels under lblHintFirst. GameClickHandler receives the
        // guide's dismissal and carries the round on.
        this.guideBuilder = new GuideView.Builder(this.activity).setTitle(this.labels.get("lblHintFirst"))
                .setTargetView(image).setGuideListener(new GameClickHandler(this));
        this.guideView = this.guideBuilder.build();
        this.guideView.show();
    }

    /**
     * Plays the right or wrong sound when sound is on.
     */
    public void showResult(boolean correct) {
        // Silent when the preference is off or there is no player.
        if (this.soundEnabled && this.soundPlayer != null) {
            this.soundPlayer.play(correct ? R.raw.right : R.raw.wrong);
        }
    }

    /**
     * The round's clock ran out: the clock stops and no option can be picked any more.
     */
    public static void onTimeUp(GameScreen owner) {
        // gameTimer is null if the round's clock never started.
        if (owner.gameTimer != null) {
            owner.gameTimer.cancel();
        }
        owner.isWaiting = true;
        // The display is set to 0 whatever the last tick showed.
        owner.timerText.setText("0");
        for (TextView option : owner.optionViews) {
            option.setEnabled(false);
        }
        // onRoundEnd runs after every option is disabled, so the host continues from a locked
        // round. Null means no follow-up.
        if (owner.onRoundEnd != null) {
            owner.onRoundEnd.run();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping the timer here keeps ticks from touching views that are being destroyed.
        this.isCancelled = true;
        if (this.gameTimer != null) {
            this.gameTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * A dot that flies from the picked option (startX, startY) to the answer slot (endX, endY),
     * both in window coordinates, and then removes itself.
     */
    public class CelebrationView extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final int[] offset = new int[2];
        /**
         * Runs from 0 to 1 over the 600 ms animation.
         */
        public float progress = 0f;

        public CelebrationView(Context context) {
            super(context);
            // Filling the parent lets the dot be drawn anywhere inside it.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The animation starts on attach, so adding the view to a layout is all it takes to
            // play it.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600L);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view removes itself from its parent when the animation ends, so callers
                    // need not remove it.
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(CelebrationView.this);
                    }
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Subtracting the view's own window position turns window coordinates into canvas
            // coordinates. With start 100, end 300, progress 0.5 and the view at x 20, the dot is
            // drawn at 180.
            getLocationInWindow(offset);
            float x = startX + (endX - startX) * progress - offset[0];
            float y = startY + (endY - startY) * progress - offset[1];
            // The radius is 12 dp converted to pixels by screen density, so 36 px at density 3.
            canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
        }
    }
}

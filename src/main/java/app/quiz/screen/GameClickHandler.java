/*
 * Drives a two-step guided hint on the game screen; GuideView calls onDismiss each time a guide
 * bubble is closed. Closing the bubble on image1 picks the first answer, marks the matching draft
 * verified and points the guide at the option that shows that draft's label. Closing the bubble on
 * that option plays the answer as if the user had chosen it: it measures the first option button
 * and the chosen option, shows the result, adds a celebration view and starts the game timer. Any
 * other dismissal, and also the image1 one, ends by building and showing the guide again.
 */
package app.quiz.screen;

import android.view.View;
import android.widget.TextView;

import com.seltavik.ld.lang.polish.R;

import app.wordlist.Draft;

import java.util.Timer;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class GameClickHandler implements GuideView.GuideListener {
    public final GameScreen owner;

    public GameClickHandler(final GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final View view) {
        if (view.getId() == R.id.image1) {
            this.owner.guideBuilder.setTitle(this.owner.labels.get("lblHintSecond"));
            // The first option button turns yellow while the hint points at the answer.
            this.owner.optionButtons[0].setBackgroundDrawable(this.owner.activity.getResources().getDrawable(R.drawable.custom_bg_yellow));
            // The answers list must hold at least one entry here.
            this.owner.selectedAnswer = this.owner.answers.get(0);
            final String selectedAnswer = this.owner.selectedAnswer;
            String label = null;
            for (int i = 0; i < this.owner.drafts.size(); ++i) {
                final Draft draft = this.owner.drafts.get(i);
                // Only the first draft whose answer matches is taken and marked verified. If none
                // matches, label stays null, no option matches below, and selectedOptionId keeps
                // its old value.
                if (selectedAnswer.equals(draft.answer)) {
                    label = draft.label;
                    draft.verified = true;
                    break;
                }
            }
            // Finds the option showing the answer and remembers its view id.
            TextView selectedView = null;
            for (int j = 0; j < this.owner.optionViews.length; ++j) {
                if (this.owner.optionViews[j].getText().toString().equals(label)) {
                    selectedView = this.owner.optionViews[j];
                    int optionId = R.id.tv_option_a;
                    // Position j maps to its option id: 0 keeps tv_option_a, and 1 to 5 give b to
                    // f.
                    switch (j) {
                        case 1:
                            optionId = R.id.tv_option_b;
                            break;
                        case 2:
                            optionId = R.id.tv_option_c;
                            break;
                        case 3:
                            optionId = R.id.tv_option_d;
                            break;
                        case 4:
                            optionId = R.id.tv_option_e;
                            break;
                        case 5:
                            optionId = R.id.tv_option_f;
                            break;
                    }
                    this.owner.selectedOptionId = optionId;
                    break;
                }
            }
            // selectedView stays null when no option's text equals the label.
            this.owner.guideBuilder.setTargetView(selectedView);
            // This result is not kept; the code after the if block builds the guide again and
            // shows it.
            this.owner.guideBuilder.build();
        } else if (view.getId() == this.owner.selectedOptionId) {
            final int[] location = new int[2];
            this.owner.optionButtons[0].getLocationInWindow(location);
            this.owner.originX = location[0];
            this.owner.originY = location[1];
            this.owner.buttonWidth = this.owner.optionButtons[0].getWidth();
            this.owner.buttonHeight = this.owner.optionButtons[0].getHeight();
            // endX is the right edge of the first button, and endY lifts its top by three quarters
            // of its height using integer division: originY 800 and height 100 give 800 - (100 -
            // 25) = 725.
            this.owner.endX = this.owner.originX + this.owner.buttonWidth;
            this.owner.endY = this.owner.originY - (this.owner.buttonHeight - this.owner.buttonHeight / 4);
            this.owner.selectedView = this.owner.getView().findViewById(this.owner.selectedOptionId);
            // The location and origin fields are reused for the selected option. The start point is
            // that option's top-left corner, raised by its own height.
            this.owner.selectedView.getLocationInWindow(location);
            this.owner.originX = location[0];
            this.owner.originY = location[1];
            this.owner.buttonWidth = this.owner.selectedView.getWidth();
            this.owner.buttonHeight = this.owner.selectedView.getHeight();
            this.owner.startX = this.owner.originX;
            this.owner.startY = this.owner.originY - this.owner.buttonHeight;
            this.owner.optionButtons[0].setAnimation(null);
            // The chosen option and the first button are disabled so they take no more taps.
            this.owner.selectedView.setEnabled(false);
            this.owner.isAnswered = true;
            this.owner.showResult(true);
            ++this.owner.attemptCount;
            this.owner.optionButtons[0].setEnabled(false);
            this.owner.optionButtons[0].setClickable(false);
            // CelebrationView is an inner class of GameScreen, hence the owner.new form.
            this.owner.container.addView(this.owner.new CelebrationView(this.owner.activity));
            this.owner.selectedView.setBackgroundDrawable(this.owner.activity.getResources().getDrawable(R.drawable.custom_bg_green));
            this.owner.optionButtons[0].setBackgroundDrawable(this.owner.activity.getResources().getDrawable(R.drawable.custom_bg_green));
            this.owner.selectedView.setTextColor(this.owner.activity.getResources().getColor(R.color.white));
            // A new Timer runs GameTimerTask first after 500 ms and then every second.
            this.owner.gameTimer = new Timer();
            this.owner.gameTimer.scheduleAtFixedRate(new GameTimerTask(this.owner), 500L, 1000L);
            this.owner.isWaiting = false;
            // Returning skips the guide rebuild below, so the walkthrough ends here.
            return;
        }
        this.owner.guideView = this.owner.guideBuilder.build();
        this.owner.guideView.show();
    }
}

package app.turbo.play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seltavik.ld.lang.polish.R;

import app.subscription.view.SubscriptionViewModel;

/**
 * View binding of the subscription plan row (layout subscription_item): its views, and the
 * variables position and viewModel; a tap on the card asks the view model to buy that plan.
 */
public class SubscriptionItemBinding {
    public final View root;
    public final CardView subscriptionCardView;
    public final TextView subscriptionTitle;
    public final TextView subscriptionPrice;
    public final TextView subscriptionDuration;
    public final TextView subscriptionDescription;
    public final TextView subscriptionBoughtAlreadyText;
    public final View subscriptionBoughtAlreadyBackgroundColor;
    public final View subscriptionVisibilityView;
    public final LinearLayout subscriptionCardViewLL;
    public final LinearLayout subscriptionRenewCancelStateLL;
    public final TextView subscriptionRenewCancelStateText;
    public int position;
    public SubscriptionViewModel viewModel;

    public SubscriptionItemBinding(View root) {
        this.root = root;
        subscriptionCardView = root.findViewById(R.id.subscription_card_view);
        subscriptionTitle = root.findViewById(R.id.subscription_title);
        subscriptionPrice = root.findViewById(R.id.subscription_price);
        subscriptionDuration = root.findViewById(R.id.subscription_duration);
        subscriptionDescription = root.findViewById(R.id.subscription_description);
        subscriptionBoughtAlreadyText = root.findViewById(R.id.subscription_bought_already_text);
        subscriptionBoughtAlreadyBackgroundColor = root.findViewById(R.id.subscription_bought_already_background);
        subscriptionVisibilityView = root.findViewById(R.id.subscription_visibility_view);
        subscriptionCardViewLL = root.findViewById(R.id.subscription_card_view_ll);
        subscriptionRenewCancelStateLL = root.findViewById(R.id.subscription_renew_cancel_state_ll);
        subscriptionRenewCancelStateText = root.findViewById(R.id.subscription_renew_cancel_state_text);
    }

    public static SubscriptionItemBinding bind(View root) {
        return new SubscriptionItemBinding(root);
    }

    public View getRoot() {
        return root;
    }

    public void setPosition(int position) {
        this.position = position;
        executePendingBindings();
    }

    public void setViewModel(SubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
        executePendingBindings();
    }

    /**
     * Applies the variables to the views: the card buys the plan at position.
     */
    public void executePendingBindings() {
        final SubscriptionViewModel model = viewModel;
        final int pos = position;
        subscriptionCardView.setOnClickListener(model == null ? null : v -> model.onPlanClicked(pos));
        subscriptionRenewCancelStateLL.setOnClickListener(model == null ? null : v -> model.onPlanClicked(pos));
    }
}

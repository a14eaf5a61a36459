/*
 * Hand-made binding for one plan card. The constructor looks up every child view once. The two
 * variables position and viewModel reach the views through executePendingBindings, which each
 * setter calls at once. The order of setPosition and setViewModel therefore doesn't matter; after
 * both calls the listeners match both values. Only the click listeners of the card and of the
 * renew/cancel row are set here; texts and visibilities are not.
 */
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
    public final CardView _CardView;
    public final TextView SubscriptionTitle;
    public final TextView SubscriptionPrice;
    public final TextView SubscriptionDuration;
    public final TextView SubscriptionDescription;
    public final TextView SubscriptionBoughtAlreadyText;
    public final View SubscriptionBoughtAlreadyBackgroundColor;
    public final View SubscriptionVisibilityView;
    public final LinearLayout SubscriptionCardViewLL;
    public final LinearLayout SubscriptionRenewCancelStateLL;
    public final TextView SubscriptionRenewCancelStateText;
    /**
     * Defaults to 0 until setPosition is called.
     */
    public int position;
    public SubscriptionViewModel viewModel;

    public SubscriptionItemBinding(View root) {
        this.root = root;
        _CardView = root.findViewById(R.id.subscription_card_view);
        SubscriptionTitle = root.findViewById(R.id.subscription_title);
        SubscriptionPrice = root.findViewById(R.id.subscription_price);
        SubscriptionDuration = root.findViewById(R.id.subscription_duration);
        SubscriptionDescription = root.findViewById(R.id.subscription_description);
        SubscriptionBoughtAlreadyText = root.findViewById(R.id.subscription_bought_already_text);
        SubscriptionBoughtAlreadyBackgroundColor = root.findViewById(R.id.subscription_bought_already_background);
        SubscriptionVisibilityView = root.findViewById(R.id.subscription_visibility_view);
        SubscriptionCardViewLL = root.findViewById(R.id.subscription_card_view_ll);
        SubscriptionRenewCancelStateLL = root.findViewById(R.id.subscription_renew_cancel_state_ll);
        SubscriptionRenewCancelStateText = root.findViewById(R.id.subscription_renew_cancel_state_text);
    }

    /**
     * Same as the constructor; it exists so callers can use the usual bind form.
     */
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
        // Copied into finals so each lambda keeps the values of this call; a later setter installs
        // new listeners instead of changing captured ones.
        final SubscriptionViewModel model = viewModel;
        final int pos = position;
        // A null model removes the listener, so a row without a model does nothing on tap.
        _CardView.setOnClickListener(model == null ? null : v -> model.onPlanClicked(pos));
        // The renew/cancel row starts the same purchase as the card.
        SubscriptionRenewCancelStateLL.setOnClickListener(model == null ? null : v -> model.onPlanClicked(pos));
    }
}

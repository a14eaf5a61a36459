/*
 * Binds subscription plans into RecyclerView cards that all use one layout. Each card gets its
 * title, price and duration from items and its labels from the shared label map. Its visibility
 * state comes from purchase flags in SharedPreferences for the global premium product, and from
 * cardState for every other product. items and cardState are public and are only read here, so the
 * caller must set them before binding.
 */
package app.subscription.view;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;

import app.turbo.play.SubscriptionItemBinding;
import app.ralbelio.SubscriptionPlan;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public SubscriptionViewModel viewModel;
    public SharedPreferences prefs;
    /**
     * Label map from ActionBarHomeActivity.getLabels, looked up by key on every bind.
     */
    public HashMap<String , String> strings;
    /**
     * Used both as the view type and as the layout resource id that onCreateViewHolder inflates.
     */
    public int viewType;
    public ArrayList<SubscriptionPlan> items;
    /**
     * Overwritten on every bind, so it holds only the card of the most recently bound position.
     */
    public CardView cardView;
    /**
     * One of renewState, cancelState, accountHoldState or restoreState selects how a non-global
     * card looks. It must be non-null before such an item binds, since equalsIgnoreCase is called
     * on it, and any other value leaves the card's visibility untouched.
     */
    public String cardState = null;
    public SubscriptionPlanAdapter(int viewType, SubscriptionViewModel viewModel)
    {
        this.viewType = viewType;
        this.viewModel = viewModel;
        strings = ActionBarHomeActivity.getLabels();
        prefs = viewModel.context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // getItemCount() returns 0 while items is null, so binding only happens once items has been set.
        SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
        SubscriptionItemBinding binding = holder.binding;
        cardView = binding._CardView;
        binding.SubscriptionBoughtAlreadyText.setText(strings.get("lblSettingPurchased"));
        // replaceAll takes a regex, but ! has no special meaning there, so every exclamation mark
        // is simply removed.
        binding.SubscriptionDescription.setText(strings.get("lblBePro").replaceAll("!", ""));
        // Guards the item lookups; a position past the list still gets the labels set above and
        // the bindings below.
        if (position < items.size())
        {
            binding.SubscriptionTitle.setText(items.get(position).title);
            binding.SubscriptionPrice.setText(items.get(position).price);
            binding.SubscriptionDuration.setText(items.get(position).duration);
            if(items.get(position).productId.equalsIgnoreCase("com.seltavik.ld.lang.global_premium")){
                // The card shows as already bought only when four things hold: languages complete
                // (equal counts or the full-package flag), base bought, premium and ad removal.
                // Unset counts both default to 0 and so compare equal. With counts 5 and 4,
                // inapp_for_full_target_package must be true instead.
                if(
                        (
                                prefs.getInt("all_languages_count", 0) == prefs.getInt("target_lang_purchased_count", 0) ||
                                prefs.getBoolean("inapp_for_full_target_package", false)
                        ) &&
                        prefs.getBoolean("isBasePurchased", false) &&
                        prefs.getBoolean("isPremium", false) &&
                        prefs.getBoolean("to_check_remove_ads_inapp", false)){
                    binding.SubscriptionVisibilityView.setVisibility(View.GONE);
                    binding.SubscriptionBoughtAlreadyBackgroundColor.setVisibility(View.VISIBLE);
                    binding.SubscriptionBoughtAlreadyText.setVisibility(View.VISIBLE);
                }else{
                    binding.SubscriptionVisibilityView.setVisibility(View.VISIBLE);
                    binding.SubscriptionBoughtAlreadyBackgroundColor.setVisibility(View.GONE);
                    binding.SubscriptionBoughtAlreadyText.setVisibility(View.GONE);
                }
            }
            else{
                // Each state hides the plan card and shows the action strip with its own text:
                // cancel for renewState, resubscribe for cancelled or on-hold states, restore for
                // restoreState.
                if(cardState.equalsIgnoreCase("renewState")){
                    binding.SubscriptionCardViewLL.setVisibility(View.GONE);
                    binding.SubscriptionRenewCancelStateLL.setVisibility(View.VISIBLE);
                    binding.SubscriptionRenewCancelStateText.setText("Cancel subscription");
                }
                else if(cardState.equalsIgnoreCase("cancelState") || cardState.equalsIgnoreCase("accountHoldState")){
                    binding.SubscriptionCardViewLL.setVisibility(View.GONE);
                    binding.SubscriptionRenewCancelStateLL.setVisibility(View.VISIBLE);
                    binding.SubscriptionRenewCancelStateText.setText("Resubscribe");
                }
                else if(cardState.equalsIgnoreCase("restoreState")){
                    binding.SubscriptionCardViewLL.setVisibility(View.GONE);
                    binding.SubscriptionRenewCancelStateLL.setVisibility(View.VISIBLE);
                    binding.SubscriptionRenewCancelStateText.setText("Restore subscription");
                }
            }
        }
        // setViewModel comes after executePendingBindings, so expressions that use the view model
        // are applied on the binding's next pass, not in this call.
        binding.setPosition(position);
        binding.executePendingBindings();
        binding.setViewModel(viewModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is a layout resource id; the view is inflated without attaching so that
        // RecyclerView can add it itself.
        SubscriptionItemBinding binding = SubscriptionItemBinding.bind(layoutInflater.inflate(viewType, parent, false));
        return new SubscriptionViewHolder(binding);
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(final int position)
    {
        // Every position reports the same type, so one layout serves all cards.
        return viewType;
    }

    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder
    {
        public final SubscriptionItemBinding binding;

        public SubscriptionViewHolder(final SubscriptionItemBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

/*
 * Binds a list of SubscriptionPlan rows into RecyclerView items inflated from inapp_product_item.
 * Each item shows the plan's title, duration text and price. A tap on an item goes to the
 * OnItemClickListener with that row's current adapter position. The list is held by reference, so
 * whoever changes it must call the adapter's notify methods.
 */
package app.language.learning.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.polish.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ralbelio.SubscriptionPlan;

/**
 * Rows of the in-app products: title, description and price; a tap reports the row to the
 * listener.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is the adapter position at tap time, an index into products.
         */
        void onItemClick(View view, int position);
    }

    public final Context context;
    public final ArrayList<SubscriptionPlan> products;
    public final OnItemClickListener listener;
    public final HashMap<String, String> labels;
    public final RecyclerView recyclerView;

    public ProductAdapter(Context context, ArrayList<SubscriptionPlan> products, OnItemClickListener listener,
                          HashMap<String, String> labels, RecyclerView recyclerView) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.labels = labels;
        this.recyclerView = recyclerView;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inapp_product_item, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        SubscriptionPlan product = products.get(position);
        holder.title.setText(product.title);
        // The message view shows the plan's duration field, not a separate description.
        holder.message.setText(product.duration);
        holder.price.setText(product.price);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after rows move. NO_POSITION, as for a row being removed, is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return products == null ? 0 : products.size();
    }

    /**
     * Holds the three text views, looked up once per inflated row and reused on every bind.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView message;
        public final TextView price;

        public ProductViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_product_title);
            message = itemView.findViewById(R.id.tv_product_message);
            price = itemView.findViewById(R.id.tv_product_price);
        }
    }
}

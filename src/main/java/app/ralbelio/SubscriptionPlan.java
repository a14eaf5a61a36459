/*
 * Plain data holder whose public fields the subscription screen fills and reads. The constructor
 * only copies its arguments.
 */
package app.ralbelio;

import com.android.billingclient.api.SkuDetails;

/**
 * One purchasable product row: its sku and product id, an English name, the shown title, the
 * description line (duration), the price, and the store details (null while only an approximate
 * price is known).
 */
public class SubscriptionPlan {
    public String sku;
    public String productId;
    public String name;
    public String title;
    public String duration;
    public String price;
    /**
     * onPlanClicked starts a billing flow only when this is non-null, so a row that shows only an
     * approximate price ignores taps.
     */
    public SkuDetails skuDetails;

    public SubscriptionPlan(String sku, String productId, String name, String title, String duration, String price, SkuDetails skuDetails) {
        this.sku = sku;
        this.productId = productId;
        this.name = name;
        this.title = title;
        this.duration = duration;
        this.price = price;
        this.skuDetails = skuDetails;
    }
}

/*
 * Mutable holder for the stored subscription. The no-argument constructor leaves the strings null,
 * the times 0 and autoRenewing false, and the view model starts from that state.
 */
package app.subscription.entity;

/**
 * One row of the local subscription table: the stored state of the user's subscription.
 */
public class SubscriptionEntity {
    public String sku;
    public String purchaseToken;
    public long purchaseTime;
    /**
     * Set only by onPurchaseCompleted, as purchaseTime plus one period; both are epoch
     * milliseconds.
     */
    public long expiryTime;
    public boolean autoRenewing;

    public SubscriptionEntity() {
    }

    public SubscriptionEntity(String sku, String purchaseToken, long purchaseTime, long expiryTime, boolean autoRenewing) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.expiryTime = expiryTime;
        this.autoRenewing = autoRenewing;
    }
}

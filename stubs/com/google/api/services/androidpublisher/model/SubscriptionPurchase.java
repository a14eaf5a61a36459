// Stand-in for the Google Play Developer API's
// com.google.api.services.androidpublisher.model.SubscriptionPurchase, which is not served: the
// state of one subscription purchase. The AndroidPublisher stand-in never returns one.
package com.google.api.services.androidpublisher.model;

public final class SubscriptionPurchase {

    /**
     * Private here; the library's model has a public constructor and getters.
     */
    private SubscriptionPurchase() {
    }
}

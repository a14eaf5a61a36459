// Stand-in for the Google Play Developer API client
// com.google.api.services.androidpublisher.AndroidPublisher, which is not served: this build has no
// access to the Play Developer API, so every request is refused with an IOException and no
// purchase is ever reported.
package com.google.api.services.androidpublisher;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;

import java.io.IOException;

public class AndroidPublisher {

    private AndroidPublisher() {
    }

    public Purchases purchases() {
        return new Purchases();
    }

    public class Purchases {

        public Subscriptions subscriptions() {
            return new Subscriptions();
        }

        public class Subscriptions {

            public Get get(String packageName, String subscriptionId, String token) {
                return new Get(packageName, subscriptionId, token);
            }

            public class Get {
                private final String packageName;
                private final String subscriptionId;

                /**
                 * The token is dropped here; the library sends it in the request path.
                 */
                Get(String packageName, String subscriptionId, String token) {
                    this.packageName = packageName;
                    this.subscriptionId = subscriptionId;
                }

                public SubscriptionPurchase execute() throws IOException {
                    throw new IOException("Play Developer API refused: no access from this build (package "
                            + packageName + ", subscription " + subscriptionId + ")");
                }
            }
        }
    }

    public static final class Builder {
        /**
         * The transport, JSON factory and initializer are ignored, as is setApplicationName; the
         * library's Builder keeps them for its requests.
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
        }

        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public AndroidPublisher build() {
            return new AndroidPublisher();
        }
    }
}

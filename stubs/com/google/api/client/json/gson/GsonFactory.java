// Stand-in for the Google HTTP client's com.google.api.client.json.gson.GsonFactory, which is not
// served: a JSON factory for the AndroidPublisher stand-in.
package com.google.api.client.json.gson;

import com.google.api.client.json.JsonFactory;

public class GsonFactory extends JsonFactory {

    private static final GsonFactory INSTANCE = new GsonFactory();

    public static GsonFactory getDefaultInstance() {
        return INSTANCE;
    }
}

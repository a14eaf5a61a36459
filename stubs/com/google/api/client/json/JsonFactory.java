// Stand-in for the Google HTTP client's com.google.api.client.json.JsonFactory, which is not
// served: the JSON factory handed to the AndroidPublisher stand-in.
package com.google.api.client.json;

public abstract class JsonFactory {
}

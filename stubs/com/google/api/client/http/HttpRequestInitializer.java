// Stand-in for the Google HTTP client's com.google.api.client.http.HttpRequestInitializer, which is
// not served: the request initializer (credentials) handed to the AndroidPublisher stand-in.
package com.google.api.client.http;

/**
 * Lacks the library's initialize method.
 */
public interface HttpRequestInitializer {
}

// Stand-in for the Google HTTP client's com.google.api.client.http.HttpTransport, which is not
// served: the transport handed to the AndroidPublisher stand-in (which sends nothing).
package com.google.api.client.http;

/**
 * No members; the library's transport builds requests.
 */
public abstract class HttpTransport {
}

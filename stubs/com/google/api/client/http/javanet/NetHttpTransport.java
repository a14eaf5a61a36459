// Stand-in for the Google HTTP client's com.google.api.client.http.javanet.NetHttpTransport, which
// is not served: a transport for the AndroidPublisher stand-in (which sends nothing).
package com.google.api.client.http.javanet;

import com.google.api.client.http.HttpTransport;

public class NetHttpTransport extends HttpTransport {
}

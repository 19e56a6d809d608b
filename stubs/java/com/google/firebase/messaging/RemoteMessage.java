// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage: a push
// message (the real one arrives from Google's servers, absent here); it carries the data map the
// push sender gives.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A received push message with its key/value data.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    /** A message carrying a copy of the sender's data. */
    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}

// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging; see
// FirebaseMessagingService here for why it is not served): a message with its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The key/value payload sent with the message. */
    public Map<String, String> getData() {
        return data;
    }
}

// Stands in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging.RemoteMessage):
// a message built from its data map, as the host (a test) hands it to the service.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}

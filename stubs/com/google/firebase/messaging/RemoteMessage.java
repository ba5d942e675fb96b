// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message, reduced to its
// key/value data payload. The public constructor lets a run or test build a message to deliver.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}

// Stand-in for Firebase Messaging's RemoteMessage, read from the extras of a message intent: the
// data part is every extra not used by the messaging system itself, and the notification part
// comes from the "gcm.notification.title" and "gcm.notification.body" extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Map<String, String> found = new HashMap<>();
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.") || key.startsWith("google.")
                    || key.equals("from") || key.equals("collapse_key")) {
                continue;
            }
            Object value = extras.get(key);
            if (value != null) {
                found.put(key, String.valueOf(value));
            }
        }
        data = Collections.unmodifiableMap(found);

        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification part. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

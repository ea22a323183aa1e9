// Stand-in for Firebase Cloud Messaging's RemoteMessage: not the library. As in the library, a
// message is built from a Bundle, where "gcm.notification.body" is the notification's body and
// every other key is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (key.equals("gcm.notification.body")) {
                notification = new Notification(bundle.getString(key));
            } else {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

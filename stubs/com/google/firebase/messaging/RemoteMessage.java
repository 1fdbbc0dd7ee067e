// Plain stand-in for Firebase Cloud Messaging's RemoteMessage (members under the shortened names
// its callers use): a message with no sender, no data and no notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {

    /** The sender. */
    public String a() {
        return null;
    }

    /** The data payload. */
    public Map<String, String> b() {
        return Collections.emptyMap();
    }

    /** The notification part, if any. */
    public Notification c() {
        return null;
    }

    public static class Notification {

        /** The body text. */
        public String a() {
            return null;
        }
    }
}

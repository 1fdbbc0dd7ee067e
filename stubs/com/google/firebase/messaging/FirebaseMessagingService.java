// Plain stand-in for Firebase Cloud Messaging's FirebaseMessagingService (members under the
// shortened names its callers use): no connection to the messaging service is made, so no message
// is ever delivered.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A message arrived. */
    public void a(RemoteMessage remoteMessage) {
    }
}

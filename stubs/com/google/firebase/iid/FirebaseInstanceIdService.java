// Plain stand-in for Firebase's FirebaseInstanceIdService (members under the shortened names its
// callers use): no instance id is registered, so the token never refreshes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The token was refreshed. */
    public void a() {
    }
}

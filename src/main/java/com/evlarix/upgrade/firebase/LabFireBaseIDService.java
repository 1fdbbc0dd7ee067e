/*
 * Extends the Firebase instance ID service only to log a value; onTaskRemoved simply defers to the
 * base class.
 */
package com.evlarix.upgrade.firebase;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class LabFireBaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void a() {
        super.a();
        // No separator follows the "ID" prefix, so the value is logged directly after it.
        Log.i("FCM","ID"+ FirebaseInstanceId.a().c());
    }


}

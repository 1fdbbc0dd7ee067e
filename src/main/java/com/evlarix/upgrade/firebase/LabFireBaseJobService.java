/*
 * Job service that the messaging service schedules; both overridden callbacks only log under the
 * FCM tag and return false, so a started job does no work.
 */
package com.evlarix.upgrade.firebase;

import android.util.Log;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.p;

public class LabFireBaseJobService extends JobService {
    @Override
    public boolean a(p job) {
        Log.i("FCM","LabFireBaseJobService  onStartJob");

        return false;
    }

    @Override
    public boolean b(p job) {
        Log.i("FCM","LabFireBaseJobService  onStopJob");
        return false;
    }
}

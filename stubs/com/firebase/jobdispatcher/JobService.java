// Plain stand-in for Firebase JobDispatcher's JobService (members under the shortened names its
// callers use): the stand-in dispatcher schedules nothing, so no job is ever started.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Start the job. */
    public abstract boolean a(p job);

    /** Stop the job. */
    public abstract boolean b(p job);
}

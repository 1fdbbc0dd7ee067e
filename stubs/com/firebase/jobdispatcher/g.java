// Plain stand-in for Firebase JobDispatcher's Play services driver (shortened name g, as its
// callers use it): there are no Play services to drive.
package com.firebase.jobdispatcher;

import android.content.Context;

public class g {

    public g(Context context) {
    }
}

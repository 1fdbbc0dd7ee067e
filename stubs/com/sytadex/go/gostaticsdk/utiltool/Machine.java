// Plain stand-in for the usage statistics SDK's Machine helper: the device id is never read, the
// IMEI answers empty.
package com.sytadex.go.gostaticsdk.utiltool;

import android.content.Context;

public class Machine {

    private Machine() {
    }

    public static String getIMEI(Context context) {
        return "";
    }
}

// Plain stand-in for the push SDK's EvnoVikMessage: the device is never registered, the token
// answers empty.
package io.evnovik.message;

import android.content.Context;

public class EvnoVikMessage {

    private EvnoVikMessage() {
    }

    public static String getToken(Context context) {
        return "";
    }
}

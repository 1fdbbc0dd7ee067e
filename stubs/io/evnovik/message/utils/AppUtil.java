// Stands in for the push SDK's AppUtil: answers the application's own icon resource.
package io.evnovik.message.utils;

import android.content.Context;

public class AppUtil {

    private AppUtil() {
    }

    public static int getApplicationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }
}

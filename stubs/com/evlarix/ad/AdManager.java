// Plain stand-in for the ad SDK's AdManager used by the power saver screen: no ads are loaded or
// shown, the container stays empty.
package com.evlarix.ad;

import android.content.Context;
import android.view.ViewGroup;

public class AdManager {

    private static final AdManager sInstance = new AdManager();

    private AdManager() {
    }

    public static void init(Context context) {
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    public void showAd(ViewGroup container) {
    }

    public static void release() {
    }
}

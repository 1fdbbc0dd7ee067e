// Plain stand-in for the search screen's ad SDK AdManager: no ad is ever ready, loading fetches
// nothing.
package com.ralsadex.launcherpro.search.ad;

public class AdManager {

    private static final AdManager sInstance = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return sInstance;
    }

    public void removeAdView() {
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
    }
}

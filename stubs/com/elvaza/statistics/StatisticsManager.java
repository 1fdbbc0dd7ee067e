// Plain stand-in for the statistics SDK's StatisticsManager: no callback is registered, so the
// timer's reports go nowhere.
package com.elvaza.statistics;

import android.content.Context;

public class StatisticsManager {

    private static final StatisticsManager sInstance = new StatisticsManager();

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance(Context context) {
        return sInstance;
    }

    public StatisticsTimerReceiver.StatisticsCallback getCallback() {
        return null;
    }
}

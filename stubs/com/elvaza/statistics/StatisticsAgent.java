// Plain stand-in for the statistics SDK's StatisticsAgent: events are dropped, nothing is
// recorded or sent.
package com.elvaza.statistics;

import android.content.Context;

import java.util.Map;

public class StatisticsAgent {

    private static final StatisticsAgent sInstance = new StatisticsAgent();

    private StatisticsAgent() {
    }

    public static StatisticsAgent getInstance(Context context) {
        return sInstance;
    }

    public void onEvent(String event, Map<String, String> values) {
    }
}

// Plain stand-in for the search screen's statistics SDK EventTracker: events are dropped, nothing
// is recorded or sent.
package com.ralsadex.launcherpro.search.stats;

import java.util.Map;

public class EventTracker {

    private static final EventTracker sInstance = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return sInstance;
    }

    public void onEvent(String event) {
    }

    public void onEvent(String event, Map<String, String> values) {
    }

    public void onEvent(String event, String value) {
    }

    public void logEvent(String event) {
    }

    public void logEventWithValue(String event, String value) {
    }
}

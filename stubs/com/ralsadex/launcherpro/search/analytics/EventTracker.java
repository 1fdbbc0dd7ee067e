// Plain stand-in for the search screen's analytics SDK EventTracker: events are dropped, nothing
// is recorded or sent.
package com.ralsadex.launcherpro.search.analytics;

import java.util.Map;

public class EventTracker {

    private static final EventTracker sInstance = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return sInstance;
    }

    public void onEvent(String event, Map<String, String> values) {
    }

    public void onEvent(String event, String value) {
    }
}

// Stand-in of a Google Analytics tracker: there is no service to reach here, so the hits it is sent
// are kept in order instead.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> mHits = new ArrayList<>();

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        mHits.add(hit);
    }

    /**
     * Not part of the real Tracker; returns the live list.
     */
    public List<Map<String, String>> getSentHits() {
        return mHits;
    }
}

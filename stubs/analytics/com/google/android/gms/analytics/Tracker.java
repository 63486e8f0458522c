/*
 * Stand-in for Google Analytics' tracker (see GoogleAnalytics): each hit is written to the log
 * under the tag "GAv4" instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Only "&t" is read from the hit in this stub; the library sends every field in the map.
        Log.i("GAv4", trackingId + " " + hit.get("&t") + ": " + screenName);
    }
}

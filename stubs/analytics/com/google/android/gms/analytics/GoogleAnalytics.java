/*
 * Stand-in for Google Analytics, which no registry serves: a plain replacement with only the
 * members the app calls, so its screens run. Nothing is sent anywhere; trackers log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    /**
     * The context is ignored in this stub, unlike the library, which keeps the application
     * context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}

/*
 * Stand-in for Google Analytics' logger (see GoogleAnalytics): the stand-in logs every hit, so the
 * level changes nothing.
 */
package com.google.android.gms.analytics;

public class Logger {

    /**
     * This stub has only VERBOSE; the library also has INFO, WARNING and ERROR.
     */
    public enum LogLevel { VERBOSE }

    public void setLogLevel(LogLevel level) {
    }
}

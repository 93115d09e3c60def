/*
 * Wraps android.util.Log. Verbose and debug calls are discarded, and only error calls reach the
 * system log.
 */
package com.milalor.juvomobilecore.util;

import android.util.Log;

public class JLog {

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        // Verbose logging is disabled.
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        // Debug logging is disabled.
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    /**
     * Picks the Log.e overload by whether a throwable was given. The two-argument error above
     * passes null to reach the first branch.
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (tr == null) {
            Log.e(tag, msg);
        } else {
            Log.e(tag, msg, tr);
        }
    }

}

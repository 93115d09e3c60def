/*
 * Reads and writes single values in the app's default shared preferences. Writes use apply, so
 * they are stored in the background and return at once.
 */
package com.milalor.juvomobilecore.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsUtil {

    public static void saveBackgroundTime(Context context) {
        // Stores wall-clock milliseconds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("background_time", System.currentTimeMillis()).apply();
    }

    public static long getBackgroundTime(Context context) {
        // Returns 0 when saveBackgroundTime has never run.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("background_time", 0);
    }

    public static void savePushMessage(Context context, String message) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("push_message", message).apply();
    }

}

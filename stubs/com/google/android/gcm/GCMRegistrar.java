// Stand-in for the GCM client library's GCMRegistrar (not served in the form the code uses).
package com.google.android.gcm;

import android.content.Context;
import android.preference.PreferenceManager;

public final class GCMRegistrar {

    /** The registration id kept in the app's preferences; "" before registration. */
    public static String getRegistrationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("registration_id", "");
    }
}

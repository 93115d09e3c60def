// Stand-in for Google Play services' GooglePlayServicesUtil: the device's Play services are reported present.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /** 0: Play services are available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}

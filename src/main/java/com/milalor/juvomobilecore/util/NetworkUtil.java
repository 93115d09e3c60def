/*
 * Reports whether a mobile network is connected, or likely usable, by scanning ConnectivityManager
 * entries whose type name is MOBILE. A shared instance is created lazily.
 */
package com.milalor.juvomobilecore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * Created on the first getInstance call. The class keeps no other state.
     */
    private static NetworkUtil instance;

    public static NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    /**
     * True only when a MOBILE entry reports isConnected; Wi-Fi entries never count here.
     */
    public boolean isMobileConnected(Context context) {
        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();

        for (NetworkInfo info: infos) {
            if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                connected = true;
                break;
            }
        }

        return connected;
    }

    /**
     * Looser than isMobileConnected. It first needs only a MOBILE entry that is available, not
     * connected, and then falls back to the telephony operator.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();

        for (NetworkInfo info: infos) {
            if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isAvailable()) {
                connected = true;
                break;
            }
        }

        if (!connected) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // A nonempty operator name counts as connected. For example, a phone on Wi-Fi alone
            // with a registered SIM returns true, and one with no operator name returns false.
            if (tm.getNetworkOperator() != null && !tm.getNetworkOperator().equals("")) {
                connected = true;
            }
        }

        return connected;
    }

}

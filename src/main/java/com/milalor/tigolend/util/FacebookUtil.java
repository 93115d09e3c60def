/*
 * Reads the Facebook app id from the pack config under "FB_ID" and passes it to the Facebook SDK.
 * The id is set before sdkInitialize in initSdk and is given again with each app-events activate
 * and deactivate call.
 */
package com.milalor.tigolend.util;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.milalor.juvomobilecore.JuvoConfig;

public class FacebookUtil {

    private static String getAppId() {
        // The cast throws ClassCastException if the config holds something other than a String
        // under this key.
        return (String) JuvoConfig.getPackConfigValue("FB_ID");
    }

    public static void initSdk(Context context) {
        // The id is set before sdkInitialize, so initialization already has it.
        FacebookSdk.setApplicationId(getAppId());
        FacebookSdk.sdkInitialize(context);
    }

    public static void activateAppEvents(Context context) {
        AppEventsLogger.activateApp(context, getAppId());
    }

    public static void deactivateAppEvents(Context context) {
        AppEventsLogger.deactivateApp(context, getAppId());
    }
}

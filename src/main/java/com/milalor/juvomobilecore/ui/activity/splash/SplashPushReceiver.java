/*
 * Receives push messages for the splash activity and stores each payload in default shared
 * preferences under push_message, replacing the one stored before.
 */
package com.milalor.juvomobilecore.ui.activity.splash;

import android.content.Intent;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.milalor.juvomobilecore.util.JLog;
import com.milalor.juvomobilecore.util.PrefsUtil;

class SplashPushReceiver extends BasePushMessageReceiver {

    /**
     * Used as the Context for the preferences write.
     */
    final SplashActivity activity;

    SplashPushReceiver(SplashActivity splashActivity) { this.activity = splashActivity;}

    @Override
    protected void onMessageReceive(Intent intent) {
        // Logs the pw_data_json_string extra and saves it for the home screen's deep link.
        JLog.debug(SplashActivity.TAG, "onMessageReceive: push message is " + intent.getExtras().getString("pw_data_json_string"));
        PrefsUtil.savePushMessage(activity, intent.getExtras().getString("pw_data_json_string"));
    }
}

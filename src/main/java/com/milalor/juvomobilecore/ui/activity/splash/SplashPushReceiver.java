package com.milalor.juvomobilecore.ui.activity.splash;

import android.content.Intent;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.milalor.juvomobilecore.util.JLog;

class SplashPushReceiver extends BasePushMessageReceiver {

    final SplashActivity activity;

    SplashPushReceiver(SplashActivity splashActivity) { this.activity = splashActivity;}

    @Override
    protected void a(Intent intent) {
        // This only logs the pw_data_json_string extra. The message is neither stored nor passed
        // on here.
        JLog.debug(SplashActivity.TAG, "onMessageReceive: push message is " + intent.getExtras().getString("pw_data_json_string"));
    }
}

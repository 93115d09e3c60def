package com.milalor.juvomobilecore.ui.activity.splash;

import android.content.Context;
import android.content.Intent;

import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.JLog;

class SplashRegistrationReceiver extends RegisterBroadcastReceiver {

    final SplashActivity activity;

    SplashRegistrationReceiver(SplashActivity splashActivity) { this.activity = splashActivity; }

    /**
     * The device id is stored in CommonStore before the intent is handed to SplashActivity, so the
     * handler always sees it set. When GooglePlayServicesUtil.isGooglePlayServicesAvailable returns
     * nonzero, the literal "unknown" is stored instead of a token.
     */
    public void onRegisterActionReceive(Context context, Intent intent) {
        String deviceToken;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == 0) {
            deviceToken = GCMRegistrar.getRegistrationId(this.activity.getApplicationContext());
            JLog.debug(SplashActivity.TAG, "Device Token retrieved");
        } else {
            deviceToken = "unknown";
            JLog.debug(SplashActivity.TAG, "Device Token unknown");
        }
        CommonStore.getInstance().setDeviceId(deviceToken);
        SplashActivity.onRegistrationReceived(this.activity, intent);
    }
}

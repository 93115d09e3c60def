// Stand-in for the push SDK's RegisterBroadcastReceiver (not served in the form the code uses).
package com.arellomobile.android.push.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class RegisterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onRegisterActionReceive(context, intent);
    }

    /** Gets each registration intent. */
    public abstract void onRegisterActionReceive(Context context, Intent intent);
}

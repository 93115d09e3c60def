// Stand-in for the push SDK's BasePushMessageReceiver (not served in the form the code uses).
package com.arellomobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessageReceive(intent);
    }

    /** Gets each push message intent. */
    protected abstract void onMessageReceive(Intent intent);
}

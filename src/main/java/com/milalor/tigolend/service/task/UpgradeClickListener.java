/*
 * Click handler that opens the app URL from the shared store's system flags in a view intent,
 * started from the owning task's context.
 */
package com.milalor.tigolend.service.task;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.milalor.juvomobilecore.service.CommonStore;

class UpgradeClickListener implements View.OnClickListener {

    final JuvoRestAsyncTask task;

    UpgradeClickListener(JuvoRestAsyncTask juvoRestAsyncTask){
        task=juvoRestAsyncTask;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(CommonStore.getInstance().getSystemFlags().getAppURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start even when the task's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        task.context.startActivity(intent);
    }

}

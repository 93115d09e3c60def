/*
 * Opens the app address from the given system flags when the upgrade dialog's button is tapped. It
 * starts a view intent through the context of the task that showed the dialog.
 */
package com.milalor.juvomobilecore.service.task;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.milalor.juvomobilecore.model.SystemFlags;

class UpgradeClickListener implements View.OnClickListener {
    private final SystemFlags flags;
    private final JuvoRestAsyncTask task;

    UpgradeClickListener(JuvoRestAsyncTask task, SystemFlags systemFlags) {
        this.task = task;
        this.flags = systemFlags;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(this.flags.getAppURL());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work even when the task's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.task.context.startActivity(intent);
    }
}

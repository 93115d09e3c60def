/*
 * Closes the shared progress dialog, starts a system-parameters fetch when the network check
 * passes, and then tells the splash activity the check is complete.
 */
package com.milalor.juvomobilecore.ui.activity.splash;

import android.app.ProgressDialog;

import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.util.NetworkUtil;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

class CheckAccessTokenRunnable implements Runnable {

    final SplashActivity.CheckAccessTokenTask task;

    CheckAccessTokenRunnable(SplashActivity.CheckAccessTokenTask checkAccessTokenTask) {
        this.task = checkAccessTokenTask;
    }

    public void run() {
        // The dialog lives in the CommonStore singleton, so it can be null when none was shown;
        // both checks skip a missing or already hidden dialog.
        ProgressDialog progressDialog = CommonStore.getInstance().progressDialog;
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        if (NetworkUtil.getInstance().isNetworkAvailable(this.task.splashActivity)) {
            // The task is an inner class of SplashActivity, so it is created through the activity
            // instance it belongs to.
            SplashActivity.GetSystemParamsAsyncTask systemParamsTask = this.task.splashActivity.new GetSystemParamsAsyncTask(this.task.splashActivity);
            AsyncTaskInstrumentation.execute(systemParamsTask);
        }

        // Reached on both branches, so the activity is told the check is done even when no fetch
        // was started.
        this.task.splashActivity.onCheckComplete();
    }
}

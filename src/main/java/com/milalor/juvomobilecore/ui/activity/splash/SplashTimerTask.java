/*
 * Ends the splash wait by closing the shared progress dialog, clearing the activity's navigating
 * flag and opening the phone-number sign-in screen with no transition animation.
 */
package com.milalor.juvomobilecore.ui.activity.splash;

import android.app.ProgressDialog;
import android.content.Intent;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final SplashActivity activity;

    SplashTimerTask(SplashActivity splashActivity) { this.activity = splashActivity;}

    public void run() {
        // The dialog is read from the CommonStore singleton and may be null or already hidden, so
        // both are checked before dismissing.
        ProgressDialog progressDialog = CommonStore.getInstance().progressDialog;
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        // Cleared before the sign-in screen starts, so the activity no longer counts itself as
        // navigating once this runs.
        this.activity.navigating = false;

        Intent intent = new Intent(activity.getApplicationContext(), SignInOrUpPhoneNumberActivity.class);
        // CLEAR_TOP with NO_ANIMATION plus the empty transition below keeps the switch free of
        // animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }
}

/*
 * Finishes the splash sequence once its animation ends. It fades in the logo, records the screen
 * view, and runs the activity's splash setup. It then either moves to the next screen or opens the
 * maintenance screen when no network is found. Last, it marks the animation as finished on the
 * activity.
 */
package com.milalor.juvomobilecore.ui.activity.splash;

import android.content.Intent;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.juvomobilecore.util.AnimUtil;
import com.milalor.juvomobilecore.util.NetworkUtil;
import com.nineoldandroids.animation.Animator;

/**
 * Listener that finishes the splash sequence. Only onAnimationEnd does any work; the others are left empty.
 */
class SplashAnimatorListener implements Animator.AnimatorListener {

    final SplashActivity activity;

    SplashAnimatorListener(SplashActivity splashActivity) { this.activity = splashActivity;}

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimUtil.fadeIn(this.activity.logoView);

        AnalyticManager.trackScreen(this.activity, "Splash");

        // Runs before the network check, so the setup happens on both branches.
        this.activity.initSplash();

        // isNetworkAvailable also counts a nonempty network operator name as available, so this
        // branch can be taken with no mobile data network.
        if (NetworkUtil.getInstance().isNetworkAvailable(this.activity)) {

            this.activity.navigateNext();
        }
        else {

            Intent intent = new Intent(this.activity.getApplicationContext(), SystemMaintenanceActivity.class);
            // The extras mark the failure as cellular rather than general network for the
            // maintenance screen.
            intent.putExtra("network_failure", false);
            intent.putExtra("cellular_failure", true);
            // CLEAR_TOP with NO_ANIMATION, together with the empty transition below, switches
            // screens with no visible animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }

        // Set on both branches after navigation has started, so it shows that this listener ran,
        // not which path it took.
        this.activity.animationFinished = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

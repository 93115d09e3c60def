/*
 * Sets its view to GONE when an animation ends. AnimUtil.fadeOutGone attaches it so a faded view
 * also leaves the layout.
 */
package com.milalor.juvomobilecore.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class GoneOnEndListener implements Animator.AnimatorListener {

    final View view;

    GoneOnEndListener(View view) { this.view = view;}

    /**
     * Start, cancel and repeat are left empty. Only the end callback changes the view.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view is hidden and takes no space in layout.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

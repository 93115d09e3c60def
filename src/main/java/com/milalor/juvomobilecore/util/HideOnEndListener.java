/*
 * Sets its view to INVISIBLE when an animation ends. AnimUtil.fadeOutInvisible uses it so a faded
 * view keeps its layout space.
 */
package com.milalor.juvomobilecore.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class HideOnEndListener implements Animator.AnimatorListener {

    final View view;

    HideOnEndListener(View view) { this.view = view;}

    /**
     * Start, cancel and repeat do nothing. Only the end callback touches the view.
     */
    public void onAnimationStart(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        // The view is hidden but keeps its place in layout.
        this.view.setVisibility(View.INVISIBLE);
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}

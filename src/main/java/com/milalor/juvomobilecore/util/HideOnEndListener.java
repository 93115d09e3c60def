package com.milalor.juvomobilecore.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class HideOnEndListener implements Animator.AnimatorListener {

    final View view;

    HideOnEndListener(View view) { this.view = view;}

    public void onAnimationStart(Animator animation) {

    }

    public void onAnimationEnd(Animator animation) {
        // Sets INVISIBLE (4): the view is hidden but keeps its place in layout.
        this.view.setVisibility(4);
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
}

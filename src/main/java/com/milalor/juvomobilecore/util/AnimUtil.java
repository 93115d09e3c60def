/*
 * Fades a view in or out over 700 ms on a decelerating curve. The fade-outs attach a listener that
 * hides the view when the fade ends, either keeping its layout space or removing it.
 */
package com.milalor.juvomobilecore.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

    public static void fadeIn(View view) {
        // Alpha is set to 0 before the view becomes visible, so it does not show at full opacity
        // before the animator starts.
        ViewHelper.setAlpha(view, 0.0F);
        view.setVisibility(View.VISIBLE);
        // Animates the alpha property from 0 to 1 with a DecelerateInterpolator. All three fades
        // pass the same 700L value to setDuration.
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.0F, 1.0F });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(700L);
        animator.start();
    }

    public static void fadeOutInvisible(View view) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 0.0F });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(700L);
        // HideOnEndListener sets INVISIBLE at the end, so the view keeps its place in the layout.
        animator.addListener(new HideOnEndListener(view));
        animator.start();
    }

    public static void fadeOutGone(View view) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 0.0F });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(700L);
        // GoneOnEndListener sets GONE, so the surrounding views take up the freed space once the
        // fade completes.
        animator.addListener(new GoneOnEndListener(view));
        animator.start();
    }
}

package com.milalor.juvomobilecore.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

    public static void fadeIn(View view) {
        // This runs before the view is made visible.
        ViewHelper.a(view, 0.0F);
        view.setVisibility(0);
        // Animates the alpha property from 0 to 1 with a DecelerateInterpolator. All three fades
        // pass the same 700L value to b.
        ValueAnimator animator = ObjectAnimator.a(view, "alpha", new float[] { 0.0F, 1.0F });
        animator.a(new DecelerateInterpolator());
        animator.b(700L);
        animator.a();
    }

    /**
     * Both fade-outs use the same 1-to-0 alpha animation and differ only in the end listener:
     * HideOnEndListener keeps the layout space, GoneOnEndListener releases it.
     */
    public static void fadeOutInvisible(View view) {
        ValueAnimator animator = ObjectAnimator.a(view, "alpha", new float[] { 1.0F, 0.0F });
        animator.a(new DecelerateInterpolator());
        animator.b(700L);
        animator.a(new HideOnEndListener(view));
        animator.a();
    }

    public static void fadeOutGone(View view) {
        ValueAnimator animator = ObjectAnimator.a(view, "alpha", new float[] { 1.0F, 0.0F });
        animator.a(new DecelerateInterpolator());
        animator.b(700L);
        animator.a(new GoneOnEndListener(view));
        animator.a();
    }
}

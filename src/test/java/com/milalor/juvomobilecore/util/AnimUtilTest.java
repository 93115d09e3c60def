package com.milalor.juvomobilecore.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: the app's own one needs no part of these
public class AnimUtilTest {

    @Test
    public void fadeOutGoneLeavesViewGone() {
        ValueAnimator.clearAllAnimations(); // left running by an earlier test, they would hold up this one
        View view = new View(RuntimeEnvironment.getApplication());
        AnimUtil.fadeOutGone(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0f, view.getAlpha(), 0.001f);
    }
}

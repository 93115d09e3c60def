package com.milalor.tigolend.ui.activity.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milalor.tigolend.ui.activity.splash.SplashActivity;
import com.milalor.tigotepresta.co.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMaintenanceActivityTest {

    @Test
    public void restartButtonReturnsToTheSplash() {
        // As on a phone without Play services: the Facebook SDK's ad-id lookup cannot bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMaintenanceActivity.class).putExtra("cellular_failure", true);
        Activity activity = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.cellular_failure), ((TextView) activity.findViewById(R.id.sign_in_intro_text1)).getText().toString());

        activity.findViewById(R.id.restart_Button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs the click's queued re-enable (butterknife debounce)
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests that open SystemMaintenanceActivity with one boolean failure extra and check
 * which text and icon it shows, and where its restart button leads. open builds the launch intent
 * for every case, and assertShows and restart both go through it. The tests share static state in
 * CommonStore: targetClass, the msisdn and the force-update flag. @Before clears targetClass and
 * @After resets the other two, so each test starts from the same store state.
 */
package com.milalor.juvomobilecore.ui.activity.maintenance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.ui.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMaintenanceActivityTest {

    @Before
    public void noTarget() throws Exception {
        TestBackend.get();
        // targetClass is static, so a class set by an earlier test would otherwise change where
        // restart leads.
        CommonStore.targetClass = null;
    }

    @After
    public void leaveTheScreen() {
        // Undoes the msisdn the restart test sets; "0" is the value that test treats as no
        // signed-in user.
        CommonStore.getInstance().setForceUpdate(false);
        CommonStore.getInstance().setMsisdn("0");
    }

    @Test
    public void eachExtraShowsItsTextAndIcon() {
        // The four extras map to four different strings, while the two SIM failures share sim_icon
        // and differ only in their text.
        assertShows("network_failure", R.string.please_check_network, R.drawable.internet_icon);
        assertShows("cellular_failure", R.string.cellular_failure, R.drawable.cell_service_icon);
        assertShows("sim_state_failure", R.string.please_insert_sim_card, R.drawable.sim_icon);
        assertShows("sim_ready_failure", R.string.please_make_sure_sim_active, R.drawable.sim_icon);
    }

    @Test
    public void restartGoesToTheSplashWithoutATargetAndToTheTargetWithOne() {
        // With targetClass still null, restart goes to SplashActivity whatever the msisdn is.
        assertEquals(SplashActivity.class.getName(), restart().getComponent().getClassName());

        CommonStore.targetClass = Activity.class;
        CommonStore.getInstance().setMsisdn("573009990000");
        assertEquals(Activity.class.getName(), restart().getComponent().getClassName());

        // new String makes an object equal to "0" but not the same reference, so this passes only
        // if the no-user check compares by value.
        CommonStore.getInstance().setMsisdn(new String("0")); // no user, as read back from storage
        assertEquals(SplashActivity.class.getName(), restart().getComponent().getClassName());
    }

    private void assertShows(String extra, int text, int icon) {
        Activity activity = open(extra);
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(R.id.sign_in_intro_text1)).getText().toString());
        ImageView alertIcon = (ImageView) activity.findViewById(R.id.alert_icon);
        // The shadow records the resource id the drawable was loaded from, so icons are compared
        // by id rather than by pixels.
        assertEquals(icon, shadowOf(alertIcon.getDrawable()).getCreatedFromResId());
    }

    private Intent restart() {
        // The extra only picks the message; any of them gives a screen with the restart button.
        Activity activity = open("network_failure");
        activity.findViewById(R.id.restart_Button).performClick();
        // Pops the intent the click started; if nothing was started it returns null and the
        // caller's getComponent throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Activity open(String extra) {
        Intent intent = SystemMaintenanceActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra(extra, true);
        // setup() runs create, start and resume, so the views are inflated and filled before they
        // are read.
        return Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
    }
}

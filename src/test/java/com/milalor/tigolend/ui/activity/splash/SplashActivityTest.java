/*
 * Robolectric tests that start SplashActivity, let the main looper run for one second of simulated
 * time, and check which activity it started next. Without a session it starts the intro, with a
 * saved session the sales home, and without cellular the maintenance screen. setUp prepares shared
 * state before each test, and the intro tests go on from the intent that launch() returns. The
 * last test sends a registration broadcast while the splash is still resumed, then checks that
 * later analytics posts carry the stored device token.
 */
package com.milalor.tigolend.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;
import com.milalor.juvomobilecore.ui.activity.account.SignInTest;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.tigolend.ui.activity.intro.IntroActivity;
import com.milalor.tigolend.ui.activity.saleshome.SalesHomeActivity;
import com.milalor.tigotepresta.co.R;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        ValueAnimator.clearAllAnimations(); // left running by an earlier test, they would hold up new ones
        // Runnable::run makes each AsyncTask execute on the calling thread, so the splash's
        // background work finishes during the looper idles and never on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test starts with cellular(true); launchWithoutNetworkOpensMaintenance switches it
        // to false before it launches.
        SignInTest.cellular(true);
    }

    @Test
    public void launchWithoutSessionShowsIntroAndSkipReachesPhoneSignIn() {
        Intent intro = launch();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        activity.findViewById(R.id.skip_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs the click's queued re-enable (butterknife debounce)
        // getNextStartedActivity removes the intent that the intro started and returns it, so a
        // second call would not see the same intent.
        assertEquals(SignInOrUpPhoneNumberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithSavedSessionOpensHome() throws Exception {
        TestBackend.signIn("573001112222", "token-1");
        // The session must be saved before launch(), because the splash reads it while it starts.
        CommonTasks.saveSession(app);
        assertEquals(SalesHomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launchWithoutNetworkOpensMaintenance() {
        SignInTest.cellular(false);
        Intent maintenance = launch();
        assertEquals(SystemMaintenanceActivity.class.getName(), maintenance.getComponent().getClassName());
        // The default of false makes the test fail when the extra is missing, not only when it is
        // false.
        assertTrue(maintenance.getBooleanExtra("cellular_failure", false));
    }

    @Test
    public void registrationBroadcastStoresDeviceTokenAndLaterCoreRequestsCarryIt() throws Exception {
        // commit() writes synchronously before the launch. The GCMRegistrar stub reads this key
        // from the default preferences, so the splash sees a non-empty registration id.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("registration_id", "device-token-1").commit();
        Intent intro = launch(); // the splash has made its core requests and stays resumed
        // The action name is built from the package name, so it only matches a receiver registered
        // for this app's package.
        app.sendBroadcast(new Intent(app.getPackageName() + ".REGISTER_BROADCAST_ACTION"));
        // The broadcast is delivered on the main looper, so CommonStore holds the token only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device-token-1", CommonStore.getInstance().getDeviceId());

        Robolectric.buildActivity(IntroActivity.class, intro).setup().get().findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click's queued re-enable
        // Posts are appended in order, so the last entry is the screen tracked by the click on the
        // next button.
        List<Map<String, String>> posts = TestBackend.get().analytics; // the second page tracks its screen
        assertEquals("Intro2", posts.get(posts.size() - 1).get("locationId"));
        assertEquals("device-token-1", posts.get(posts.size() - 1).get("deviceToken"));
    }

    /**
     * Returns the intent that the splash started after its delayed work ran, or null if it started
     * none.
     */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the paused looper's clock ahead by one second and runs each task that
        // falls due within that time, including delayed navigation posted by the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }
}

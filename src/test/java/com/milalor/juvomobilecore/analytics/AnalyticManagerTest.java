/*
 * Checks that two AnalyticManager calls with a context reach the test backend as analytics posts,
 * each carrying the msisdn stored in CommonStore, and that the call with a null context adds no
 * post. AsyncTask work is collected in a list instead of being run, so the test can first assert
 * that nothing was posted, then run the collected tasks and idle the main looper. posts() keeps
 * only posts with this test's msisdn, which leaves out posts that other tests made to the shared
 * backend.
 */
package com.milalor.juvomobilecore.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.service.CommonStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticManagerTest {

    @Test
    public void screensAndEventsReachTheServerWithTheStoredMsisdn() throws Exception {
        BackendStandIn backend = TestBackend.get();
        // This msisdn must match the literal that posts() filters on.
        CommonStore.getInstance().setMsisdn("573001110000");
        Context context = RuntimeEnvironment.getApplication();
        List<Runnable> background = new ArrayList<>();
        // Each AsyncTask hands its runnable to this list instead of running it, so the posts wait
        // until the loop below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        AnalyticManager.trackScreen(context, "Intro1");
        AnalyticManager.trackEventForUser(context, "Prestamo", "Solicitar", "Voz", "2000");
        AnalyticManager.trackScreen(null, "Dropped");
        assertEquals(0, posts(backend).size()); // the requests wait for a background thread, not the caller's
        for (Runnable request : background) {
            request.run();
        }
        // Idling runs the main-thread work that the finished tasks posted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Map<String, String>> posts = posts(backend);
        // The screen post comes first and the event post second, the order in which the calls were
        // made and their runnables queued.
        assertEquals(2, posts.size());
        assertEquals("TrackScreen", posts.get(0).get("operation"));
        assertEquals("Intro1", posts.get(0).get("locationId"));
        assertEquals("TrackEvent", posts.get(1).get("operation"));
        // The four fields are joined with "/", so one assertion checks category, action, label and
        // value together.
        assertEquals("Prestamo/Solicitar/Voz/2000", posts.get(1).get("category") + "/" + posts.get(1).get("action") + "/"
                + posts.get(1).get("label") + "/" + posts.get(1).get("value"));
    }

    private static List<Map<String, String>> posts(BackendStandIn backend) {
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> post : backend.analytics) {
            if ("573001110000".equals(post.get("msisdn"))) {
                posts.add(post);
            }
        }
        return posts;
    }
}

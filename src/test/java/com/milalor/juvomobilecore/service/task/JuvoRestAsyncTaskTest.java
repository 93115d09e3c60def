/*
 * Runs a JuvoRestAsyncTask subclass that fetches system params from the shared test backend and
 * passes the answer to processResponse, then checks what follows. A service flag of "N" starts
 * SystemMaintenanceActivity. A raised minimum version shows an upgrade dialog whose button starts
 * an ACTION_VIEW for the backend's app URL. An unreachable server reaches onFailure with the
 * network error message. fetchSystemParams runs the task, waits for it and idles the main looper
 * before anything is asserted, and @After resets the two backend fields that the tests change.
 */
package com.milalor.juvomobilecore.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class JuvoRestAsyncTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * onFailure writes this field, and it stays null unless a failure is reported.
     */
    private String failure;

    /** Fetches the system params and does the common work on the answer. */
    private class SystemParamsTask extends JuvoRestAsyncTask<Void, Void, Response> {
        SystemParamsTask() {
            super(app);
        }

        @Override
        protected Result<Response> doInBackground(Void... params) {
            return JuvoRestClient.getInstance().getSystemParams();
        }

        @Override
        protected void onResponse(Response response) {
            // The common handling in processResponse is what leads to the maintenance screen or
            // the upgrade dialog.
            processResponse(response);
        }

        @Override
        protected void onFailure(String errorMessage) {
            failure = errorMessage;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @After
    public void serviceBackToNormal() {
        backend.serviceOnFlag = "Y";
        // The backend lives across tests, so these values are put back after each test and a
        // change made by one test does not leak into the next.
        backend.minimumVersion = new BigDecimal("1010201");
    }

    @Test
    public void serviceOffOpensTheMaintenanceScreen() throws Exception {
        backend.serviceOnFlag = "N";
        fetchSystemParams();
        assertEquals(SystemMaintenanceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOlderAppShowsTheUpgradeDialogWhoseButtonOpensTheAppUrl() throws Exception {
        backend.minimumVersion = new BigDecimal("1010300");
        fetchSystemParams();
        // The upgrade case starts no activity on its own; only the dialog's button does that.
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upgrade_button).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.appURL, view.getDataString());
    }

    @Test
    public void aStoppedServerReachesOnFailureWithTheResultMessage() throws Exception {
        // A server that is started and then stopped leaves a URL where nothing answers.
        BackendStandIn stopped = BackendStandIn.start(0);
        stopped.stop();
        TestBackend.pointAt(stopped.url());
        try {
            fetchSystemParams();
        } finally {
            // Pointing back in finally keeps later tests on the shared backend even if the fetch
            // throws.
            TestBackend.pointAt(backend.url());
        }
        assertEquals("A network error has occurred.", failure);
    }

    private void fetchSystemParams() throws Exception {
        SystemParamsTask task = new SystemParamsTask();
        task.execute();
        // get blocks until doInBackground finishes; idling the main looper then runs what the
        // finished task posted there.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

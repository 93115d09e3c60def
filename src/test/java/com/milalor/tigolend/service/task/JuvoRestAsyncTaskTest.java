/*
 * Runs GetLoanBalanceProductsTask against the shared backend through an anonymous subclass that
 * stores handleProducts' response and onError's message in fields. Each test changes one backend
 * setting first and then checks where the result went: to the subclass, to a started
 * SystemMaintenanceActivity, to an upgrade dialog, or to onError. The backend object is shared, so
 * @After restores the service flag and the minimum version.
 */
package com.milalor.tigolend.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.tigolend.remote.model.GetLoanBalanceProductsParams;
import com.milalor.tigotepresta.co.R;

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
    /**
     * Activities are checked as started from the application, because the task holds the
     * application context and no activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Stays null whenever the task diverts to maintenance or the upgrade dialog instead of calling
     * handleProducts.
     */
    private Response<LoanProductsArray> products;
    private String error;

    @Before
    public void signIn() throws Exception {
        backend = TestBackend.get();
        TestBackend.signIn("573004440000", "token-4");
    }

    @After
    public void serviceBackToNormal() {
        backend.serviceOnFlag = "Y";
        backend.minimumVersion = new BigDecimal("1010201");
    }

    @Test
    public void aNormalAnswerReachesTheSubclass() throws Exception {
        fetchBalanceProducts();
        // For the amount 20000 in the parameters, the server returns four balance products.
        assertEquals(4, products.getResultData().get(0).getBalanceProductArray().size());
        // A normal answer starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceOffOpensTheMaintenanceScreen() throws Exception {
        backend.serviceOnFlag = "N";
        fetchBalanceProducts();
        assertEquals(SystemMaintenanceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // handleProducts was never reached.
        assertNull(products);
    }

    @Test
    public void anOlderAppShowsTheUpgradeDialogWhoseButtonOpensTheAppUrl() throws Exception {
        // A higher required minimum makes the task show the upgrade dialog instead of delivering
        // the products.
        backend.minimumVersion = new BigDecimal("1010300");
        fetchBalanceProducts();
        assertNull(products);

        // The upgrade button inside the latest dialog starts a view of the backend's app URL.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upgrade_button).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.appURL, view.getDataString());
    }

    @Test
    public void aStoppedServerReachesOnErrorWithTheResultMessage() throws Exception {
        // A stopped server's URL makes the request fail at the network level; the finally block
        // restores the working URL.
        BackendStandIn stopped = BackendStandIn.start(0);
        stopped.stop();
        TestBackend.pointAt(stopped.url());
        try {
            fetchBalanceProducts();
        } finally {
            TestBackend.pointAt(backend.url());
        }
        // onError receives the same message the client reports for a network failure.
        assertEquals("A network error has occurred.", error);
    }

    private void fetchBalanceProducts() throws Exception {
        GetLoanBalanceProductsTask task = new GetLoanBalanceProductsTask(app) {
            @Override
            protected void handleProducts(Response<LoanProductsArray> response) {
                products = response;
            }

            @Override
            protected void onError(String errorMessage) {
                error = errorMessage;
            }
        };
        // executeTask starts the background work, and get() blocks until it ends.
        task.executeTask(new GetLoanBalanceProductsParams("573004440000", "token-4", "20000", "0.10", "B"));
        task.get();
        // The main looper is paused, so the result callbacks posted to it run only when it is
        // idled, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

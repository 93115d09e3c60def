/*
 * Drives SalesHomeActivity and its fragments, CoSalesHomeFragment and CoHistoryFragment, against
 * the shared backend, with a fresh subscriber signed in for each test. Requests run on background
 * threads, so helpers such as waitFor, waitForDialogWith, openHome and openPending alternate
 * idling the paused main looper with short sleeps until a condition holds. The backend object,
 * CommonStore and TigoLendingData are singletons shared across tests: @Before empties the data
 * lists and @After puts the backend settings back. Tests read the fragments' views through their
 * fields and the latest AlertDialog through ShadowAlertDialog.
 */
package com.milalor.tigolend.ui.activity.saleshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.model.Loan;
import com.milalor.juvomobilecore.model.LoanProduct;
import com.milalor.juvomobilecore.model.PushMessage;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.ui.activity.account.SignInTest;
import com.milalor.tigolend.service.TigoLendingData;
import com.milalor.tigolend.ui.activity.history.CoHistoryFragment;
import com.milalor.tigolend.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.tigolend.ui.activity.splash.SplashActivity;
import com.milalor.tigolend.util.PrefsUtil;
import com.milalor.tigotepresta.co.R;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home screen against the backend stand-in, for a signed-in subscriber (region COLOMBIA). */
@RunWith(RobolectricTestRunner.class)
public class SalesHomeActivityTest {
    /**
     * Counts subscribers across tests, so each test signs in a new msisdn: the first gets
     * 573008880010, the next 573008880011.
     */
    private static int subscribers;
    private BackendStandIn backend;
    private BackendStandIn.Subscriber subscriber;
    private ActivityController<SalesHomeActivity> home;

    @Before
    public void signIn() throws Exception {
        backend = TestBackend.get();
        subscriber = TestBackend.signIn("5730088800" + (10 + subscribers++), "token-8");
        CommonStore.getInstance().setInitialized(true);
        // The lists are singletons and would otherwise still hold the products and loans from the
        // previous test.
        TigoLendingData.getInstance().setLoanProducts(new ArrayList<LoanProduct>());
        TigoLendingData.getInstance().setLoans(new ArrayList<Loan>());
    }

    @After
    public void close() {
        // Lets the screen's fades end: nineoldandroids keeps running animations in a static list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dropped-reply test destroys the home itself, and destroying it twice is avoided.
        if (!home.get().isDestroyed()) {
            home.pause().stop().destroy();
        }
        // Puts back the store flag and every backend setting these tests change, so later tests
        // see the values they expect.
        CommonStore.getInstance().setAutoSync(true);
        backend.maxHistoryQueries = 100;
        backend.serviceOnFlag = "Y";
        backend.failTransactions = false;
        backend.pendingChecks = 1;
        backend.transactionErrorMessage = "El préstamo no se pudo entregar.";
    }

    @Test
    public void aGoldSubscribersLoanWithinTheCreditSucceedsAndTheHistoryTabListsIt() throws Exception {
        subscriber.creditLevel = "GOLD";
        final CoSalesHomeFragment sales = openHome(CoSalesHomeFragment.class);
        // The subscriber's 20000 of credit, formatted with the currency pattern.
        assertEquals("$20,000.00", sales.titleView.getText().toString());
        assertEquals("$20,000.00", sales.descriptionView.getText().toString());
        assertEquals(home.get().getString(R.string.gold), sales.levelText.getText().toString());
        assertEquals(6, sales.loanProductsListView.getAdapter().getCount());
        // The products shown are the same list that was stored in TigoLendingData.
        assertEquals(sales.products, TigoLendingData.getInstance().getLoanProducts()); // stored once, as listed

        sales.explanationLayout.performClick(); // the levels dialog, closed with back
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The layout must be enabled again once the dialog is dismissed, or the levels could not
        // be reopened.
        assertTrue(sales.explanationLayout.isEnabled());

        // Requests the product at row 2 and reads the success dialog's message.
        assertEquals("Tu préstamo fue enviado, lo recibirás en unos minutos.", text(requestLoan(sales, 2), R.id.credit_message));

        ((ViewPager) home.get().findViewById(R.id.sales_home_viewPager)).setCurrentItem(1);
        // The list is looked up once; waitFor then polls it until its adapter holds two rows.
        final ListView loans = (ListView) page(CoHistoryFragment.class).getView().findViewById(android.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loans.getAdapter() != null && loans.getAdapter().getCount() == 2;
            }
        });
        // The outstanding amount of the loan just taken.
        assertEquals("$2,200.00", text(loans.getAdapter().getView(1, null, loans), R.id.amt_oustanding));
    }

    @Test
    public void aPendingTransactionIsCheckedUntilItSucceeds() throws Exception {
        final CoSalesHomeFragment sales = openPending();
        // With the backend's default of one pending check, the first status check still answers
        // PENDING and shows a dialog with ok_button.
        sales.pendingCheckButton.performClick();
        waitForDialogWith(R.id.ok_button).findViewById(R.id.ok_button).performClick(); // still PENDING
        sales.pendingCheckButton.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sales.pendingPackageLayout.getVisibility() == View.GONE;
            }
        });
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The stored voice transaction is cleared once the transaction succeeds.
        assertEquals("", PrefsUtil.getVoiceTransaction());
    }

    @Test
    public void aTransactionThatFailsWithoutAMessageShowsThePurchaseFailedText() throws Exception {
        backend.failTransactions = true;
        backend.transactionErrorMessage = null;
        // With no pending checks, the very first status check already fails; with no server
        // message, the app shows its own purchase_failed_error text.
        backend.pendingChecks = 0;
        CoSalesHomeFragment sales = openPending();
        sales.pendingCheckButton.performClick();
        assertEquals(home.get().getString(R.string.purchase_failed_error), text(waitForDialogWith(R.id.version_description), R.id.version_description));
    }

    @Test
    public void serviceOffDuringAStatusCheckOpensMaintenanceWhoseRestartReturnsToTheSplash() throws Exception {
        CoSalesHomeFragment sales = openPending();
        // Switched off only after the pending transaction shows, so only the status check sees the
        // service off.
        backend.serviceOnFlag = "N";
        sales.pendingCheckButton.performClick();
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in place; it is removed just below with
                // getNextStartedActivity.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMaintenanceActivity.class.getName(), intent.getComponent().getClassName());

        // As on a phone without Play services: the Facebook SDK's ad-id lookup cannot bind.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Activity maintenance = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        // The text is looked up under the content view, because text takes a view or dialog as its
        // root.
        assertEquals(maintenance.getString(R.string.system_maintenance), text(maintenance.findViewById(android.R.id.content), R.id.sign_in_intro_text1));
        maintenance.findViewById(R.id.restart_Button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs the click's queued re-enable (butterknife debounce)
        assertEquals(SplashActivity.class.getName(), shadowOf(maintenance).getNextStartedActivity().getComponent().getClassName());
        // Restarting finishes the maintenance screen as well as starting the splash.
        assertTrue(maintenance.isFinishing());
    }

    @Test
    public void aPushedDeepLinkProductOpensItsPurchaseDialogAndAboveTheCreditShowsNotEnoughFunds() throws Exception {
        // A credit limit of 2000 makes confirming the pushed V20 product fail with not enough
        // funds.
        subscriber.creditLimit = new BigDecimal("2000");
        Application app = RuntimeEnvironment.getApplication();
        // Stores the session so that, as the wait below checks, the splash moves on to
        // SalesHomeActivity.
        CommonTasks.saveSession(app);
        SignInTest.cellular(true);
        ValueAnimator.clearAllAnimations(); // left running by an earlier test, they would hold up the splash's
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The push broadcast names product V20 of type VOICE, which the home then opens as a
        // purchase dialog.
        app.sendBroadcast(new Intent(app.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE")
                .putExtra("pw_data_json_string", new PushMessage("campaña", "Y", "sales", "V20", "VOICE").serialize()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the splash's animation ends; it checks the session
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(splash.get()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(SalesHomeActivity.class.getName());
            }
        });
        // The home is built directly rather than from the splash's intent; the pushed product
        // still reaches it.
        openHome(CoSalesHomeFragment.class);

        AlertDialog purchase = waitForDialogWith(R.id.confirm_purchase_Button);
        assertEquals("Voz", text(purchase, R.id.dialog_loan_name));
        // The stored push message is cleared once its dialog has opened, so it is not shown again.
        assertNull(PrefsUtil.getPushMessage());

        purchase.findViewById(R.id.confirm_purchase_Button).performClick();
        // Confirming above the 2000 limit shows not_enough_funds in the latest dialog.
        assertEquals(home.get().getString(R.string.not_enough_funds), text(ShadowAlertDialog.getLatestAlertDialog(), R.id.version_description));
    }

    @Test
    public void theHistoryTabShowsItsEmptyState() throws Exception {
        View history = openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_outstanding_loans_layout).getVisibility());
        assertEquals(home.get().getString(R.string.no_outstanding_loans), text(history, R.id.no_loans_outstanding_textView));
        // The empty-state text must be laid out and not clipped, not only set.
        assertShown(history, R.id.no_loans_outstanding_textView);
    }

    @Test
    public void code502ShowsTheMaximumRequestsState() throws Exception {
        // With no history queries allowed, the server answers the history request with its
        // maximum-requests reply.
        backend.maxHistoryQueries = 0;
        View history = openHistory();
        assertEquals(home.get().getString(R.string.reached_max_requests), text(history, R.id.no_loans_outstanding_textView));
        assertShown(history, R.id.no_loans_outstanding_textView);
        assertShown(history, R.id.please_try_again_textView);
        // The server's message is also shown in a dialog.
        assertEquals("Alcanzaste el máximo de consultas por hoy.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aFailingHistoryReplyAfterTheHomeClosesIsDropped() throws Exception {
        backend.maxHistoryQueries = 0;
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected in a list instead of being run, so it can be run after the
        // activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        home = Robolectric.buildActivity(SalesHomeActivity.class).setup();
        home.pause().stop().destroy(); // the user leaves while the requests are on their way
        // An index loop, because running a task can queue more work into the same list while it is
        // walked.
        for (int i = 0; i < background.size(); i++) {
            background.get(i).run();
        }
        // There is no assertion: the test passes if delivering the replies to the destroyed home
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home and waits until the sales page lists the products; returns the page of type. */
    private <T extends Fragment> T openHome(Class<T> type) throws Exception {
        home = Robolectric.buildActivity(SalesHomeActivity.class).setup();
        // The fragments exist once setup() returns; only their product list fills in later.
        final CoSalesHomeFragment sales = page(CoSalesHomeFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sales.loanProductsListView.getAdapter() != null;
            }
        });
        return page(type);
    }

    private View openHistory() throws Exception {
        final View history = openHome(CoHistoryFragment.class).getView();
        ((ViewPager) home.get().findViewById(R.id.sales_home_viewPager)).setCurrentItem(1, false); // the "Historial" tab
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The history layout becomes visible only once the history request has been
                // answered.
                return history.findViewById(R.id.loan_history_LinearLayout).getVisibility() == View.VISIBLE;
            }
        });
        shadowOf(Looper.getMainLooper()).idle(); // lays out the empty-state panel as the fragment sized it
        return history;
    }

    /** The panel has a height and the text view lies whole within the visible page. */
    private static void assertShown(View page, int id) {
        // The panel must have a measured height of more than zero.
        assertTrue(page.findViewById(R.id.no_outstanding_loans_layout).getHeight() > 0);
        View view = page.findViewById(id);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when the view is fully hidden, and a shorter visible
        // height means it is partly clipped.
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
    }

    /** Opens the home and requests a product; returns once its pending transaction shows. */
    private CoSalesHomeFragment openPending() throws Exception {
        final CoSalesHomeFragment sales = openHome(CoSalesHomeFragment.class);
        // Dismisses the success dialog; the pending panel then appears when the transaction is
        // still open.
        requestLoan(sales, 2).findViewById(R.id.ok_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sales.pendingPackageLayout.getVisibility() == View.VISIBLE;
            }
        });
        return sales;
    }

    /** Taps the product row at position (0 is the header) and confirms; returns once the success dialog shows. */
    private AlertDialog requestLoan(CoSalesHomeFragment sales, int position) throws Exception {
        // A null view and an id of 0 are enough for the list's item-click handling.
        sales.loanProductsListView.performItemClick(null, position, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_purchase_Button).performClick();
        return waitForDialogWith(R.id.credit_message);
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A null result makes the caller fail on first use.
        return null;
    }

    private AlertDialog waitForDialogWith(final int viewId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // An older dialog may still be the latest one, so the dialog must be showing and
                // also contain the given view.
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper until done, while the requests run on their background threads. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of idle then a 10 ms sleep, about five seconds; idling first runs the
        // callbacks of requests that have finished.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A condition still false after the last round fails the test here instead of hanging it.
        assertTrue(done.call());
    }

    private static String text(Object root, int id) {
        // Accepts either a dialog or a view as the root; any other object makes the cast throw.
        View view = root instanceof AlertDialog ? ((AlertDialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}

/*
 * Walks the sign-in screens under Robolectric against the shared test backend. An invalid number
 * shows an error dialog, and a valid one gets an SMS code from the backend and starts the code
 * screen. The right code stores the access token and opens SalesHomeActivity, a wrong one shows a
 * mismatch dialog, and an expired one shows an expired dialog and then asks for a new code. submit
 * types text, clicks and idles the main looper, requestCode and codeScreen build on it, and
 * readyToSignIn, submitSentCode and cellular are public static and need no test instance.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.widget.EditText;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.ui.activity.account.signin.SignInSMSVerificationCodeActivity;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.tigolend.ui.activity.saleshome.SalesHomeActivity;
import com.milalor.tigotepresta.co.R;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * This is "300 123 4567" from requestCode with country code 57 in front; the backend keys its
     * SMS codes by it.
     */
    public static final String MSISDN = "573001234567";
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        readyToSignIn();
    }

    /** A phone in Colombia on its cellular network; the sign-in tasks run where they are started. */
    public static void readyToSignIn() {
        ValueAnimator.clearAllAnimations(); // left running by an earlier test, they would hold up new ones
        // Runnable::run executes each AsyncTask at once on the thread that starts it, so a click's
        // network work has finished by the time submit idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CommonStore.getInstance().setCountryCode("CO");
        cellular(true);
        // The code test expects the finished sign-in to start this class.
        CommonStore.targetClass = SalesHomeActivity.class;
    }

    @After
    public void tearDown() {
        // This restores the five-minute code lifetime, 5 * 60 * 1000 = 300000 ms, which the
        // expired-code test sets to 0.
        backend.codeLifetimeMillis = 5 * 60 * 1000;
    }

    @Test
    public void invalidNumberShowsErrorAndValidOneOpensSmsCodeScreen() {
        Activity phone = Robolectric.buildActivity(SignInOrUpPhoneNumberActivity.class).setup().get();
        submit(phone, R.id.sign_in_phone_number_field, "12345", R.id.sign_in_continue_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(phone.getString(R.string.invalid_phone_number_error), shadowOf(dialog).getMessage());
        // The error is dismissed first, so requestCode can type the valid number into the same
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SignInSMSVerificationCodeActivity.class.getName(), requestCode(phone).getComponent().getClassName());
        // The server has stored a four-character code for MSISDN, which shows the valid number
        // reached it.
        assertEquals(4, backend.smsCodes.get(MSISDN).length());
    }

    @Test
    public void codeFromSmsSignsInAndOpensHome() throws Exception {
        Activity code = submitSentCode();
        assertEquals(SalesHomeActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        // The token is read from the "TigoPreferences" file, opened with mode 0 (MODE_PRIVATE),
        // and must equal the one the backend holds for the subscriber.
        assertEquals(backend.subscriber(MSISDN).accessToken, code.getSharedPreferences("TigoPreferences", 0).getString("accessToken", ""));
    }

    @Test
    public void wrongCodeShowsMismatchDialog() {
        Activity code = codeScreen();
        // The leading "9" makes the typed code five characters long, so it can never match the
        // four-character code that was sent.
        submit(code, R.id.sign_in_sms_code_field, "9" + backend.smsCodes.get(MSISDN), R.id.sign_in_done_button);
        assertEquals(code.getString(R.string.invalid_sms_code_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void expiredCodeShowsExpiredDialog() {
        Activity code = codeScreen();
        String sent = backend.smsCodes.get(MSISDN);
        // A zero lifetime makes the code that was already sent count as expired when it is
        // checked.
        backend.codeLifetimeMillis = 0;
        List<Runnable> background = new ArrayList<>();
        // From here on, tasks are queued instead of run, so the backend can be checked between the
        // code check and the new-code request.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        submit(code, R.id.sign_in_sms_code_field, sent, R.id.sign_in_done_button);
        background.remove(0).run(); // the code check
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code.getString(R.string.sms_code_expired), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // assertSame compares object identity, so after the second task runs a new code counts as
        // replaced even if its digits happen to equal the old ones.
        assertSame(sent, backend.smsCodes.get(MSISDN)); // the new code is requested off the UI thread
        background.remove(0).run();
        assertNotSame(sent, backend.smsCodes.get(MSISDN));
    }

    /** The SMS code screen once the code that the server sent is typed in. */
    public static Activity submitSentCode() throws IOException {
        Activity code = codeScreen();
        submit(code, R.id.sign_in_sms_code_field, TestBackend.get().smsCodes.get(MSISDN), R.id.sign_in_done_button);
        return code;
    }

    private static Activity codeScreen() {
        Activity phone = Robolectric.buildActivity(SignInOrUpPhoneNumberActivity.class).setup().get();
        // The code screen is started with the intent that the phone screen sent, carrying whatever
        // that screen put into it.
        return Robolectric.buildActivity(SignInSMSVerificationCodeActivity.class, requestCode(phone)).setup().get();
    }

    private static Intent requestCode(Activity phone) {
        submit(phone, R.id.sign_in_phone_number_field, "300 123 4567", R.id.sign_in_continue_button);
        // The main looper clock moves forward one second, so main-thread work posted with a delay
        // up to that long runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(phone).getNextStartedActivity();
    }

    /** The phone's cellular network, named as a device names it. */
    public static void cellular(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is connected and available only when on is true, while Wi-Fi is
        // always disconnected.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, on, on);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false);
        // The type names are set by reflection so that getTypeName returns "MOBILE" and "WIFI".
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // When on is false there is no active network at all, not only a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(on ? mobile : null);
    }

    private static void submit(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        // The click comes after the text is set, so the button handler reads the typed value, and
        // the idle that follows runs what the click posted.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Splash screen: fades the logo in over 700 ms and, while resumed, listens for push and
 * registration broadcasts. navigateNext starts CheckAccessTokenTask at most once. That task
 * restores the saved session, asks the server whether the access token is still accepted, and
 * stores the answer as the initialized flag. onCheckComplete reads that flag: it opens
 * CommonStore.targetClass for a valid session and posts SplashTimerTask otherwise. initSplash
 * records SIM country, OS version, time zone and language in CommonStore.
 */
package com.milalor.juvomobilecore.ui.activity.splash;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.service.task.JuvoRestAsyncTask;
import com.milalor.juvomobilecore.util.JLog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;
import java.util.TimeZone;

public class SplashActivity extends AppCompatActivity {

    static final String TAG = SplashActivity.class.getSimpleName();

    ImageView logoView;
    boolean animationFinished;
    /** Set while the next screen is being chosen, so a second navigateNext does nothing. */
    boolean navigating;
    /**
     * Final fields, so onPause unregisters exactly the objects that onResume registered.
     */
    private final SplashPushReceiver pushReceiver = new SplashPushReceiver(this);
    private final SplashRegistrationReceiver registrationReceiver = new SplashRegistrationReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.logo_only);
        // Animates the alpha of the whole logo layout from 0 to 1; SplashAnimatorListener receives
        // the animation events.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.logo_layout), "alpha", 0f, 1f);
        animator.setDuration(700);
        animator.addListener(new SplashAnimatorListener(this));
        animator.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Actions are built from the package name. For example, package a.b listens for
        // a.b.action.PUSH_MESSAGE_RECEIVE and a.b.REGISTER_BROADCAST_ACTION.
        registerReceiver(pushReceiver, new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE"));
        registerReceiver(registrationReceiver, new IntentFilter(getPackageName() + ".REGISTER_BROADCAST_ACTION"));
    }

    @Override
    protected void onPause() {
        // Both calls must match the registrations in onResume, or IllegalArgumentException is
        // thrown.
        unregisterReceiver(pushReceiver);
        unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    /**
     * Only logs the intent's extras under TAG.
     */
    static void onRegistrationReceived(SplashActivity activity, Intent intent) {
        JLog.debug(TAG, "onRegistrationReceived: " + intent.getExtras());
    }

    /** Fills the store with what the device tells about itself; the sign-in requests send it. */
    void initSplash() {
        // getSimCountryIso gives an ISO country code, which may be empty when no SIM is present;
        // CommonTasks decides how to apply it.
        CommonTasks.getInstance().applySimCountry(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso());
        CommonStore.getInstance().setOsVersion(Build.VERSION.RELEASE);
        CommonStore.getInstance().setTimeZone(TimeZone.getDefault().getID());
        CommonStore.getInstance().setLanguage(Locale.getDefault().getLanguage());
    }

    void navigateNext() {
        // The check task runs once per activity even if navigateNext is called again, because
        // navigating is never reset here.
        if (!navigating) {
            navigating = true;
            new CheckAccessTokenTask(this).execute();
        }
    }

    /** A restored session opens the target screen, anything else phone sign-in. */
    protected void onCheckComplete() {
        // Reflects the value that CheckAccessTokenTask stored: true only for a restored session
        // whose token the server accepted.
        if (CommonStore.getInstance().getInitialized()) {
            // CLEAR_TOP drops screens above the target, and the fade pair replaces the default
            // transition.
            Intent intent = new Intent(getApplicationContext(), CommonStore.targetClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            // Posted rather than run directly, so it runs on a later pass of the main looper after
            // this method returns.
            new Handler().post(new SplashTimerTask(this));
        }
    }

    /**
     * Restoring the session and checking the token both run off the UI thread.
     */
    class CheckAccessTokenTask extends AsyncTask<Void, Void, Void> {

        final SplashActivity splashActivity;

        CheckAccessTokenTask(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        /** A saved session counts only while the server still accepts its access token. */
        @Override
        protected Void doInBackground(Void... params) {
            // When nothing is restored, the network call is skipped and initialized becomes false.
            boolean signedIn = CommonTasks.restoreSession(splashActivity);
            if (signedIn) {
                Response response = JuvoRestClient.getInstance().checkAccessToken(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getAccessToken()).getData();
                // Only the first result flag counts. A response whose first flag has the SUCCESS
                // code means signed in; a null response or any other code means not.
                signedIn = response != null && ((ResultFlags) response.getResultFlags().get(0)).getResultCode() == ResultCode.SUCCESS.getValue();
            }
            // Written in every case, so a true value left from an earlier check is replaced when
            // this check fails.
            CommonStore.getInstance().setInitialized(signedIn);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, and the runnable is run there directly, not
            // posted.
            new CheckAccessTokenRunnable(this).run();
        }
    }

    /** The base task stores the system flags and opens maintenance or the upgrade dialog when they say so. */
    class GetSystemParamsAsyncTask extends JuvoRestAsyncTask<Void, Void, Response> {

        GetSystemParamsAsyncTask(SplashActivity splashActivity) {
            super(splashActivity);
        }

        @Override
        protected Result<Response> doInBackground(Void... params) {
            return JuvoRestClient.getInstance().getSystemParams();
        }

        @Override
        protected void onResponse(Response response) {
            handleCommonResponse(response);
        }
    }
}

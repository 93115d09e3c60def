/*
 * Screen where the user enters a phone number to sign in or sign up. onCreate attaches the
 * formatting watcher and the continue listener. When the intent carries "animation", onCreate also
 * grows the background from a quarter of its measured height to full and fades the form in. While
 * the screen is resumed, SmsReceiver listens for incoming SMS. SendSMSVerificationCodeTask sends
 * the code request. With PASSWORD auth its response shrinks the background and opens the code
 * screen; otherwise a 60-second Timer waits for the receiver. Package-private fields are shared
 * with the helper listeners through activity or task.activity.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.remote.model.SendSMSVerificationCodeParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.service.task.JuvoRestAsyncTask;
import com.milalor.juvomobilecore.util.NetworkUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Timer;

public class SignInOrUpPhoneNumberActivity extends AppCompatActivity {

    EditText phoneNumberEditText;
    View resizableView;
    View fadingView;
    /** Cleared while a number is submitted; the dialogs' buttons set it again. */
    boolean submitEnabled = true;
    boolean verifyingPhoneNumber;
    /**
     * Read by SmsReceiver and stored as the MSISDN once the matching SMS arrives.
     */
    String phoneNumber;
    /** Runs out when the code SMS does not arrive (authentication by SMS only). */
    Timer smsTimer;
    /**
     * Passed unchanged into CheckOrAddUserParams by SmsReceiver. Both are empty strings unless
     * something assigns them.
     */
    String signUpData = "";
    String signUpExtraData = "";
    /**
     * A single instance per activity, so onPause unregisters the same object that onResume
     * registered.
     */
    private final SmsReceiver smsReceiver = new SmsReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_or_up_phone_number);
        resizableView = findViewById(R.id.sign_in_phone_layout);
        fadingView = findViewById(R.id.sign_in_phone_field_layout);
        phoneNumberEditText = (EditText) findViewById(R.id.sign_in_phone_number_field);
        phoneNumberEditText.addTextChangedListener(new PhoneNumberTextWatcher(this));
        findViewById(R.id.sign_in_continue_button).setOnClickListener(new ContinueClickListener(this));

        // Back from the SMS code screen: the background grows again and the form fades in.
        if (getIntent().getBooleanExtra("animation", false)) {
            // measure(0, 0) uses UNSPECIFIED specs, which gives the layout's natural height before
            // layout. For example, a measured height of 800 animates from 200 to 800.
            resizableView.measure(0, 0);
            // Hidden first so the form appears only after the growth, through FormFadeInListener.
            fadingView.setVisibility(View.INVISIBLE);
            ValueAnimator animator = animateHeight(resizableView.getMeasuredHeight() / 4, resizableView.getMeasuredHeight());
            animator.addListener(new FormFadeInListener(this));
            animator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so an SMS that arrives while the screen is paused is not
        // seen by this receiver.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onPause() {
        // Must pair with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);
        super.onPause();
    }

    boolean hasCellularConnection() {
        return NetworkUtil.getInstance().isMobileConnected(this);
    }

    /**
     * Builds but does not start a 700 ms decelerating int animator; HeightUpdateListener gets each
     * value. Callers attach their own end listener and call start.
     */
    ValueAnimator animateHeight(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new HeightUpdateListener(this));
        animator.setDuration(700);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Inner task. It also keeps activity in a field because SmsTimeoutTask, OpenCodeScreenListener
     * and the dialog listeners reach the screen through task.activity.
     */
    public class SendSMSVerificationCodeTask extends JuvoRestAsyncTask {

        final SignInOrUpPhoneNumberActivity activity;

        public SendSMSVerificationCodeTask(SignInOrUpPhoneNumberActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] must be a SendSMSVerificationCodeParams; any other type throws
            // ClassCastException on the worker thread.
            return JuvoRestClient.getInstance().sendSmsVerificationCode((SendSMSVerificationCodeParams) params[0]);
        }

        @Override
        protected boolean handleErrorFlags(Response resp) {
            // Whenever the base check returns false, the failure dialog is also shown. onFailure
            // ignores its message argument, so passing null is fine there.
            boolean success = super.handleErrorFlags(resp);
            if (!success) {
                onFailure(null);
            }
            return success;
        }

        @Override
        protected void onResponse(Object resp) {
            handleCommonResponse((Response) resp);
            if (CommonStore.getInstance().getAuthType().equals("PASSWORD")) {
                // The code is typed in on the next screen
                ValueAnimator animator = activity.animateHeight(activity.resizableView.getHeight(), activity.resizableView.getHeight() / 4);
                animator.addListener(new OpenCodeScreenListener(this));
                animator.start();
            } else {
                // The SMS receiver signs in when the code arrives; the timer gives up after a minute
                activity.smsTimer = new Timer();
                activity.smsTimer.schedule(new SmsTimeoutTask(this), 60000);
            }
        }

        @Override
        protected void onFailure(String errorMessage) {
            // The progress dialog is shared through CommonStore; it is dismissed only when present
            // and showing.
            ProgressDialog progressDialog = CommonStore.getInstance().progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getResources().getString(R.string.error_literal));
            alertDialog.setMessage(activity.getResources().getString(R.string.sign_in_error_message));
            // Not cancelable, so the user can only leave through the button, and the button's
            // listener is what re-enables submission.
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(R.string.yes_literal), new SendFailureDialogListener(this));
            alertDialog.show();
        }
    }
}

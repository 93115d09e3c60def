/*
 * Drives the SMS-code step of sign-in. Tapping submit sends the typed code, the stored phone
 * number, device details and the last GPS position to the check-or-add-user call, and the resend
 * button asks for a new code. Submitting hides the keyboard and form, shrinks the background and
 * fades in a progress bar. Error dialogs undo this by hiding the bar, expanding the background,
 * clearing and focusing the field and setting submitEnabled again. On success the phone number and
 * access token are stored, the session is saved and the class held in the shared store's
 * targetClass is started. Both network tasks are inner classes, so their callbacks reach this
 * activity's views and flag.
 */
package com.milalor.juvomobilecore.ui.activity.account.signin;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;
import com.google.android.gcm.GCMRegistrar;
import com.milalor.juvomobilecore.JuvoConfig;
import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.analytics.AnalyticManager;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.CheckOrAddUser;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.CheckOrAddUserParams;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.juvomobilecore.remote.model.SendSMSVerificationCodeParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.service.rest.JuvoRestClient;
import com.milalor.juvomobilecore.service.task.JuvoRestAsyncTask;
import com.milalor.juvomobilecore.ui.activity.account.SignInOrUpPhoneNumberActivity;
import com.milalor.juvomobilecore.ui.activity.maintenance.SystemMaintenanceActivity;
import com.milalor.juvomobilecore.ui.activity.maintenance.WrongPackageActivity;
import com.milalor.juvomobilecore.util.AnimUtil;
import com.milalor.juvomobilecore.util.JLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONObject;

import java.util.Locale;

public class SignInSMSVerificationCodeActivity extends AppCompatActivity {

	private static final String logTag = SignInSMSVerificationCodeActivity.class.getSimpleName();

	/**
	 * codeBackground is the panel whose height the animators change; codeLayout holds the entry
	 * form that is hidden during a request and faded back in afterwards.
	 */
	LinearLayout codeBackground, codeLayout;
	TextView introText;
	EditText codeField;
	ProgressBar progressBar;
	/**
	 * Guards against duplicate submissions: the click handler clears it before starting a request,
	 * and only the buttons of the error dialogs set it back to true.
	 */
	boolean submitEnabled;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_sms_verification_code);
        ButterKnife.inject(this);

		progressBar = (ProgressBar)findViewById(R.id.sign_in_sms_progressBar);

		codeBackground = (LinearLayout)findViewById(R.id.sign_in_sms_code_background);
		codeLayout = (LinearLayout)findViewById(R.id.sign_in_sms_code_layout);

		introText = (TextView)findViewById(R.id.sign_in_sms_code_intro_text);
		// The prompt is filled with the stored phone number, formatted using the stored country
		// code, so the shared store must hold both before this screen opens.
		introText.setText(String.format(getString(R.string.sign_in_enter_sms_code_text),
							CommonTasks.getInstance().formatPhoneNumber(CommonStore.getInstance().getMsisdn(),
							CommonStore.getInstance().getCountryCode())));

		codeField = (EditText)findViewById(R.id.sign_in_sms_code_field);
		codeField.requestFocus();
		// Focusing the field and forcing the soft keyboard visible lets the user type the code
		// straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		Button submitCodeButton = (Button)findViewById(R.id.sign_in_done_button);
		submitEnabled = true;

		submitCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A second tap while a request is running does nothing, because the flag stays
				// false until an error dialog is dismissed.
				if (submitEnabled) {
                    submitEnabled = false;

					// Coordinates default to the string "0" and are sent unchanged when GPS has no
					// last fix.
					String webLoc_Lon = "0";
					String webLoc_Lat = "0";

					//Get the location information
                    LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
                    // Only the last cached GPS fix is read; no new location request is made, so an
                    // old or missing fix is used as is.
                    Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (currentLocation != null) {
						// Locale.US keeps the decimal point whatever the device locale is, and six
						// decimals are kept, so a longitude of -74.006 becomes "-74.006000".
						webLoc_Lon = String.format(Locale.US, "%1.6f", currentLocation.getLongitude());
						webLoc_Lat = String.format(Locale.US, "%1.6f", currentLocation.getLatitude());
					}

					// If no device id is stored yet, the GCM registration id is saved in its place
					// before the request parameters are built.
					if (CommonStore.getInstance().getDeviceId() == null || CommonStore.getInstance().getDeviceId().length() < 1) {
						final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
						CommonStore.getInstance().setDeviceId(regId);
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
					// The form is hidden and the background shrinks; when the shrink ends the
					// progress bar fades in, and onResume fades the form back if the activity
					// resumes while it is still gone.
					codeLayout.setVisibility(View.GONE);
					shrinkBackground();
	                CheckOrAddUserTask checkOrAddUserTask = new CheckOrAddUserTask(SignInSMSVerificationCodeActivity.this);
	                // "SMS" is the first argument, followed by the typed code as entered, with no
	                // length or format check.
	                checkOrAddUserTask.execute(new CheckOrAddUserParams[] {new CheckOrAddUserParams(
	                		"SMS",
	                		codeField.getText().toString(),
	                		CommonStore.getInstance().getMsisdn(),
							CommonStore.getInstance().getOsVersion(),
							CommonStore.getInstance().getTimeZone(),
							CommonStore.getInstance().getLanguage(),
	                		webLoc_Lon,
	                		webLoc_Lat)});
				}
			}
		});

		Button resendButton = (Button)findViewById(R.id.sign_in_sms_resend_button);
		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resending clears the field and shows the toast right after the task is started,
				// before any server reply.
				SendSMSVerificationCodeTask task = new SendSMSVerificationCodeTask(SignInSMSVerificationCodeActivity.this);
				task.execute(new SendSMSVerificationCodeParams[] {new SendSMSVerificationCodeParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getLanguage())});
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.sms_resent_toast_message), Toast.LENGTH_SHORT).show();
				codeField.setText("");
			}
		});
	}

	/**
	 * Grows codeBackground from its measured content height to nearly the full screen height, then
	 * fades the entry form back in once the growth ends.
	 */
	void expandBackground() {

		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the panel's natural content height, which is the
        // animation's start value.
        codeBackground.measure(widthSpec, heightSpec);

        int height = 0;

        // Display.getSize is used from API 13 on; older devices fall back to Display.getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        Point size = new Point();
	        getWindowManager().getDefaultDisplay().getSize(size);
	        height = size.y;
        } else {
        	Display d = getWindowManager().getDefaultDisplay();
        	height = d.getHeight();
        }

        // The target is the screen height divided by 1.05 and rounded, so a 1920-pixel display
        // gives 1828.57, which rounds to 1829.
        final int height2 = (int)Math.round((double)height / 1.05);
        ValueAnimator valueAnimator = createHeightAnimator(codeBackground.getMeasuredHeight(), height2);
        valueAnimator.setDuration(700);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
    	valueAnimator.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimUtil.fadeIn(codeLayout);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}

        });
    	valueAnimator.start();
	}

	/**
	 * Shrinks codeBackground to a quarter of its current laid-out height, then fades in the
	 * progress bar.
	 */
	void shrinkBackground() {

		// Integer division truncates, so a 1829-pixel panel shrinks to 457 pixels.
		int height2 = codeBackground.getHeight() / 4;
        ValueAnimator valueAnimator = createHeightAnimator(codeBackground.getHeight(), height2);
    	valueAnimator.addListener(new Animator.AnimatorListener(){
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimUtil.fadeIn(progressBar);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}

        });
        valueAnimator.setDuration(700);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
    	valueAnimator.start();
	}

	/**
	 * Builds an int animator whose every frame writes the current value into codeBackground's
	 * layout height; the callers add duration, interpolator and end listener.
	 */
	private ValueAnimator createHeightAnimator(int start, int end) {
	    ValueAnimator animator = ValueAnimator.ofInt(start, end);
	    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	        @Override
	        public void onAnimationUpdate(ValueAnimator valueAnimator) {
	            int value = (Integer) valueAnimator.getAnimatedValue();
	            ViewGroup.LayoutParams layoutParams = codeBackground.getLayoutParams();
	            layoutParams.height = value;
	            // Setting the layout params again is what makes the new height trigger a layout
	            // pass.
	            codeBackground.setLayoutParams(layoutParams);
	        }
	    });
	    return animator;
	}



	@Override
	public void onStart() {
		super.onStart();
		AnalyticManager.trackScreen(this, "StartAskForVerificationCode");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-sync is on only while the activity is resumed; the error branches in
		// handleErrorFlags check this flag before opening an error screen.
		CommonStore.getInstance().setAutoSync(true);

		// Covers returning to the screen while the form is still hidden after a submit.
		if (codeLayout.getVisibility() == View.GONE)
			AnimUtil.fadeIn(codeLayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonStore.getInstance().setAutoSync(false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * After the default back handling, the phone-number screen is opened with an "animation" extra
	 * and no transition animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent signInAndUpPhoneIntent = new Intent(getApplicationContext(), SignInOrUpPhoneNumberActivity.class);
		signInAndUpPhoneIntent.putExtra("animation", true);
		startActivity(signInAndUpPhoneIntent);
		overridePendingTransition(R.anim.nothing, R.anim.nothing);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(R.anim.nothing, R.anim.nothing);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Requests a new SMS code in the background for the given phone number and language.
	 */
	public class SendSMSVerificationCodeTask extends JuvoRestAsyncTask {

		public SendSMSVerificationCodeTask(final Context c) {
			super(c);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The untyped override casts the varargs array and hands it to the typed overload
			// below.
			return doInBackground((SendSMSVerificationCodeParams[]) params);
		}

		protected Result<Response> doInBackground(final SendSMSVerificationCodeParams... params) {

			// Only the first parameter object is used; an empty array would throw.
			final SendSMSVerificationCodeParams p = params[0];
			return JuvoRestClient.getInstance().sendSmsVerificationCode(p);
		}

		@Override
		protected void onResponse(Object resp) {
			// Response callbacks go through handleSuccess, which runs the base response handling
			// and then the common response handling.
			handleSuccess((Response) resp);
		}

		@SuppressWarnings("rawtypes")
		protected void handleSuccess(Response resp) {
			super.onResponse(resp);
			handleCommonResponse(resp);
		}
	}

	/**
	 * Sends the code and device details to the check-or-add-user call; the result's first result
	 * flag decides whether to show a local error, open an error screen or finish sign-in.
	 */
	public class CheckOrAddUserTask extends JuvoRestAsyncTask {

		/**
		 * Set from the request parameters in doInBackground and stored as the phone number on
		 * success.
		 */
		private String phoneNumber = "0";

		public CheckOrAddUserTask(final Context c) {
			super(c);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doInBackground((CheckOrAddUserParams[]) params);
		}

		protected Result<Response<CheckOrAddUser>> doInBackground(final CheckOrAddUserParams... params) {
			final CheckOrAddUserParams p = params[0];
			// The phone number is captured here so handleSuccess can store it without access to
			// the parameters.
			phoneNumber = p.getMsisdn();
			return JuvoRestClient.getInstance().checkOrAddUser(p);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Every finished result is routed through handleResult, so the shared progress dialog
			// is closed before the base class handles it.
			handleResult((Result) result);
		}

		@Override
		protected void onResponse(Object resp) {
			handleSuccess((Response) resp);
		}

		@Override
		@SuppressWarnings("rawtypes")
		protected void handleResult(Result result) {

			// Dismisses the progress dialog held in the shared store only if it exists and is
			// showing, then defers to the base class.
			if (CommonStore.getInstance().progressDialog != null && CommonStore.getInstance().progressDialog.isShowing()) {
				CommonStore.getInstance().progressDialog.dismiss();
			}

			super.handleResult(result);
		}

		@Override
		protected void onFailure(final String errorMessage) {
			// Any failure reported by the base class shows the retry dialog, which also sets
			// submitEnabled again.
			showFailureDialog();
		}

		@Override
		@SuppressWarnings("rawtypes")
		protected boolean handleErrorFlags(Response resp) {

			// Only the first result flag is checked; an empty flag list would throw here.
			ResultFlags rf = (ResultFlags)resp.getResultFlags().get(0);

			if (SignInSMSVerificationCodeActivity.this == null) {
				return super.handleErrorFlags(resp);
			} else if (rf.getErrorCode() == ResultCode.ERROR_CHECK_VALUE_SMS_CODE_MISMATCH.getValue()) {
    			final AlertDialog dialog = new AlertDialog.Builder(SignInSMSVerificationCodeActivity.this)
        		.create();
        		dialog.setCancelable(false);
        		dialog.setCanceledOnTouchOutside(false);
        		dialog.setTitle(getResources().getString(R.string.error_literal));
        		dialog.setMessage(getResources().getString(R.string.invalid_sms_code_error));
        		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes_literal),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The dialog button shows the keyboard, hides the progress bar,
								// expands the background and re-enables submission.
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							    AnimUtil.fadeOutGone(progressBar);
                                expandBackground();
								codeField.setText("");
								codeField.requestFocus();
								submitEnabled = true;
								dialog.dismiss();
							}
						});
        		// A failure to show the dialog is only logged; the method still returns false.
        		try {
        			dialog.show();
        		} catch(Exception e) {
        			JLog.error(logTag, "Error when showing invalid code dialog", e);
        		}

        		// The case is handled here without calling the base error handling.
        		return false;

    		} else if (rf.getErrorCode() == ResultCode.ERROR_CODE_EXPIRED.getValue()) {
    			final AlertDialog dialog = new AlertDialog.Builder(SignInSMSVerificationCodeActivity.this)
        		.create();
        		dialog.setCancelable(false);
        		dialog.setCanceledOnTouchOutside(false);
        		dialog.setTitle(getResources().getString(R.string.error_literal));
        		dialog.setMessage(getResources().getString(R.string.sms_code_expired));
        		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes_literal),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							    AnimUtil.fadeOutGone(progressBar);
                                expandBackground();
								codeField.setText("");
								codeField.requestFocus();
								submitEnabled = true;
								dialog.dismiss();
							}
						});
        		try {
        			dialog.show();
        		} catch(Exception e) {
        			JLog.error(logTag, "Error when showing invalid code dialog", e);
        		}

        		// Requests a new code off the UI thread
        		SendSMSVerificationCodeTask task = new SendSMSVerificationCodeTask(SignInSMSVerificationCodeActivity.this);
				task.execute(new SendSMSVerificationCodeParams[] {new SendSMSVerificationCodeParams(CommonStore.getInstance().getMsisdn(), CommonStore.getInstance().getLanguage())});

        		return false;
    		} else if (rf.getErrorCode() == ResultCode.ERROR_NON_TIGO_SIM.getValue()) {

                if (CommonStore.getInstance().getAutoSync()) {
                    // Launch SIM state error screen
                    Intent nonTigoSimErrorIntent = new Intent(this.context, SystemMaintenanceActivity.class);
                    nonTigoSimErrorIntent.putExtra("sim_state_failure", true);
                    // NEW_TASK is needed because the task's stored context starts the activity;
                    // CLEAR_TOP removes activities above an existing instance.
                    nonTigoSimErrorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.context.startActivity(nonTigoSimErrorIntent);
                }

        		return false;
    		} else if (rf.getErrorCode() == ResultCode.ERROR_INACTIVE_ACCOUNT.getValue()) {

    			// The first entry of the error data, if present and not null, is stored as package
    			// info for the error screen to use.
    			if (rf.getErrorData() != null && rf.getErrorData().size() > 0) {
    				if (rf.getErrorData().get(0) != null) {
    					CommonStore.getInstance().setPackageInfo(rf.getErrorData().get(0));
    				}
    			}

                if (CommonStore.getInstance().getAutoSync()) {
                    // Launch inactive account error screen
                    Intent inactiveAccountErrorIntent = new Intent(this.context, WrongPackageActivity.class);
                    inactiveAccountErrorIntent.putExtra("inactive_account", true);
                    inactiveAccountErrorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Both "inactive_account" and "network_failure" extras are sent to the
                    // wrong-package screen.
                    inactiveAccountErrorIntent.putExtra("network_failure", true);
                    this.context.startActivity(inactiveAccountErrorIntent);
                }

        		return false;
    		} else if (rf.getErrorCode() == ResultCode.ERROR_PACKAGE_NAME_MSISDN_MISMATCH_ERROR.getValue()) {

    			if (rf.getErrorData() != null && rf.getErrorData().size() > 0) {
    				if (rf.getErrorData().get(0) != null) {
    					CommonStore.getInstance().setPackageInfo(rf.getErrorData().get(0));
    				}
    			}

                if (CommonStore.getInstance().getAutoSync()) {
                    // Launch wrong package error screen
                    Intent wrongPackageErrorIntent = new Intent(this.context, WrongPackageActivity.class);
                    wrongPackageErrorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    wrongPackageErrorIntent.putExtra("network_failure", true);
                    this.context.startActivity(wrongPackageErrorIntent);
                }

        		return false;
    		} else if (rf.getErrorCode() == ResultCode.ERROR_POSTPAID_ACCOUNT.getValue()) {

    			if (rf.getErrorData() != null && rf.getErrorData().size() > 0) {
    				if (rf.getErrorData().get(0) != null) {
    					CommonStore.getInstance().setPackageInfo(rf.getErrorData().get(0));
    				}
    			}

                if (CommonStore.getInstance().getAutoSync()) {
                    // Launch postpaid account error screen
                    Intent postpaidAccountErrorIntent = new Intent(this.context, WrongPackageActivity.class);
                    postpaidAccountErrorIntent.putExtra("postpaid_not_allowed", true);
                    postpaidAccountErrorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    postpaidAccountErrorIntent.putExtra("network_failure", true);
                    this.context.startActivity(postpaidAccountErrorIntent);
                }

        		return false;
    		}

			// Process other result flag data

			if (!isResultValid()) {
    			return false;
			}

			if (rf.getResultCode() != ResultCode.SUCCESS.getValue()) {
				showFailureDialog();
				return false;
			}

			// Only a valid, successful first flag falls through to the base class.
			return super.handleErrorFlags(resp);
		}

		/**
		 * After base and common response handling, a successful first flag stores the phone number
		 * and the first result item's access token, marks the store as initialized and saves the
		 * session.
		 */
		protected void handleSuccess(Response<CheckOrAddUser> resp) {
			super.onResponse(resp);
			this.handleCommonResponse(resp);
			ResultFlags rf = resp.getResultFlags().get(0);

			if (rf.getResultCode() == ResultCode.SUCCESS.getValue()) {

				CommonStore.getInstance().setMsisdn(phoneNumber);
				// String.valueOf turns a null token into the text "null" instead of throwing.
				CommonStore.getInstance().setAccessToken(String.valueOf(resp.getResultData().get(0).getAccessToken()));

				CommonStore.getInstance().setInitialized(true);
				CommonTasks.saveSession(this.context);

				// Sets the crash reporter's user name and metadata (phone number and app version);
				// any exception is logged and sign-in goes on.
				JSONObject theData = new JSONObject();
				try {
					Crittercism.setUsername(CommonStore.getInstance().getMsisdn());
					theData.put("user_id", CommonStore.getInstance().getMsisdn());
					theData.put("app_version", JuvoConfig.getAppVersion());
					Crittercism.setMetadata(theData);
				} catch (Exception e) {
					JLog.error(logTag, "Exception caught in CheckOrAddUserTask onSuccess", e);
				}

				try {

                    // The next screen is whatever class the shared store holds in targetClass.
                    Intent handleSignInIntent = new Intent(this.context, CommonStore.getInstance().targetClass);

					// CLEAR_TOP with NEW_TASK clears the sign-in screens above the target, and
					// NO_ANIMATION suppresses the default transition while the fade pair below is
					// requested.
					handleSignInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(handleSignInIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				catch (Exception e) {
					throw new IllegalArgumentException("Launch activity undefined. Define launchActivity in onCreate of a child of SplashActivity");
				}
			}
		}

		/**
		 * Generic failure dialog; its button resets the form the same way as the code-error
		 * dialogs, including setting submitEnabled again.
		 */
		private void showFailureDialog() {
			final AlertDialog dialog = new AlertDialog.Builder(SignInSMSVerificationCodeActivity.this)
    		.create();
    		dialog.setCancelable(false);
    		dialog.setCanceledOnTouchOutside(false);
    		dialog.setTitle(getResources().getString(R.string.error_literal));
    		dialog.setMessage(getResources().getString(R.string.check_or_add_user_failure));
    		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes_literal),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							AnimUtil.fadeOutGone(progressBar);
                            expandBackground();
							codeField.setText("");
							codeField.requestFocus();
							submitEnabled = true;
							dialog.dismiss();
						}
					});
    		try {
    			dialog.show();
    		} catch(Exception e) {
    			JLog.error(logTag, "Error showing dialog", e);
    		}
		}
	}
}

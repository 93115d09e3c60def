/*
 * Receives SMS broadcasts while SignInOrUpPhoneNumberActivity is resumed and looks for a body
 * that, once lowercased, contains the subscriber name from CommonStore. On a match it cancels the
 * activity's SMS timer. With PASSWORD auth it then opens the code screen. Otherwise it completes
 * sign-in itself: it stores the MSISDN and the initialized state, saves the session, fills in a
 * missing GCM device id and starts CoreCheckOrAddUserTask. Any exception inside is logged, and the
 * broadcast is dropped.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.google.android.gcm.GCMRegistrar;
import com.milalor.juvomobilecore.remote.model.CheckOrAddUserParams;
import com.milalor.juvomobilecore.service.CommonStore;
import com.milalor.juvomobilecore.service.CommonTasks;
import com.milalor.juvomobilecore.service.task.CoreCheckOrAddUserTask;
import com.milalor.juvomobilecore.ui.activity.account.signin.SignInSMSVerificationCodeActivity;
import com.milalor.juvomobilecore.util.JLog;

import java.util.Locale;

class SmsReceiver extends BroadcastReceiver {
	private final SignInOrUpPhoneNumberActivity activity;

	 SmsReceiver(SignInOrUpPhoneNumberActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void onReceive(Context context, Intent intent) {
		 Bundle bundle = intent.getExtras();
		 // A broadcast without extras is ignored.
		 if (bundle != null) {
		 try {
		
			 // "pdus" is an array of raw PDUs, one per message part, and each part is parsed and
			 // checked on its own.
			 Object[] objects = (Object[]) bundle.get("pdus");
			 for (int i = 0; i < objects.length; i++) {
				 SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) objects[i]);
				 smsMessage.getDisplayOriginatingAddress();
				 // The body is lowercased with Locale.US so the result does not depend on the
				 // device locale. The stored subscriber name is compared exactly as stored.
				 if (smsMessage.getDisplayMessageBody().toLowerCase(Locale.US).contains(CommonStore.getInstance().getSubscriberName())){
					 // Stops the 60-second timeout so the mismatch dialog does not appear after a
					 // match.
					 this.activity.smsTimer.cancel();
					 if (CommonStore.getInstance().getAuthType().equals("PASSWORD")) {
	                        ProgressDialog progressDialog = CommonStore.getInstance().progressDialog;
	                        if (progressDialog != null && progressDialog.isShowing()) {
	                            progressDialog.dismiss();
	                        }
	                        // Uses the same flags as OpenCodeScreenListener, but with no
	                        // overridePendingTransition.
	                        Intent verificationIntent = new Intent(this.activity.getApplicationContext(), SignInSMSVerificationCodeActivity.class);
	                        verificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	                        this.activity.startActivity(verificationIntent);
	                    } else {
	                        // Set MSISDN in CommonStore
	                        CommonStore.getInstance().setMsisdn(this.activity.phoneNumber);
	                        // Set user's initialization status in CommonStore
	                        CommonStore.getInstance().setInitialized(true);
	                        // Save user's current session in device storage
	                        CommonTasks.saveSession(this.activity.getApplicationContext());
	                        // Get GCM device ID if necessary
	                        if (CommonStore.getInstance().getDeviceId() == null || CommonStore.getInstance().getDeviceId().length() < 1) {
	                            // Looked up only when the store holds a null or empty id, so an
	                            // existing id is kept.
	                            String deviceId = GCMRegistrar.getRegistrationId(this.activity.getApplicationContext());
	                            CommonStore.getInstance().setDeviceId(deviceId);
	                        }
	                        CoreCheckOrAddUserTask checkOrAddUserTask = new CoreCheckOrAddUserTask(this.activity);
	                        // Built after setMsisdn above, so the request carries the activity's
	                        // phone number.
	                        CheckOrAddUserParams checkOrAddUserParams = new CheckOrAddUserParams(CommonStore.getInstance().getHeaderKey(),
	                                CommonStore.getInstance().getSessionId(),
	                                CommonStore.getInstance().getMsisdn(),
	                                CommonStore.getInstance().getOsVersion(),
	                                CommonStore.getInstance().getTimeZone(),
	                                CommonStore.getInstance().getLanguage(),
	                                activity.signUpData,
	                                activity.signUpExtraData);
	                        // Runs asynchronously; onReceive returns before the user check
	                        // finishes.
	                        checkOrAddUserTask.execute(new CheckOrAddUserParams[] {checkOrAddUserParams});
	                    }
				 }

			 }
		 }
		 catch (Exception e){
			 // Any failure, including a missing "pdus" extra, ends up here: it is logged and the
			 // rest of the broadcast is skipped.
			 JLog.error("SmsReceiver", "Exception smsReceiver" + e);
		 }
		 }
		
	}

}

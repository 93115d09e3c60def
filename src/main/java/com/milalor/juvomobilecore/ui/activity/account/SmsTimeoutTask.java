/*
 * Runs on the Timer's own thread when the 60-second SMS wait ends, so it posts the mismatch dialog
 * to the UI thread.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import java.util.TimerTask;

class SmsTimeoutTask extends TimerTask {
	final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;

	 SmsTimeoutTask(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task ){
		 this.task = task;
	 }

	@Override
	public void run() {
		 this.task.activity.runOnUiThread(new SmsMismatchDialogRunnable(this));
	}
}

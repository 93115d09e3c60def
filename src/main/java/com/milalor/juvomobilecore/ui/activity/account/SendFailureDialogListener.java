/*
 * Handles the only button of the non-cancelable send-failure dialog built in
 * SendSMSVerificationCodeTask.onFailure by letting the activity submit again.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class SendFailureDialogListener implements DialogInterface.OnClickListener {
	private final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;

	 SendFailureDialogListener(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task){
		 this.task = task;
	 }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.submitEnabled = true;
	}
}

/*
 * On click, cancels the dialog it was given. Cancelling also fires any cancel listener set on that
 * dialog.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	private final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;
	private final AlertDialog dialog;

	 CancelDialogClickListener(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task, AlertDialog dialog){
		 this.task = task;
		 this.dialog = dialog;
	 }

	@Override
	public void onClick(View v) {
		 this.dialog.cancel();
	}
}

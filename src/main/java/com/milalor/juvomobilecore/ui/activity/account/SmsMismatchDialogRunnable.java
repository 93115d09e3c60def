/*
 * Runs on the UI thread once the SMS wait has timed out. It dismisses the shared progress dialog
 * if it is showing, then shows an error dialog with the phone_number_sms_mismatch text. The
 * dialog's continue button is handled by SmsMismatchDialogListener.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.service.CommonStore;

class SmsMismatchDialogRunnable implements Runnable{
	final SmsTimeoutTask outer;

	SmsMismatchDialogRunnable(SmsTimeoutTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		 // Same check as in onFailure: a dialog is dismissed only when CommonStore holds one that
		 // is showing.
		 ProgressDialog progressDialog = CommonStore.getInstance().progressDialog;
         if (progressDialog != null && progressDialog.isShowing()) {
             progressDialog.dismiss();
         }
         String errorTitle = this.outer.task.activity.getResources().getString(R.string.error_literal);
         String errorMessage = this.outer.task.activity.getResources().getString(R.string.phone_number_sms_mismatch);
         // Built on the send task's activity, the screen whose Timer scheduled this runnable.
         AlertDialog alertDialog = new AlertDialog.Builder(this.outer.task.activity).create();
         alertDialog.setTitle(errorTitle);
         alertDialog.setMessage(errorMessage);
         alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.outer.task.activity.getResources().getString(R.string.continue_literal), new SmsMismatchDialogListener(this));
         alertDialog.show();
	}
}

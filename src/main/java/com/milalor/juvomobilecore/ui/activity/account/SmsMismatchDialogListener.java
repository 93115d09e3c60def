/*
 * Button handler for the dialog shown when the SMS wait times out. It reaches the activity through
 * runnable, timer task and send task, and re-enables submission.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class SmsMismatchDialogListener implements DialogInterface.OnClickListener {
	final SmsMismatchDialogRunnable outer;

	SmsMismatchDialogListener(SmsMismatchDialogRunnable outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.outer.task.activity.submitEnabled = true;
	}
}

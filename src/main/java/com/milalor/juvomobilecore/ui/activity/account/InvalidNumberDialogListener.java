/*
 * Button handler for an error dialog raised from ContinueClickListener: it puts focus back on the
 * activity's phone number field and lets the user submit again.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class InvalidNumberDialogListener implements DialogInterface.OnClickListener {
	final ContinueClickListener outer;

	InvalidNumberDialogListener(ContinueClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		outer.activity.phoneNumberEditText.requestFocus();
        outer.activity.submitEnabled = true;
	}
}

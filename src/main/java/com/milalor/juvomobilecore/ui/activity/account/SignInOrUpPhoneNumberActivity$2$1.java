package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class SignInOrUpPhoneNumberActivity$2$1 implements DialogInterface.OnClickListener {
	final SignInOrUpPhoneNumberActivity$2 outer;

	SignInOrUpPhoneNumberActivity$2$1(SignInOrUpPhoneNumberActivity$2 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		outer.activity.phoneNumberEditText.requestFocus();
        outer.activity.submitEnabled = true;
	}
}

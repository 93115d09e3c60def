package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3$1$1 implements DialogInterface.OnClickListener {
	final SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3$1 outer;

	SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3$1$1(SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3$1 outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		outer.outer.task.activity.submitEnabled = true;
	}
}

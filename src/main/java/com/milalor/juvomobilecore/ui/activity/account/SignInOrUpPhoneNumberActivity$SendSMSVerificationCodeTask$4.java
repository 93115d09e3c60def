package com.milalor.juvomobilecore.ui.activity.account;

import android.content.DialogInterface;

class SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$4 implements DialogInterface.OnClickListener {
	private final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;

	 SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$4(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task){
		 this.task = task;
	 }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.submitEnabled = true;
	}
}

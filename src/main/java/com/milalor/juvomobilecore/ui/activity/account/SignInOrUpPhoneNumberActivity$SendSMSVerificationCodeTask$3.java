package com.milalor.juvomobilecore.ui.activity.account;

import java.util.TimerTask;

class SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3 extends TimerTask {
	final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;

	 SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task ){
		 this.task = task;
	 }

	@Override
	public void run() {
		 this.task.activity.runOnUiThread(new SignInOrUpPhoneNumberActivity$SendSMSVerificationCodeTask$3$1 (this));
	}
}

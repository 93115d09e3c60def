package com.milalor.juvomobilecore.ui.activity.account;

import android.content.Intent;

import com.milalor.juvomobilecore.R;
import com.milalor.juvomobilecore.ui.activity.account.signin.SignInSMSVerificationCodeActivity;
import com.nineoldandroids.animation.Animator;

class OpenCodeScreenListener implements Animator.AnimatorListener {
	private final SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task;

	 OpenCodeScreenListener(SignInOrUpPhoneNumberActivity.SendSMSVerificationCodeTask task ){
		 this.task = task;
	 }

	@Override
	public void onAnimationStart(Animator animator) {
		
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		task.activity.fadingView.setVisibility(4);
		Intent intent = new Intent(task.activity.getApplicationContext(), SignInSMSVerificationCodeActivity.class);
		intent.setFlags(67174400);
		task.activity.startActivity(intent);
		task.activity.overridePendingTransition(R.anim.nothing, R.anim.nothing);
		
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		
	}
}

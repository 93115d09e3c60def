/*
 * Runs when the shrink animation started by SendSMSVerificationCodeTask in PASSWORD mode ends. It
 * hides the form and opens the SMS verification code screen with no visible transition. Only
 * onAnimationEnd does any work; the other three callbacks are empty.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.content.Intent;
import android.view.View;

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
		// Keeps the form hidden over the shrunken background while the next screen starts.
		task.activity.fadingView.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(task.activity.getApplicationContext(), SignInSMSVerificationCodeActivity.class);
		// CLEAR_TOP drops the screens above the code screen. NO_ANIMATION, together with the
		// nothing/nothing pair below, makes the switch a plain cut with no system transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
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

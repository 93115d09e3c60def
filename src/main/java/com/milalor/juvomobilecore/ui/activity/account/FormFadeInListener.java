/*
 * Fades in the activity's fadingView when the animation it listens to ends. The start, cancel and
 * repeat callbacks do nothing.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import com.milalor.juvomobilecore.util.AnimUtil;
import com.nineoldandroids.animation.Animator;

class FormFadeInListener implements Animator.AnimatorListener {
	private final SignInOrUpPhoneNumberActivity activity;

	 FormFadeInListener(SignInOrUpPhoneNumberActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void onAnimationStart(Animator animator) {
		
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		AnimUtil.fadeIn(this.activity.fadingView);
		
		
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		
	}
	
}

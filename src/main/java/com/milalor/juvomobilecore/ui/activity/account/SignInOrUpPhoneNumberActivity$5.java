package com.milalor.juvomobilecore.ui.activity.account;

import com.milalor.juvomobilecore.util.AnimUtil;
import com.nineoldandroids.animation.Animator;

class SignInOrUpPhoneNumberActivity$5 implements Animator.AnimatorListener {
	private final SignInOrUpPhoneNumberActivity activity;

	 SignInOrUpPhoneNumberActivity$5(SignInOrUpPhoneNumberActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void a(Animator animator) {
		
	}

	@Override
	public void b(Animator animator) {
		AnimUtil.fadeIn(this.activity.fadingView);
		
		
	}

	@Override
	public void c(Animator animator) {
		
	}
	
}

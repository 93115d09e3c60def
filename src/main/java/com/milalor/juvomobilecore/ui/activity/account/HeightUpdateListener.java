/*
 * Resizes the activity's resizableView on each frame of a height animation by copying the animated
 * value into the view's layout height.
 */
package com.milalor.juvomobilecore.ui.activity.account;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final SignInOrUpPhoneNumberActivity activity;

	 HeightUpdateListener(SignInOrUpPhoneNumberActivity activity){
		 this.activity = activity;
	 }

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		 // The animator must produce Integer values, as ValueAnimator.ofInt does; any other type
		 // fails this cast.
		 Integer animatedHeight = (Integer)animator.getAnimatedValue();
		 ViewGroup.LayoutParams layoutParams = this.activity.resizableView.getLayoutParams();
		 layoutParams.height = animatedHeight.intValue();
		 // Setting the params again makes the view lay itself out at the new height; changing the
		 // object alone would not.
		 this.activity.resizableView.setLayoutParams(layoutParams);
	}
}

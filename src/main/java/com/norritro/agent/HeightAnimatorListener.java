/*
 * Animation listener that copies each animated integer into a view's layout height, so a
 * ValueAnimator can grow or shrink the view.
 */
package com.norritro.agent;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
	
	final ListScrollController owner;
	
	HeightAnimatorListener(ListScrollController owner, ViewGroup.LayoutParams params, View view){
		this.owner=owner;
		this.layoutParams=params;
		this.view=view;
	}

	private final ViewGroup.LayoutParams layoutParams;
	private final View view;
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast requires an integer animator such as ValueAnimator.ofInt; other value types
		// throw ClassCastException.
		layoutParams.height = (Integer)animation.getAnimatedValue();
		// Setting the params again is what makes the view lay out at the new height.
		view.setLayoutParams(layoutParams);
	}
}

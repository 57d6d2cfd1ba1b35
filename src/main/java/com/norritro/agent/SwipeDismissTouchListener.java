package com.norritro.agent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The one-view form of {@link ListScrollController}: swiping the view sideways slides it out,
 * shrinks it, and tells the callback with the token it was given.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		void onDismiss(View view, Object token);
	}

	final View view;
	final Object token;
	final DismissCallbacks callback;
	private final int slop;
	private final long animationTime;
	private float downX;
	private boolean swiping;

	public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callback) {
		this.view = view;
		this.token = token;
		this.callback = callback;
		this.slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		this.animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float deltaX = event.getRawX() - downX;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(deltaX) > slop) {
					swiping = true;
				}
				if (swiping) {
					view.setTranslationX(deltaX);
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaX) > view.getWidth() / 2) {
					view.animate().translationX(deltaX > 0 ? view.getWidth() : -view.getWidth()).alpha(0)
							.setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									performDismiss();
								}
							});
				} else {
					view.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
				}
				swiping = false;
				return false;
			default:
				return false;
		}
	}

	private void performDismiss() {
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		final int originalHeight = view.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
		animator.addListener(new ViewRestoreListener(this, params, originalHeight));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				view.setLayoutParams(params);
			}
		});
		animator.start();
	}
}

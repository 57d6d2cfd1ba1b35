package com.norritro.agent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways off the list: the row slides out, its height shrinks to
 * nothing, and the callback is told which position went.
 */
public class ListScrollController implements View.OnTouchListener {

	/**
	 * Decides which rows may go and removes them once they are swiped off.
	 */
	public interface DismissCallback {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView listView;
	private final DismissCallback callback;
	private final int slop;
	private final long animationTime;
	private boolean paused;
	private float downX;
	private View downView;
	private int downPosition = AbsListView.INVALID_POSITION;
	private boolean swiping;

	public ListScrollController(ListView listView, DismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		this.slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
		this.animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	/**
	 * No swipe starts while the list itself is being scrolled.
	 */
	public void setScrollIdle(boolean idle) {
		paused = !idle;
	}

	public AbsListView.OnScrollListener getScrollListener() {
		return new ScrollStateListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (paused) {
					return false;
				}
				downView = findChild((int) event.getRawX(), (int) event.getRawY());
				if (downView != null) {
					downX = event.getRawX();
					downPosition = listView.getPositionForView(downView);
					if (!callback.canDismiss(downPosition)) {
						downView = null;
					}
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downView == null || paused) {
					break;
				}
				float deltaX = event.getRawX() - downX;
				if (Math.abs(deltaX) > slop) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);
				}
				if (swiping) {
					downView.setTranslationX(deltaX);
					downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / listView.getWidth()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downView == null) {
					break;
				}
				final View swipedView = downView;
				final int position = downPosition;
				float distance = event.getRawX() - downX;
				boolean dismiss = swiping && event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(distance) > listView.getWidth() / 2;
				if (dismiss) {
					swipedView.animate().translationX(distance > 0 ? listView.getWidth() : -listView.getWidth()).alpha(0)
							.setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									performDismiss(swipedView, position);
								}
							});
				} else {
					swipedView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
				}
				downView = null;
				downPosition = AbsListView.INVALID_POSITION;
				swiping = false;
				break;
		}
		return false;
	}

	private View findChild(int rawX, int rawY) {
		int[] listOnScreen = new int[2];
		listView.getLocationOnScreen(listOnScreen);
		int x = rawX - listOnScreen[0];
		int y = rawY - listOnScreen[1];
		Rect rect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	private void performDismiss(final View view, final int position) {
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		final int originalHeight = view.getHeight();
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
		animator.addUpdateListener(new HeightAnimatorListener(this, params, view));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				callback.onDismiss(listView, new int[] { position });
				view.setAlpha(1f);
				view.setTranslationX(0);
				params.height = originalHeight;
				view.setLayoutParams(params);
			}
		});
		animator.start();
	}
}

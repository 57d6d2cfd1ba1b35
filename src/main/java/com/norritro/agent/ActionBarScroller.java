package com.norritro.agent;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.norritro.agent.android.R;

import java.util.WeakHashMap;

/**
 * Fades the action bar's background in as a scroll view scrolls down: clear at the top, solid
 * once the content has moved by the bar's height.
 */
public final class ActionBarScroller {

	private static final WeakHashMap<ScrollView, ViewTreeObserver.OnScrollChangedListener> LISTENERS =
			new WeakHashMap<ScrollView, ViewTreeObserver.OnScrollChangedListener>();

	private ActionBarScroller() {
	}

	public static void attach(final ActionBar actionBar, final ScrollView scrollView) {
		if (actionBar == null || scrollView == null) {
			return;
		}
		detach(scrollView);
		final ColorDrawable background = new ColorDrawable(scrollView.getResources().getColor(R.color.bgblue));
		actionBar.setBackgroundDrawable(background);
		ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int height = Math.max(1, actionBar.getHeight());
				background.setAlpha((int) (255f * Math.min(scrollView.getScrollY(), height) / height));
			}
		};
		listener.onScrollChanged();
		LISTENERS.put(scrollView, listener);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
	}

	public static void detach(ScrollView scrollView) {
		if (scrollView == null) {
			return;
		}
		ViewTreeObserver.OnScrollChangedListener listener = LISTENERS.remove(scrollView);
		if (listener != null) {
			scrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
		}
	}
}

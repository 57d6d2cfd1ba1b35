package com.norritro.agent;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.norritro.agent.android.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Fades the action bar's background in as a scroll view scrolls down: clear at the top, solid
 * once the content has moved by the bar's height.
 */
public final class ActionBarScroller {

	// The listener holds its scroll view, so the map holds it weakly, else no key would ever go.
	private static final WeakHashMap<ScrollView, WeakReference<ViewTreeObserver.OnScrollChangedListener>> LISTENERS =
			new WeakHashMap<ScrollView, WeakReference<ViewTreeObserver.OnScrollChangedListener>>();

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
		LISTENERS.put(scrollView, new WeakReference<ViewTreeObserver.OnScrollChangedListener>(listener));
		scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
	}

	public static void detach(ScrollView scrollView) {
		if (scrollView == null) {
			return;
		}
		WeakReference<ViewTreeObserver.OnScrollChangedListener> held = LISTENERS.remove(scrollView);
		ViewTreeObserver.OnScrollChangedListener listener = held == null ? null : held.get();
		if (listener != null) {
			scrollView.getViewTreeObserver().removeOnScrollChangedListener(listener);
		}
	}
}

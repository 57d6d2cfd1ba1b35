/*
 * Tells ListScrollController whether a list is being dragged by touch, calling setScrollIdle on
 * every scroll state change.
 */
package com.norritro.agent;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
	final ListScrollController handler;
	
	ScrollStateListener(ListScrollController handler)
	{
		this.handler = handler;
	}

	/**
	 * Position changes are ignored, and only state changes matter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Every state except touch scrolling counts as idle, a fling included, so only an active
		 // finger drag passes false.
		 if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) 
	        {
	            handler.setScrollIdle(true);
	        }else{
	            handler.setScrollIdle(false);
	        }
	}

}

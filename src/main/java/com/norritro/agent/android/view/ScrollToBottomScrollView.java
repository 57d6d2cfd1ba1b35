package com.norritro.agent.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time the bottom of its child comes into view, with
 * a running count of those arrivals as the page number.
 */
public class ScrollToBottomScrollView extends ScrollView {

    public interface OnScrollToBottomListener {
        void onScrollToBottom(int pageNumber);
    }

    private OnScrollToBottomListener mListener;
    private int mPage;
    private boolean mAtBottom;

    public ScrollToBottomScrollView(Context context) {
        super(context);
    }

    public ScrollToBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(getChildCount() - 1);
        if (child == null) {
            return;
        }
        boolean atBottom = child.getBottom() - (getHeight() + t) <= 0;
        if (atBottom && !mAtBottom && mListener != null) {
            mListener.onScrollToBottom(++mPage);
        }
        mAtBottom = atBottom;
    }
}

package com.norritro.agent;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A scroll view that can have overscrolling disabled.
 */
public class ToggleScrollView extends ScrollView {

    /**
     * Defaults to true, so the view behaves like a plain ScrollView until this is turned off.
     */
    private boolean overScrollEnabled = true;

    /**
     * Constructs a ToggleScrollView from given context.
     *
     * @param context the context.
     */
    public ToggleScrollView(Context context) {
        super(context);
    }

    /**
     * Set whether to enable or disable overscrolling.
     *
     * @param enable true if enabled, false otherwise.
     */
    public void setOverScrollEnabled(boolean enable) {
        overScrollEnabled = enable;
    }

    /**
     * Determine if overscrolling is enabled on this scrollview.
     *
     * @return true if overscrolling is enabled, false otherwise.
     */
    public boolean isOverScrollEnabled() {
        return overScrollEnabled;
    }



    /**
     * Only the overscroll limits are zeroed, so normal scrolling within range is unaffected. The
     * flag is read on every call, so toggling takes effect at once.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overScrollEnabled ? maxOverScrollX : 0, overScrollEnabled ? maxOverScrollY : 0, isTouchEvent);
    }
}

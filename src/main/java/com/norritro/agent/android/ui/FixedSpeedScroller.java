package com.norritro.agent.android.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * The welcome pager's scroller: every page change lasts the same time.
 */
public class FixedSpeedScroller extends Scroller {
    static final int DURATION_MS = 1250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}

package com.norritro.agent.android.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoTouchMovementViewPager extends ViewPager {
    /**
     * Zero means no move has been recorded yet. The value is never reset, so a move that lands
     * exactly at X = 0 also looks unrecorded.
     */
    private float mLastX = 0f;
    
    private boolean disable = false;

    public NoTouchMovementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    // Swallow horizontal movement after the first move event so the pager does not scroll.
    public boolean onTouchEvent(MotionEvent ev) {
        
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returns without calling super, so the pager never scrolls from any later move that
            // changes X.
            if (mLastX > 0f && Math.abs(mLastX - ev.getX()) > 0) {
                return true;
            }
            mLastX = ev.getX();
        }

        return super.onTouchEvent(ev);
    }
    
    @Override 
    public boolean onInterceptTouchEvent(MotionEvent ev) { 
        return false; // Never intercept; children keep their touch events
    }
}

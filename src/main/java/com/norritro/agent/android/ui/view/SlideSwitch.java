/*
 * Turns a two-page ViewPager into a switch, with page 0 as the start state and page 1 as the end
 * state. Every touch is intercepted and fed to a GestureDetector. Scrolls become fake drags
 * through trackMotion, fast flings switch pages, and on release snapViewPagerIfInSnapZone either
 * switches pages or animates back. Each page change goes through the overridden setCurrentItem
 * into swapStateImages, which sets the labels, arrows and colours and notifies the listener;
 * moving to the end can first require confirmation in a dialog. onPageScrolled blends the
 * background between the two colours and fades the text while dragging.
 */
package com.norritro.agent.android.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norritro.agent.android.R;

public class SlideSwitch extends ViewPager implements GestureDetector.OnGestureListener {

    /**Time interval for snap back animation in millis*/
    private static final int SNAP_BACK_TIME_MS = 200;
    /**
     * With a 200 ms timer and 20 ms steps, the snap back runs about ten ticks, each moving a tenth
     * of the width.
     */
    private static final int SNAP_BACK_TIME_STEP_MS = 20;

    /**Strings to set text*/
    private final String mStartActiveText;
    /**
     * Texts come from styled attributes and are null when an attribute is absent.
     */
    private final String mStartInactiveText;
    private final String mEndActiveText;
    private final String mEndInactiveText;
    /**
     * When null, switching to the end happens at once; otherwise a confirm dialog is shown first.
     */
    private final String mAlertText;

    /** Arrow images*/
    private Drawable mStartArrowDrawable;
    private Drawable mEndArrowDrawable;

    /** Gesture detector and state change listener*/
    private GestureDetector mGestureDetector;
    /**
     * May be null; every callback site checks it before calling.
     */
    private SwitchStateChangedListener mListener;

    /**Boolean to detect if scrolling is active*/
    private boolean mScrolling = false;

    /**Colors for background during slide*/
    private ColorComponentHolder mStartColor;
    private ColorComponentHolder mEndColor;

    /**Represents the difference between the color components of the start color and end color: (start - end) */
    private ColorComponentHolder mColorDifferences;

    /*Default fraction of the page width used as snap zone*/
    private static final float DEFAULT_SNAP_ZONE_FACTOR = 0.25f;

    /**
     * Read from attribute index 8, defaulting to 0.25.
     */
    private final float mSnapZoneFactor;

    /** Base text color*/
    private ColorComponentHolder mTextColor;

    /**
     * GestureDetector reports velocity in pixels per second, so a fling must exceed 5000 px/s
     * either way.
     */
    private static final int MIN_FLING_VELOCITY = 5000;

    /**
     * Projected scroll position after the latest move, set in trackMotion and read by the snap
     * check on release.
     */
    private float mScrollX;
    /**
     * Both bounds are recomputed on every move.
     */
    private float mLeftBound;
    private float mRightBound;

    /**
     * Called after the switch reaches page 0, reaches page 1, or the user declines the end-state
     * dialog.
     */
    public interface SwitchStateChangedListener {
        public void onSwitchedToStart();
        public void onSwitchedToEnd();
        public void onCanceledSwitchToEnd();
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index into the SlideSwitch styleable: 0 and 1 are colours, 2 to 5
        // texts, 8 the snap factor and 9 the alert text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);

        mStartActiveText = a.getString(2);
        mStartInactiveText = a.getString(3);
        mEndActiveText = a.getString(4);
        mEndInactiveText = a.getString(5);

        mStartArrowDrawable = context.getResources().getDrawable(R.drawable.connected_aarow);
        mEndArrowDrawable = context.getResources().getDrawable(R.drawable.disconnect_aarow);

        mSnapZoneFactor = a.getFloat(8, DEFAULT_SNAP_ZONE_FACTOR);
        mAlertText = a.getString(9);

        // Must run before recycle, because init still reads colours 0 and 1 from the array.
        init(context, attrs, a);

        setHorizontalFadingEdgeEnabled(false);

        a.recycle();
    }

    /**
     * Differences are start minus end per channel, for example start (100,150,200) and end
     * (20,50,120) give (80,100,80).
     */
    private void init(Context context, AttributeSet attrs, TypedArray a) {
        mGestureDetector = new GestureDetector(context, this);

        int startColor = a.getColor(0, context.getResources().getColor(R.color.slide_switch_light_blue));
        int endColor = a.getColor(1, context.getResources().getColor(R.color.slide_switch_dark_blue));

        mStartColor = new ColorComponentHolder(startColor);
        mEndColor = new ColorComponentHolder(endColor);

        mColorDifferences = new ColorComponentHolder(mStartColor.r - mEndColor.r,
                mStartColor.g - mEndColor.g,
                mStartColor.b - mEndColor.b);
    }


    /**
     * Because all events are intercepted here, child pages never receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Assume any touch not being handled is a start of a swipe.
        // Intercept it so the ViewPager can process it.
        return true;
    }

    /**
     * Returns true when the drag ended far enough to switch pages. Otherwise it animates a
     * fake-drag snap back and returns false; page switches pass through the overridden
     * setCurrentItem and so may show the dialog.
     */
    private boolean snapViewPagerIfInSnapZone() {
        if (mScrollX < mLeftBound) {
            if (getCurrentItem() > 0) {
                setCurrentItem(getCurrentItem() - 1);

                return true;
            }
        } else if (mScrollX > mRightBound) {
            if (getCurrentItem() < getAdapter().getCount() - 1) {
                setCurrentItem(getCurrentItem() + 1);

                return true;
            }
        }

        // The snap back runs only while a fake drag is active; clearing mScrolling lets the next
        // gesture start a new drag.
        if (mScrolling && isFakeDragging()) {
            mScrolling = false;

            final float snapBackStep = getWidth() / 10;
            // Page 0 pushes by a positive offset and page 1 by a negative one, each back toward
            // the current page.
            final int direction = (getCurrentItem() == 0) ? 1 : -1;

            new CountDownTimer(SNAP_BACK_TIME_MS, SNAP_BACK_TIME_STEP_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    fakeDragBy(direction * snapBackStep);
                }

                @Override
                public void onFinish() {
                    // Scroll is set exactly to the current page's offset, 0 or one width, to
                    // remove any leftover from the stepped drag.
                    if (getCurrentItem() == 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollTo(getWidth(), 0);
                    }
                }
            }.start();
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // onDown and onScroll return false, so this returns true only when onFling switched pages.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        // On release during a fake drag, the snap check decides between switching and snapping
        // back.
        if (ev.getAction() == MotionEvent.ACTION_UP && isFakeDragging()) {
            if (mScrolling) {
                if (snapViewPagerIfInSnapZone()) {
                    return true;
                }
            }
        }

        // Always consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    public boolean isStartState() {
        return getCurrentItem() == 0;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here does not drop the gesture, because onTouchEvent returns true
        // anyway.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        //Note: No idea why it needs the negative sign, but it does, otherwise the scrolling is inverted!
        trackMotion(-distanceX);
        // Returns false so only flings mark an event as handled in onTouchEvent.
        return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A positive velocityX is a fling to the right: on page 1 at 6000 px/s this goes back to
        // page 0.
        if (getCurrentItem() > 0 && velocityX > MIN_FLING_VELOCITY) {
            //Let's switch!
            setCurrentItem(getCurrentItem() - 1);
            scrollTo(0, 0);

            return true;
        } else if (getCurrentItem() < getAdapter().getCount() - 1 && velocityX < -MIN_FLING_VELOCITY) {
            setCurrentItem(getCurrentItem() + 1);
            // Scroll is placed at three quarters of the width, for example 300 for a width of 400.
            scrollTo((int) (getWidth() * (1.0f - 0.25f)), 0);

            return true;
        }

        return false;
    }

    /**
     * With width 400, margin 0 and factor 0.25, snapWidth is 100, and on either page the left
     * bound is 100 and the right bound is 300. Release below 100 snaps to start and above 300
     * snaps to end.
     */
    private void trackMotion(float distanceX) {
        mScrollX = getScrollX() - distanceX;

        int width = getWidth();
        int widthWithMargin = width + getPageMargin();
        float snapWidth = widthWithMargin * mSnapZoneFactor;

        mLeftBound = Math.max(snapWidth, (getCurrentItem() - 1) * (widthWithMargin - snapWidth));
        mRightBound = Math.min(getCurrentItem() + 1, getAdapter().getCount() - 1) * (widthWithMargin - snapWidth);

        // beginFakeDrag is called once per gesture; mScrolling marks it until the snap back clears
        // it.
        if (!mScrolling) {
            beginFakeDrag();
            mScrolling = true;
        }

        // Stops following the finger past the snap zone: page 0 stops beyond 300 and page 1 below
        // 100 for width 400 and factor 0.25.
        if ((getCurrentItem() == 0 && (mScrollX > width * (1.0f - mSnapZoneFactor))) ||
                (getCurrentItem() == 1 && (mScrollX < width * (1.0f - (1.0f - mSnapZoneFactor))))) {
            return;
        }

        //Update ViewPager
        fakeDragBy(distanceX);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both children must exist and contain a slider_img TextView, or this throws.
        TextView viewPagerFirstItem = (TextView) getChildAt(0).findViewById(R.id.slider_img);
        TextView viewPagerSecondItem = (TextView) getChildAt(1).findViewById(R.id.slider_img);

        // The base text colour is captured once, from the first item's text colour at the first
        // scroll.
        if(mTextColor == null) {
            mTextColor = new ColorComponentHolder(viewPagerFirstItem.getCurrentTextColor());
        }

        // Scaling by 1 + factor makes the colour change finish early: with factor 0.25, a raw 0.8
        // becomes 1.0.
        positionOffset = positionOffset * (1.0f + mSnapZoneFactor);

        int currentItem = getCurrentItem();
        int dirFactor = (currentItem == 0) ? 1 : -1;
        ColorComponentHolder backgroundColor = (currentItem == 0) ? mStartColor : mEndColor;

        //Hack! 0.0f equals the second position at the end of the scrolling, so the offset must be changed
        if (1 == currentItem && 0.0f != positionOffset) {
            // On page 1 the offset is mirrored so a drag just started reads near 0: a raw 0.96
            // scales to 1.2 and becomes 0.05.
            positionOffset = 1.0f + mSnapZoneFactor - positionOffset;
        }

        // Clamped to 0..1 so the colour and alpha maths stays in range.
        positionOffset = Math.min(1.0f, Math.max(0.0f, positionOffset));

        // Page 0 moves from the start colour toward the end colour, and page 1 the other way; red
        // 100 to 20 at offset 0.5 gives 100 - 40 = 60.
        int newBackgroundColor = Color.rgb(backgroundColor.r - (int) (mColorDifferences.r * dirFactor * positionOffset),
                backgroundColor.g - (int) (mColorDifferences.g * dirFactor * positionOffset),
                backgroundColor.b - (int) (mColorDifferences.b * dirFactor * positionOffset));

        viewPagerFirstItem.setBackgroundColor(newBackgroundColor);
        viewPagerSecondItem.setBackgroundColor(newBackgroundColor);

        // The active label fades from 255 to 0 while the inactive one rises to 127; offset 0.5
        // gives 128 and 63.
        int textAlpha = 255 - (int) (255.0f * positionOffset);
        int textAlphaInactive = (int) (255.0f * positionOffset / 2.0f);
        viewPagerFirstItem.setTextColor(Color.argb((currentItem == 0) ? textAlpha : textAlphaInactive, mTextColor.r, mTextColor.g, mTextColor.b));
        viewPagerSecondItem.setTextColor(Color.argb((currentItem == 1) ? textAlpha : textAlphaInactive, mTextColor.r, mTextColor.g, mTextColor.b));

        // The parent receives the rescaled and clamped offset, not the raw one.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Every page change, including those from flings and snaps, is routed through swapStateImages;
     * direct super calls bypass it.
     */
    @Override
    public void setCurrentItem(int item) {
        swapStateImages(item);
    }

    /**
     * In the end state the arrows sit on the left; the start state puts them on the right.
     */
    private void switchStateToEnd(TextView viewPagerFirstItem, TextView viewPagerSecondItem) {
        viewPagerSecondItem.setText(mEndActiveText);
        viewPagerFirstItem.setText(mStartInactiveText);

        viewPagerFirstItem.setCompoundDrawablesWithIntrinsicBounds(mStartArrowDrawable, null, null, null);
        viewPagerSecondItem.setCompoundDrawablesWithIntrinsicBounds(mEndArrowDrawable, null, null, null);

        viewPagerSecondItem.setTextColor(mTextColor.base);
        viewPagerFirstItem.setTextColor(mTextColor.base);

        if (null != mListener) {
            mListener.onSwitchedToEnd();
        }
    }

    /**
     * Moves to the item with no dialog, but always applies the end-state look and fires
     * onSwitchedToEnd, whatever item is passed.
     */
    public void setCurrentItemNoAlert(int item){
        TextView viewPagerSecondItem = (TextView)getChildAt(1).findViewById(R.id.slider_img);
        TextView viewPagerFirstItem = (TextView)getChildAt(0).findViewById(R.id.slider_img);

        scrollTo(getWidth(), 0);
        int backgroundColor = mEndColor.base;
        viewPagerSecondItem.setBackgroundColor(backgroundColor);
        viewPagerFirstItem.setBackgroundColor(backgroundColor);
        viewPagerSecondItem.setTextColor(mTextColor.base);
        viewPagerFirstItem.setTextColor(mTextColor.base);
        super.setCurrentItem(item);
        switchStateToEnd(viewPagerFirstItem, viewPagerSecondItem);
    }


    /**
     * Item 1 switches at once, or after the dialog when an alert text exists; any other item
     * applies the start state directly.
     */
    private void swapStateImages(final int finalItem) {

        final TextView viewPagerSecondItem = (TextView)getChildAt(1).findViewById(R.id.slider_img);
        final TextView viewPagerFirstItem = (TextView)getChildAt(0).findViewById(R.id.slider_img);

        if (finalItem == 1) {
            if (null == mAlertText) {
                super.setCurrentItem(finalItem);
                switchStateToEnd(viewPagerFirstItem, viewPagerSecondItem);
            } else {
                // The dialog cannot be dismissed by back or outside touch, so one of the two
                // buttons must be chosen.
                new AlertDialog.Builder(getContext()).setMessage(mAlertText)
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AlertDialog) dialog).dismiss();

                                // Cancelling restores page 0 visuals: scroll 0, the start colour
                                // and full base text colour.
                                int backgroundColor;
                                if(finalItem == 0){
                                    scrollTo(getWidth(), 0);
                                    backgroundColor = mEndColor.base;
                                } else {
                                    scrollTo(0, 0);
                                    backgroundColor = mStartColor.base;
                                }

                                viewPagerSecondItem.setBackgroundColor(backgroundColor);
                                viewPagerFirstItem.setBackgroundColor(backgroundColor);
                                viewPagerSecondItem.setTextColor(mTextColor.base);
                                viewPagerFirstItem.setTextColor(mTextColor.base);

                                if (null != mListener) {
                                    mListener.onCanceledSwitchToEnd();
                                }
                            }
                        })
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calling the ViewPager setter directly avoids re-entering the
                                // override, which would show the dialog again.
                                SlideSwitch.super.setCurrentItem(finalItem);

                                switchStateToEnd(viewPagerFirstItem, viewPagerSecondItem);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            super.setCurrentItem(finalItem);

            viewPagerFirstItem.setText(mStartActiveText);
            viewPagerSecondItem.setText(mEndInactiveText);

            // Start-state arrows are placed on the right side of each label.
            viewPagerFirstItem.setCompoundDrawablesWithIntrinsicBounds(null, null, mStartArrowDrawable, null);
            viewPagerSecondItem.setCompoundDrawablesWithIntrinsicBounds(null, null, mEndArrowDrawable, null);

            viewPagerFirstItem.setCompoundDrawablesWithIntrinsicBounds(null, null, mStartArrowDrawable, null);
            viewPagerSecondItem.setCompoundDrawablesWithIntrinsicBounds(null, null, mEndArrowDrawable, null);

            viewPagerSecondItem.setTextColor(mTextColor.base);
            viewPagerFirstItem.setTextColor(mTextColor.base);

            if(null != mListener) {
                mListener.onSwitchedToStart();
            }
        }
    }

    public String getStartActiveText() {
        return mStartActiveText;
    }

    public String getStartInactiveText() {
        return mStartInactiveText;
    }

    public String getEndActiveText() {
        return mEndActiveText;
    }

    public String getEndInactiveText() {
        return mEndInactiveText;

    }

    public void setOnSwitchStateChangedListener(SwitchStateChangedListener listener) {
        mListener = listener;
    }

    /**
     * Holds the red, green and blue channels plus the packed colour. For mColorDifferences the
     * channels may be negative, and only r, g and b are read.
     */
    static class ColorComponentHolder {
        int r;
        int g;
        int b;
        int base;

        public ColorComponentHolder(int color) {
            base = color;
            r = Color.red(color);
            g = Color.green(color);
            b = Color.blue(color);
        }

        public ColorComponentHolder(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
            base = Color.rgb(r, g, b);
        }
    }
}

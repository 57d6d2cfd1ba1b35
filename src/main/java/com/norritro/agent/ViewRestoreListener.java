/*
 * Runs when a dismiss animation ends. It reports the dismissal through the outer listener's
 * callback, then resets the view's alpha, horizontal offset and height.
 */
package com.norritro.agent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class ViewRestoreListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener outer;
    private final ViewGroup.LayoutParams layoutParams;
    private final int targetHeight;

    ViewRestoreListener(SwipeDismissTouchListener outer, ViewGroup.LayoutParams layoutParams, int height) {
        super();
        this.outer = outer;
        this.layoutParams = layoutParams;
        this.targetHeight = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.callback.onDismiss(outer.view, outer.token);
        outer.view.setAlpha(1f);
        outer.view.setTranslationX(0f);
        // Restores the height passed to the constructor. setLayoutParams is needed for the change
        // to trigger a new layout pass.
        this.layoutParams.height = this.targetHeight;
        outer.view.setLayoutParams(this.layoutParams);
    }
}

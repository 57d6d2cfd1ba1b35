/*
 * Negative-button listener for the share dialog that SwipeGestureDetector builds; it holds the
 * detector but takes no action when clicked.
 */
package com.norritro.agent;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final SwipeGestureDetector detector;

    CancelClickListener2(SwipeGestureDetector swipeGestureDetector) {
        this.detector = swipeGestureDetector;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog closes by itself.
    }
}

/*
 * Positive-button handler for the alert LaunchActivity shows; onClick does nothing, so pressing
 * the button only closes the dialog.
 */
package com.norritro.agent;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {
    final LaunchActivity activity;

    AlertClickListener(LaunchActivity launchActivity) {
        this.activity = launchActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}

/*
 * A dialog button listener whose onClick ignores both the dialog and the button index, so the
 * press triggers nothing of its own.
 */
package com.norritro.agent;

import android.content.DialogInterface;

import com.norritro.agent.android.MainDashboardActivity;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final MainDashboardActivity activity;

    public EmptyDialogClickListener(MainDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}

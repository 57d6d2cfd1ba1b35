/*
 * Dialog click listener tied to a MainDashboardActivity; its onClick takes no action for any
 * button, so a click leaves only the dialog's default dismissal.
 */
package com.norritro.agent;

import android.content.DialogInterface;

import com.norritro.agent.android.MainDashboardActivity;

public class DialogClickListener implements DialogInterface.OnClickListener {

    final MainDashboardActivity activity;

    public DialogClickListener(MainDashboardActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}

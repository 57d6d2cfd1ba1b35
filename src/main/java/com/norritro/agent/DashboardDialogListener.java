/*
 * Dialog click handler that unenrolls through the given MainDashboardActivity.
 */
package com.norritro.agent;

import android.content.DialogInterface;

import com.norritro.agent.android.MainDashboardActivity;

public class DashboardDialogListener implements DialogInterface.OnClickListener {
	
	final MainDashboardActivity activity;
	
	public DashboardDialogListener(MainDashboardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is never checked, so every dialog button leads to unenroll.
		activity.unenroll();
	}

}

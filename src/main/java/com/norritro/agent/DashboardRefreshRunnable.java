/*
 * When run, opens the unenroll-failed dialog by calling
 * MainDashboardActivity.showUnenrollFailedDialog for the activity given at construction.
 */
package com.norritro.agent;

import com.norritro.agent.android.MainDashboardActivity;

public class DashboardRefreshRunnable implements Runnable {
    final MainDashboardActivity activity;

    public DashboardRefreshRunnable(MainDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainDashboardActivity.showUnenrollFailedDialog(activity);
    }
}

package com.norritro.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.FlowController;

/**
 * Enrolls the device unmanaged with the enrollment server and carries out its enrollment; once
 * enrolled it stores the enrolled state and routes on in place of the screens shown so far (the
 * enrolling notice and the screen that started it). A pending enrollment leaves the screens as
 * they are, for the admin coach to ask again on its next return.
 */
public class LaunchCheckTask extends AsyncTask<Activity, Void, UpdateClient.ServerResponse> {
    private Activity activity;
    private boolean enrolled;

    @Override
    protected UpdateClient.ServerResponse doInBackground(Activity... activities) {
        activity = activities[0];
        UpdateClient.ServerResponse response = UpdateClient.register(true, true);
        if (response != null && response.success) {
            // the device's enrollment, as the server answers it (a pending one is asked again later)
            enrolled = AdminService.getInstance().enroll();
        }
        return response;
    }

    @Override
    protected void onPostExecute(UpdateClient.ServerResponse response) {
        if (response == null || !response.success) {
            LogDispatcher.logCallerWarning("unmanaged enroll refused: " + (response == null ? null : response.errorMessage));
            return;
        }
        if (!enrolled) {
            LogDispatcher.logCallerWarning("unmanaged enrollment pending");
            return;
        }
        FlowController.storeUnmanagedEnrolled();
        // the enrolled device goes on as a launch routes it, in place of the screens shown so far
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}

package com.norritro.agent;

import android.app.Activity;
import android.os.AsyncTask;

import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.android.ui.FlowController;

/**
 * Enrolls the device unmanaged with the enrollment server and carries out its enrollment; on
 * success it stores the enrolled state and routes the activity on.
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
        android.content.Intent next = FlowController.activityStartupRedirect(activity);
        if (next != null) {
            activity.startActivity(next);
            activity.finish();
        }
    }
}

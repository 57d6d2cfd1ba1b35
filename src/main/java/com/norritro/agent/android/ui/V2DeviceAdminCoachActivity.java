package com.norritro.agent.android.ui;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;

/**
 * Asks the user to activate the app's device admin; once it is active the router moves on, and a
 * managed device is first enrolled with the server (asked again on each return to the screen).
 */
public class V2DeviceAdminCoachActivity extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.admin_activate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        AdminService.BlueboxDeviceAdminReceiver.component(V2DeviceAdminCoachActivity.this));
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.mdm_step1_body));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityRun() {
        if (AdminService.getInstance().isAdminActive()) {
            Intent next = FlowController.nextActivityIntent(this);
            if (next != null && next.getComponent() != null) {
                // the coach stays below an unmanaged enrollment's notice: a return asks again
                startActivity(next);
            } else if (next != null) {
                enroll();
            }
        }
    }

    /** A managed device is enrolled with the server; once the server has enrolled it, the router moves on. */
    private void enroll() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return AdminService.getInstance().enroll();
            }

            @Override
            protected void onPostExecute(Boolean enrolled) {
                Intent next = FlowController.nextActivityIntent(V2DeviceAdminCoachActivity.this);
                if (enrolled && next != null && next.getComponent() != null) {
                    startActivity(next);
                    finish();
                }
            }
        }.execute();
    }
}

package com.norritro.agent.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norritro.agent.android.admin.AdminService;

/**
 * Unenrolls the device, then shows the router's notice before the shutdown.
 */
public class UnenrollBdarHelper extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = FlowController.nextActivityIntent(this);
        if (AdminService.getInstance().unenroll()) {
            if (next != null) {
                startActivity(next);
            }
        }
        finish();
    }
}

package com.norritro.agent.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norritro.agent.RemovalQueue;
import com.norritro.agent.ServiceLocator;

/**
 * Unenrolls the device through the removal queue, then shows the router's notice before the
 * shutdown once it is unenrolled.
 */
public class UnenrollBdarHelper extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = FlowController.nextActivityIntent(this);
        new RemovalQueue().start();
        if (!ServiceLocator.getInstance().getConfigStore().isRegistered()) {
            if (next != null) {
                startActivity(next);
            }
        }
        finish();
    }
}

package com.norritro.agent.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norritro.agent.AppChecker;
import com.norritro.agent.android.R;

/**
 * Sends the user to the store for the vendor's device-management driver; once it is installed
 * the router moves on.
 */
public class V2SamsungDriverInstallActivity extends BBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.driver_install_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + BBMisc.SAMSUNG_DRIVER_PACKAGE_NAME)));
            }
        });
    }

    @Override
    public void onActivityRun() {
        if (AppChecker.isSupported(this)) {
            Intent next = FlowController.nextActivityIntent(this);
            if (next != null) {
                startActivity(next);
                finish();
            }
        }
    }
}

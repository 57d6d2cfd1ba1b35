package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norritro.agent.android.data.state.App;
import com.norritro.agent.android.data.state.AppStateManager;

/**
 * Started when a package of the same name but another signature is on the device: asks the
 * system to delete it and, once it is gone, hands the downloaded file to the package installer.
 */
public class V2UninstallApplicationActivity extends Activity {

    private static final int REQUEST_UNINSTALL = 1;

    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = AppStateManager.getInstance().getApp(getIntent().getStringExtra(AppStateManager.getUninstallPackageExtra()));
        if (mApp == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Intent uninstall = AppStateManager.getUninstallAppIntent(mApp);
            uninstall.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(uninstall, REQUEST_UNINSTALL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL && !AppStateManager.isPackageInstalled(this, mApp.getIdentifier())) {
            AppStateManager.launchInstallAppHelper(this, mApp);
        }
        finish();
    }
}

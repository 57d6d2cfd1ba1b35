package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norritro.agent.RemovalQueue;
import com.norritro.agent.WrappedAppsCheckTask;

/**
 * Started by RemovalQueue before an unenroll: asks the system to uninstall each wrapped app in
 * turn; once the queue is through, the wrapped-apps check unenrolls and closes it.
 */
public class V2RemoveWrappedAppsActivity extends Activity {
    private final RemovalQueue queue = new RemovalQueue();

    @Override
    protected void onResume() {
        super.onResume();
        String app = queue.current();
        if (app == null || queue.isCurrentRemoved()) {
            app = queue.next();
        }
        if (app == null) {
            new WrappedAppsCheckTask().execute(this);
            return;
        }
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app)));
    }
}

package com.norritro.agent;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * The enrolled agent's background work, started once per process.
 */
public final class AgentBootstrap {
    private static boolean started;

    private AgentBootstrap() {
    }

    /** True once the device is enrolled. */
    public static boolean isReady() {
        return ServiceLocator.getInstance().getEnrollment().isEnrolled();
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Context context = BlueboxAgentApplication.getContext();
        context.startService(new Intent().setClassName(context, "com.norritro.agent.android.data.state.AppStateManagerService"));
        PolicyBus.start(context);
        new BaseMdmApiImpl().registerReceiver(DownloadManager.ACTION_DOWNLOAD_COMPLETE, context);
        new UpdateCheckTask2().schedule();
    }
}

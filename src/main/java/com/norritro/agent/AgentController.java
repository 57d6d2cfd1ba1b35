package com.norritro.agent;

import android.content.Context;

/**
 * Namespace of what the agent's queued tasks (BundleActivityLauncher, SettingsRefreshTask,
 * SettingsResetTask, ReportEventTask) act on.
 */
final class AgentController {
    private AgentController() {
    }

    /** The agent's settings actions. */
    interface Agent {
        void refreshSettings();

        void resetSettings();

        void reportEvent(ReportEvent event);
    }

    /** The context that tasks start activities from, and the agent they ask. */
    static final class AgentHolder {
        final Context context;
        final Agent agent;

        AgentHolder(Context context, Agent agent) {
            this.context = context;
            this.agent = agent;
        }
    }
}

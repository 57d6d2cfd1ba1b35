package com.norritro.agent.android.data.state;

import java.io.Serializable;

/**
 * The events that move an app between states. Each constant's index is its column in
 * {@link AppStateManager.AppStateMachine#STATES}.
 */
public enum AppStateEvent implements Serializable {
    DOWNLOAD_PRESSED(0),
    DOWNLOAD_ENQUEUED(1),
    DOWNLOAD_FINISHED(2),
    INSTALL_PRESSED(3),
    INSTALL_FINISHED(4),
    ERROR(5),
    UNINSTALL(6),
    OPEN(7),
    NOTIFICATION_SWIPED(8),
    WRAP_ERROR(9),
    FOUND_UPDATE(10);

    private final int mStateMachineIndex;

    AppStateEvent(int stateMachineIndex) {
        mStateMachineIndex = stateMachineIndex;
    }

    public int getStateMachineIndex() {
        return mStateMachineIndex;
    }
}

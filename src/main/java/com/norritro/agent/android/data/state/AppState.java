package com.norritro.agent.android.data.state;

/**
 * The states of a catalog app. Each constant's index is its row in
 * {@link AppStateManager.AppStateMachine#STATES}.
 */
public enum AppState {
    IDLE(0),
    WAITING_FOR_DOWNLOAD(1),
    DOWNLOADING(2),
    INSTALLING(3),
    INSTALLED(4),
    UNINSTALLED(5),
    OPENED(6),
    ERROR(7),
    UNABLE_TO_WRAP(8),
    UPDATE_AVAILABLE(9);

    private final int mStateMachineIndex;

    AppState(int stateMachineIndex) {
        mStateMachineIndex = stateMachineIndex;
    }

    public int getStateMachineIndex() {
        return mStateMachineIndex;
    }

    /**
     * The name that {@link #valueOf(String)} reads back, as stored in the app table and parcels.
     */
    public String getStateIdentifier() {
        return name();
    }
}

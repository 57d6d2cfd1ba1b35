package com.norritro.agent;

import com.google.android.gms.common.api.Status;

/**
 * What a container load hands back: the container and the status of the load.
 */
public interface ContainerSource {

    /** Hears, on the holder's looper, the id of each newly loaded container. */
    interface Listener {
        void onMessage(ContainerSource holder, String containerId);
    }

    Container getContainer();

    void setContainerAvailableListener(Listener listener);

    Status getStatus();

    /** Asks for the container to be fetched again. */
    void notifyReady();

    void release();
}

package com.norritro.agent;

/**
 * What a container load hands back: the container and the status of the load.
 */
public interface ContainerSource extends Result {

    /** Hears, on the holder's looper, the id of each newly loaded container. */
    interface Listener {
        void onMessage(ContainerSource holder, String containerId);
    }

    Container getContainer();

    void setContainerAvailableListener(Listener listener);

    /** Asks for the container to be fetched again. */
    void notifyReady();

    void release();
}

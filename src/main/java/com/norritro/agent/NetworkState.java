package com.norritro.agent;

/**
 * The integrity monitor's public face: run the checks now or answer from the last result, scan an
 * archive, and add or remove result listeners.
 */
public interface NetworkState extends Runnable {
    boolean accepts(String path);

    boolean isReady();

    boolean setEnabled(boolean any);

    boolean isRunning();

    boolean isCancelled();

    boolean setPaused(boolean any);

    void detach(StatusListener2 listener);

    void attach(StatusListener2 listener);
}

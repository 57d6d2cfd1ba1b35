package com.norritro.agent;

/**
 * Callback receiving a {@link ServiceEvent}.
 */
public interface ResultCallback4<T extends ServiceEvent> {

    /**
     * Called with the event.
     *
     * @param result the event
     */
    public void onResult(T result);
}

package com.norritro.agent;

/**
 * Hears each policy that the queue stored.
 */
public interface UpdateListener {
    void onUpdate(ActionEvent event);
}

package com.norritro.agent;

/**
 * Hears the app events that an ad's script sends.
 */
public interface AppEventHandler {
}

package com.norritro.agent;

/**
 * Base of the legacy adapters' listeners.
 */
@Deprecated
public interface StateListener {
}

package com.norritro.agent;

/**
 * Single-method callback invoked once a dismissal has happened.
 */
public interface Dismissable {
    void onDismissed();
}

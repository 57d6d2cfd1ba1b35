package com.norritro.agent;

/**
 * Paired start and stop callbacks an implementer uses to follow its host's lifecycle.
 */
public interface Lifecycle3 {
    void onStart();
    void onStop();
}

/*
 * Callback whose single no-argument method carries no result back.
 */
package com.norritro.agent;

public interface UpdateListener2 {
    void onComplete();
}

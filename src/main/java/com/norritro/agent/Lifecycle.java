/*
 * Start and stop callback pair, with NoOpLifecycle as an implementation that ignores both calls.
 */
package com.norritro.agent;

public interface Lifecycle
{
    class NoOpLifecycle implements Lifecycle
    {
        @Override
        public void onStart()
        {
        }

        @Override
        public void onStop()
        {
        }
    }

    void onStart();

    void onStop();
}

// Stand-in for the ad SDK's overlay listener (not the real SDK): hears the overlay open and close.
package com.norritro.agent;

public interface OverlayListener {
    /** The overlay finished. */
    void ˌ();

    /** The overlay opened. */
    void ˍ();
}

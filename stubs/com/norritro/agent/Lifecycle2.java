// Stand-in for the ad SDK's mediation adapter base (not the real SDK): what AdapterFactory wraps
// in an AdManagerBinder.
package com.norritro.agent;

public interface Lifecycle2 {
    /** Destroys the adapter's ad. */
    void onOpen();

    /** Pauses the adapter's ad. */
    void onClose();

    /** Resumes the adapter's ad. */
    void onFlush();
}

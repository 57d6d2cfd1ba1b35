// Stand-in for the ad SDK's ad server settings (not the real SDK): where ad requests go. The
// JVM property "ads.server" points it at a server; it has no fixed address.
package com.norritro.agent;

public final class AdIdentity {

    /** The URL that ad requests are posted to. */
    public String getName() {
        return System.getProperty("ads.server");
    }

    /** The token sent first in each request, or null. */
    public String getToken() {
        return System.getProperty("ads.token");
    }
}

// Stand-in for the ad SDK's in-ad event callback (not the real SDK); the overlay hands it on to
// the web view's client.
package com.norritro.agent;

public interface EventCallback {
}

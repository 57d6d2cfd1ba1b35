package com.norritro.agent;

import android.os.Bundle;

/**
 * Extras given as a bundle; a request keeps them as the network extras of AdMobAdapter.
 */
@Deprecated
public final class BundleExtras implements ExtrasMarker {
    private final Bundle bundle;

    public BundleExtras(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}

// Stand-in for the Play-services availability class that AdIdProvider looks up by reflection
// (not the real SDK); it asks PlayServicesChecker.
package com.norritro.agent;

import android.content.Context;

public final class fX {
    private fX() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return PlayServicesChecker.checkAvailability(context);
    }
}

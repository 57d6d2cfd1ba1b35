// Stand-in for the Play-services advertising-id client that AdIdProvider looks up by reflection
// (not the real SDK); it asks AdvertisingIdHelper. Its answer's class is the top-level dx$if.
package com.norritro.agent;

import android.content.Context;

public final class dx {
    private dx() {
    }

    public static dx$if getAdvertisingIdInfo(Context context) throws Exception {
        return new dx$if(AdvertisingIdHelper.getAdvertisingInfo(context));
    }
}

// Stand-in for the ad SDK's interstitial mediation adapter interface (not the real SDK).
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;

public interface InterstitialAdapter extends Lifecycle2 {
    void loadAd(Context context, InterstitialAdapterListener listener, Bundle serverParameters, Stats targeting,
            Bundle extras);

    void show();
}

// Stand-in for the ad SDK's banner mediation adapter interface (not the real SDK).
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface BannerAdapter extends Lifecycle2 {
    void loadAd(Context context, BannerAdapterListener listener, Bundle serverParameters, AdSize size,
            Stats targeting, Bundle extras);

    View getView();
}

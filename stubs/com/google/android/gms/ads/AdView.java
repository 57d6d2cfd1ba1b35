// Stand-in for the ad SDK's public banner view (not the real SDK), as AdMobAdapter drives it: a
// load asks the ad server that AdIdentity names and reports its answer on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.norritro.agent.AdRequest2;
import com.norritro.agent.AdSettings;
import com.norritro.agent.AdSize;
import com.norritro.agent.ListenerAdapter;

public final class AdView extends FrameLayout {
    private final AdSettings loader;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        this.loader = new AdSettings(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        loader.setKey(adUnitId);
    }

    public void setAdListener(ListenerAdapter listener) {
        loader.setListener(listener);
    }

    /** Loads an ad. */
    public void ˊ(AdRequest2 request) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        loader.setRequest(request);
    }

    /** Destroys the ad. */
    public void ˊ() {
        loader.setListener(null);
        removeAllViews();
    }

    /** Pauses the ad. */
    public void ʻ() {
        setVisibility(INVISIBLE);
    }

    /** Resumes the ad. */
    public void ʼ() {
        setVisibility(VISIBLE);
    }
}

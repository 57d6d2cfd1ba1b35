/*
 * Deprecated mediation banner adapter typed by its extras and AnnotatedParams server parameters.
 * requestBannerAd reports to a BannerAdListener, and getBannerView returns the view.
 */
package com.norritro.agent;

import android.app.Activity;
import android.view.View;

@Deprecated
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS extends AdditionalParams, SERVER_PARAMETERS extends AnnotatedParams> extends
        MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {

    void requestBannerAd(BannerAdListener listener, Activity mainActivity, SERVER_PARAMETERS serverParameters, AdSizeSpec size,
            AdRequest request, ADDITIONAL_PARAMETERS additionalParameters);

    /**
     * Returns the view that shows the banner ad.
     */
    View getBannerView();
}

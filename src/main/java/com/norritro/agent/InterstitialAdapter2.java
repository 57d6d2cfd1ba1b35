/*
 * Deprecated mediation interstitial adapter typed by its extras and AnnotatedParams server
 * parameters. A request reports to an InterstitialAdListener, and showInterstitial is a separate
 * call.
 */
package com.norritro.agent;

import android.app.Activity;

@Deprecated
public interface InterstitialAdapter2<ADDITIONAL_PARAMETERS extends AdditionalParams, SERVER_PARAMETERS extends AnnotatedParams> extends
          MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {

    void requestInterstitialAd(InterstitialAdListener listener, Activity activity, SERVER_PARAMETERS serverParameters,
            AdRequest adType, ADDITIONAL_PARAMETERS additionalParameters);

    void showInterstitial();

  }

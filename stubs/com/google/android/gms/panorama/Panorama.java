/*
 * Stand-in for Play services' Panorama entry point (Play services are not on this host): the key
 * of the Panorama client and the Api that builds it.
 */
package com.google.android.gms.panorama;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.fc;
import com.norritro.agent.Api;
import com.norritro.agent.ApiClient;
import com.norritro.agent.PanoramaClient;

public final class Panorama {

    public static final Api.ClientKey<PanoramaClient> wx = new Api.ClientKey<PanoramaClient>();

    public static final Api<Api.ClientTypes.AnyClientType> API = new Api<Api.ClientTypes.AnyClientType>(
            new Api.ClientFactory<PanoramaClient, Api.ClientTypes.AnyClientType>() {
                @Override
                public PanoramaClient createClient(Context context, Looper looper, fc settings,
                        Api.ClientTypes.AnyClientType options, ApiClient.ConnectionListener connectionListener,
                        ApiClient.ResultListener resultListener) {
                    return new PanoramaClient(context, looper, connectionListener, resultListener);
                }

                @Override
                public int getPriority() {
                    return Integer.MAX_VALUE;
                }
            }, wx);

    private Panorama() {
    }
}

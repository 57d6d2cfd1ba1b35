/*
 * Stand-in for Play services' Cast entry point (the device is not rebuilt here): the key of the
 * Cast session client and the Api that builds it for one device.
 */
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.fc;
import com.norritro.agent.Api;
import com.norritro.agent.ApiClient;
import com.norritro.agent.CastApi;
import com.norritro.agent.CastSessionClient;

public final class Cast {

    public static final Api.ClientKey<CastSessionClient> wx = new Api.ClientKey<CastSessionClient>();

    public static final Api<CastOptions> API = new Api<CastOptions>(
            new Api.ClientFactory<CastSessionClient, CastOptions>() {
                @Override
                public CastSessionClient createClient(Context context, Looper looper, fc settings, CastOptions options,
                        ApiClient.ConnectionListener connectionListener, ApiClient.ResultListener resultListener) {
                    return new CastSessionClient(context, looper, options.castDevice, options.clientId,
                            options.castListener, connectionListener, resultListener);
                }

                @Override
                public int getPriority() {
                    return Integer.MAX_VALUE;
                }
            }, wx);

    private Cast() {
    }

    /** The device of the session, who hears its reports, and the client's id. */
    public static final class CastOptions implements Api.ClientTypes {
        final CastDevice castDevice;
        final CastApi.CastListener castListener;
        final long clientId;

        public CastOptions(CastDevice castDevice, CastApi.CastListener castListener, long clientId) {
            this.castDevice = castDevice;
            this.castListener = castListener;
            this.clientId = clientId;
        }
    }
}

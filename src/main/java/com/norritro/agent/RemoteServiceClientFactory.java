/*
 * Builds the RemoteServiceClient for the Api descriptor from the context, looper, listeners and
 * two values taken from the settings. The second value is copied into a String array.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Looper;

final class RemoteServiceClientFactory implements Api.ClientFactory<RemoteServiceClient, Api.ClientTypes.AnyClientType> {
    @Override
    public RemoteServiceClient createClient(Context context, Looper looper, com.google.android.gms.internal.fc settings, Api.ClientTypes.AnyClientType clientTypes, ApiClient.ConnectionListener callbacks, ApiClient.ResultListener resultListener) {
        return new RemoteServiceClient(context, looper, callbacks, resultListener, settings.ˋ(), settings.ˏ().toArray(new String[0]));
    }

    @Override
    public int getPriority() {
        // Returns the largest possible int as this factory's priority.
        return Integer.MAX_VALUE;
    }
}

/*
 * Stand-in for Play services' Wallet entry point (billing is not rebuilt here): the key of the
 * wallet client and the Api that builds it on the host Activity, the ApiClient's context.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.fc;
import com.norritro.agent.Api;
import com.norritro.agent.ApiClient;
import com.norritro.agent.WalletServiceClient;

public final class Wallet {

    public static final Api.ClientKey<WalletServiceClient> wx = new Api.ClientKey<WalletServiceClient>();

    public static final Api<WalletOptions> API = new Api<WalletOptions>(
            new Api.ClientFactory<WalletServiceClient, WalletOptions>() {
                @Override
                public WalletServiceClient createClient(Context context, Looper looper, fc settings,
                        WalletOptions options, ApiClient.ConnectionListener connectionListener,
                        ApiClient.ResultListener resultListener) {
                    return new WalletServiceClient((Activity) context, looper, connectionListener, resultListener,
                            options.requestCode, settings.ˋ(), options.mode);
                }

                @Override
                public int getPriority() {
                    return Integer.MAX_VALUE;
                }
            }, wx);

    private Wallet() {
    }

    /** The options of the wallet client: the request code sent with every request, and the mode. */
    public static final class WalletOptions implements Api.ClientTypes {
        final int requestCode;
        final int mode;

        public WalletOptions(int requestCode, int mode) {
            this.requestCode = requestCode;
            this.mode = mode;
        }
    }
}

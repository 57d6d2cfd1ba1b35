/*
 * Stand-in for Play services' Plus entry point (sign-in is not rebuilt here): the key and Api of
 * the Plus client, the check that finds it, and the base of its calls.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fc;
import com.google.android.gms.plus.internal.e;
import com.google.common.base.Preconditions;
import com.norritro.agent.Api;
import com.norritro.agent.ApiClient;
import com.norritro.agent.PendingResults;
import com.norritro.agent.Result;

public final class Plus {

    public static final Api.ClientKey<e> wx = new Api.ClientKey<e>();

    public static final Api<Api.ClientTypes.AnyClientType> API = new Api<Api.ClientTypes.AnyClientType>(
            new Api.ClientFactory<e, Api.ClientTypes.AnyClientType>() {
                @Override
                public e createClient(Context context, Looper looper, fc settings, Api.ClientTypes.AnyClientType options,
                        ApiClient.ConnectionListener connectionListener, ApiClient.ResultListener resultListener) {
                    return new e(looper, connectionListener);
                }

                @Override
                public int getPriority() {
                    return 2;
                }
            }, wx);

    private Plus() {
    }

    /** The connected Plus client of an ApiClient. */
    public static e a(ApiClient client, Api.ClientKey<e> key) {
        Preconditions.checkArgument(client != null, "An ApiClient is required.");
        Preconditions.checkState(client.isConnecting(), "The ApiClient must be connected.");
        e plus = client.getClient(key);
        Preconditions.checkState(plus != null, "The ApiClient has no Plus client.");
        return plus;
    }

    /** A Plus call: ˊ asks the client, ˋ builds the result of a failure. */
    public abstract static class a<R extends Result> extends PendingResults.ApiPendingResult<R, e> {
        private Runnable cancel;

        public a() {
            super(wx);
        }

        protected abstract void ˊ(e client) throws RemoteException;

        public abstract Result ˋ(Status status);

        @Override
        protected void doExecute(e client) throws RemoteException {
            ˊ(client);
        }

        @Override
        public Result createFailureResult(Status status) {
            return ˋ(status);
        }

        /** Keeps what cancels the request at the service. */
        public void a(Runnable cancel) {
            this.cancel = cancel;
        }

        @Override
        public void cancel() {
            if (this.cancel != null) {
                this.cancel.run();
            }
            super.cancel();
        }
    }
}

/*
 * Client that connects to a remote Uri service and turns its callbacks into results for the
 * caller. A request enters through grantUriAccess, which builds a PanoramaCallbackStub and passes
 * it to sendUriRequest. For a write, that method grants the service package temporary read access
 * to the Uri, then sends the one-way call over IUriService. The answer returns to
 * PanoramaCallbackStub.deliverResult, which revokes any grant, builds a Status and hands a result
 * holder to addCallback. The service names, start action and grantee package all come from decode
 * over one shared table.
 */
package com.norritro.agent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.panorama.PanoramaApi;

/**
 * Panorama API client implementation.
 */
public class PanoramaClient extends BaseClient {
    /**
     * Single table from which decode produces the descriptor, the start action and the grantee
     * package name, each chosen by different keys.
     */
    private static final byte[] encodedDescriptor = {12, -98, -45, 80, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13,
            -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 66, -15, 13, 1, 3, -17, 12, -12, -51, 69, -14, 13, 4, -13, -6, 2,
            -55, 37, 1, -19, 17, 2, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6,
            -69, 66, -15, 13, 1, 3, -17, 12, -12, -51, 59, 5, 6, -15, 13, -4, -13, 11, -62, 27, 7, 17, 13, 1, 3, -17,
            12, -12, -14, 18, 13, 4, -13, -6, 2, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5,
            -54, 57, 6, 6};
    private static int tableSeed = 80;

    public PanoramaClient(Context context,
                          Looper looper,
                          ApiClient.ConnectionListener connectionCallbacks,
                          ApiClient.ResultListener resultListener) {
        super(context, looper, connectionCallbacks, resultListener, null);
    }

    /** Decodes a string from the encoded table. */
    private static String decode(int charKey, int lengthKey, int indexKey) {
        // The first byte is 99 + 4c and the length is 57 - l. Because index moves before each
        // read, the first entry added is at i + 5, and entries are added with no offset.
        int pos = 0;
        int index = indexKey + 4;
        int length = 57 - lengthKey;
        int current = charKey * 4 + 99;
        byte[] table = encodedDescriptor;
        byte[] out = new byte[length];
        if (table == null) {
            current += index;
        }
        while (true) {
            out[pos++] = (byte) current;
            index++;
            if (pos == length) {
                return new String(out, 0);
            }
            current += table[index];
        }
    }

    public void grantUriAccess(PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult> result, Uri uri, boolean write) {
        // The Uri is stored on the callback only for writes, so only a request that actually
        // granted access later revokes it. The status-callback slot is left null, which routes the
        // answer to PanoramaStatusResult.
        final PanoramaCallbackStub callback = new PanoramaCallbackStub(null, result, write ? uri : null);

        sendUriRequest(callback, uri, null, write);
    }

    @Override
    protected void getServiceFromBroker(
            RemoteRequestService r,
            BaseClient.PostInitCallback f) throws RemoteException {
        Bundle bundle = new Bundle();
        // Passes the fixed value 4452000, this app's package name and an empty bundle to the
        // broker, together with f.
        r.attach(f, 4452000, getContext().getPackageName(), bundle);
    }

    @Override
    protected String getServiceDescriptor() {
        // The same key byte feeds all three parameters, with the index key or-ed with 0x2b, so
        // this name comes from a different slice of the table than the action.
        byte key = encodedDescriptor[9];
        return decode(key, key, key | 0x2b).intern();
    }

    @Override
    protected String getStartServiceAction() {
        // Uses different table bytes as keys, one of them negated, to reach another slice of the
        // same table.
        return decode(encodedDescriptor[9], encodedDescriptor[0], -encodedDescriptor[29]).intern();
    }

    public IUriService asUriInterface(IBinder iBinder) {
        // Wraps a raw binder in the IUriService interface, returning the local object if one lives
        // in this process.
        return IUriService.Stub.asInterface(iBinder);
    }

    public void sendUriRequest(PanoramaCallbackStub callback,
                               Uri uri,
                               Bundle opts,
                               boolean write) {
        checkConnected();

        if (write) {
            // Grant the service temporary read access to the uri.
            Context context = getContext();
            // The grantee package name is decoded with keys derived from the byte at index 9,
            // or-ed first with 0x23 and then with 0x40, which selects its own slice of the table.
            byte key = encodedDescriptor[9];
            int lengthKey = key | 0x23;
            context.grantUriPermission(decode(key, lengthKey, lengthKey | 0x40).intern(),
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The cast relies on createServiceInterface having produced an IUriService. If the call
        // throws, the callback runs locally with status 8, so any grant made above is still
        // revoked and the caller still receives a result.
        try {
            ((IUriService) getService()).requestUriAccess(callback, uri, opts, write);
        } catch (RemoteException e) {
            // 8: internal error status code
            callback.deliverResult(8, null, 0, null);
        }
    }

    @Override
    public IInterface createServiceInterface(IBinder iBinder) {
        // Every framework binder passes through asUriInterface, which is what lets getService be
        // cast to IUriService.
        return asUriInterface(iBinder);
    }

    /**
     * Receives the service's result, revokes the temporary uri grant and
     * posts the result to the waiting callback.
     */
    final class PanoramaCallbackStub extends IResultCallback2.Stub {
        /**
         * Table used by this class's decode to name the Bundle key of the failure intent.
         */
        private static final byte[] encodedDescriptor2 = {115, 121, -109, -95, 14, -6, 13, -2, -2, 10, 33, -34, -3, 18,
                -6, -3};
        private static int descriptorSeed2 = 0;
        /**
         * Receives a PanoramaIndexResult; it is consulted only when resultCallback is null.
         */
        private final PendingResults.ResultAcceptor<PanoramaApi.a> statusCallback;
        private final PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult> resultCallback;
        /**
         * Non-null only when read access was granted before the call; deliverResult revokes it.
         */
        private final Uri grantedUri;

        public PanoramaCallbackStub(PendingResults.ResultAcceptor<PanoramaApi.a> statusCallback,
                                    PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult> resultCallback,
                                    Uri grantedUri) {
            super();

            this.statusCallback = statusCallback;
            this.resultCallback = resultCallback;
            this.grantedUri = grantedUri;
        }

        /** Decodes a string from the encoded table. */
        private static String decode(int lengthKey, int charKey, int indexKey) {
            // The length is 2l + 13, the first byte is 4c + 112 and reading starts at 2i + 4. Each
            // later byte is the previous one minus the table entry plus three.
            int index = indexKey * 2 + 4;
            int current = charKey * 4 + 112;
            int pos = 0;
            byte[] table = encodedDescriptor2;
            int length = lengthKey * 2 + 13;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                current = last + -index + 3;
                index++;
            }
            while (true) {
                out[pos] = (byte) current;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                current = current + -table[index] + 3;
                index++;
            }
        }

        @Override
        public void deliverResult(int statusCode, Bundle data, int resultCode, Intent intent) {
            // Revoked first so the grant ends on every delivery, including the local failure path
            // in sendUriRequest.
            if (grantedUri != null) {
                getContext().revokeUriPermission(grantedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            final int key = descriptorSeed2;
            // The failure PendingIntent is read from the result Bundle under a decoded key; a
            // missing Bundle means no intent.
            final PendingIntent failureIntent = (data != null) ?
                    (PendingIntent)data.getParcelable(decode(key, key, key).intern()) : null;
            // The Status carries the remote code unchanged and no message.
            final Status status = new Status(statusCode, null, failureIntent);
            // resultCallback takes priority when both are set. If neither is set, nothing is
            // delivered after the revoke.
            if (resultCallback != null) {
                addCallback(new PanoramaStatusResult(resultCallback, status, intent));
            } else if (statusCallback != null) {
                // Only this path keeps the third argument, which the interface calls serial.
                addCallback(new PanoramaIndexResult(statusCallback, status, resultCode, intent));
            }
        }
    }

    /* --------------------------------------------------------------------- */

    /**
     * Implementation of {@link BaseClient.ListenerHolder} for {@link PanoramaApi.PanoramaResult}
     */
    final class PanoramaStatusResult
            extends BaseClient<IUriService>.ListenerHolder<PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult>>
            implements PanoramaApi.PanoramaResult {
        private final Status status;
        private final Intent intent;

        public PanoramaStatusResult(PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult> result,
                                    Status status, Intent intent) {
            super(result);

            this.status = status;
            this.intent = intent;
        }

        @Override
        protected void deliverResult(PendingResults.ResultAcceptor<PanoramaApi.PanoramaResult> callback) {
            // Hands this object itself to the acceptor, so the caller reads the status and the
            // viewer intent directly from it.
            callback.accept(this);
        }

        @Override
        protected void onDeliveryFailed() {
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Intent getViewerIntent() {
            return intent;
        }
    }

    /**
     * Implementation of {@link BaseClient.ListenerHolder} for {@link PanoramaApi.a}
     */
    final class PanoramaIndexResult
            extends BaseClient<IUriService>.ListenerHolder<PendingResults.ResultAcceptor<PanoramaApi.a>>
            implements PanoramaApi.a {
        public final Status status;
        public final int resultCode;
        public final Intent intent;

        public PanoramaIndexResult(PendingResults.ResultAcceptor<PanoramaApi.a> result,
                                   Status status, int resultCode, Intent intent) {
            super(result);

            this.status = status;
            this.resultCode = resultCode;
            this.intent = intent;
        }

        @Override
        protected void deliverResult(PendingResults.ResultAcceptor<PanoramaApi.a> callback) {
            callback.accept(this);
        }

        @Override
        protected void onDeliveryFailed() {
        }

        public Status getStatus() {
            return status;
        }

        public Intent getViewerIntent() {
            return intent;
        }
    }
}

/*
 * Receives callbacks from the remote service and turns them into state changes on a
 * CastSessionClient; the client hands this stub's binder to the service when it attaches. Launch
 * and join results complete the client's single pending launch callback under callbackLock. Stop
 * results complete its single pending stop callback under statusLock. Per-message results remove
 * an acceptor from pendingRequests by request id. Status updates, incoming messages and disconnect
 * notices are not handled on the calling thread but posted to the client's main handler.
 */
package com.norritro.agent;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.api.Status;

class CastCallbacks extends SessionCallback.Stub
{
    final CastSessionClient client;
    private static final byte[] encodedBytes;
    private static int keySalt;
    
    CastCallbacks(final CastSessionClient client) {
        super();
        this.client = client;
    }
    
    /**
     * Completes and clears the pending stop callback if one is set, and returns true only then, so
     * callers can tell whether the result was consumed; holding statusLock keeps this from racing
     * with setPendingStopCallback.
     */
    private boolean completePendingStop(final int statusCode) {
        synchronized (CastSessionClient.statusLock) {
            if (this.client.pendingStopCallback == null) {
                return false;
            }
            this.client.pendingStopCallback.accept(new Status(statusCode));
            this.client.pendingStopCallback = null;
            return true;
        }
    }
    
    @Override
    public void onErrorCode(final int errorCode) {
        CastSessionClient.logger.logDebug(decodeDescriptor(CastCallbacks.encodedBytes[56], -CastCallbacks.encodedBytes[14], CastCallbacks.encodedBytes[64]).intern(), errorCode);
        // An error marks the application as not started, so getters guarded by ensureConnected
        // throw until the next successful init; only a nonzero code also reports the connection as
        // suspended, with cause 2.
        this.client.applicationStarted = false;
        this.client.applicationMetadata = null;
        if (errorCode != 0) {
            this.client.notifyConnectionSuspended(2);
        }
    }
    
    // Rebuilds a string from the encoded byte table.
    private static String decodeDescriptor(final int offsetSeed, final int lengthSeed, final int valueSeed) {
        // Output is lengthSeed + 29 bytes: the first is 82 - 9 * valueSeed, and each later byte is
        // the previous one minus the next table entry, read from index offsetSeed + 4 onward. Each
        // byte becomes a char with a zero high byte.
        int value = 82 - valueSeed * 9;
        int position = offsetSeed + 4;
        final int length = lengthSeed + 29;
        final byte[] encodedBytes = CastCallbacks.encodedBytes;
        int index = 0;
        final byte[] array = new byte[length];
        if (encodedBytes == null) {
            ++position;
            value = length + -value;
        }
        while (true) {
            array[index++] = (byte)value;
            if (index == length) {
                return new String(array, 0);
            }
            final byte b = encodedBytes[position];
            ++position;
            value += -b;
        }
    }
    
    @Override
    public void onApplicationConnected(final ApplicationMetadata applicationMetadata, final String applicationStatus, final String sessionId, final boolean wasLaunched) {
        // The connected application is recorded before the launch callback runs, so that callback
        // already sees the new metadata, application id and session id on the client.
        this.client.applicationMetadata = applicationMetadata;
        this.client.applicationId = applicationMetadata.ˋ();
        this.client.sessionId = sessionId;
        synchronized (CastSessionClient.callbackLock) {
            if (this.client.pendingLaunchCallback != null) {
                this.client.pendingLaunchCallback.accept(new CastSessionClient.ApplicationResult(new Status(0), applicationMetadata, applicationStatus, sessionId, wasLaunched));
                this.client.pendingLaunchCallback = null;
            }
        }
    }
    
    @Override
    public void onVolumeChanged(final String statusText, final double volume, final boolean mute) {
        this.client.mainHandler.post(new StatusUpdateRunnable(this, statusText, volume, mute));
    }
    
    /**
     * The acceptor is removed under the map's lock but called outside it; an unknown or already
     * completed request id is ignored, so each request completes at most once.
     */
    private void completeRequest(final long requestId, final int statusCode) {
        PendingResults.ResultAcceptor<Status> remove;
        synchronized (this.client.pendingRequests) {
            remove = this.client.pendingRequests.remove(requestId);
        }
        if (remove != null) {
            remove.accept(new Status(statusCode));
        }
    }
    
    @Override
    public void onDurationChanged(final String namespace, final long requestId) {
        this.completeRequest(requestId, 0);
    }
    
    @Override
    public void onSeekCompleted(final String namespace, final long requestId, final int statusCode) {
        this.completeRequest(requestId, statusCode);
    }
    
    @Override
    public void onMetadataChanged(final String namespace, final String message) {
        final byte b = CastCallbacks.encodedBytes[69];
        CastSessionClient.logger.logDebug(decodeDescriptor(CastCallbacks.encodedBytes[1] - 1, b, b).intern(), namespace, message);
        // The listener lookup happens later on the main handler, so a listener removed before then
        // does not receive this message.
        this.client.mainHandler.post(new MessageRunnable(this, namespace, message));
    }
    
    @Override
    public void onMessageBytes(final String namespace, final byte[] data) {
        final byte b = CastCallbacks.encodedBytes[69];
        CastSessionClient.logger.logDebug(decodeDescriptor(b, b | 0x14, CastCallbacks.encodedBytes[64]).intern(), namespace, data.length);
    }
    
    @Override
    public void onStatusChanged(final int statusCode) {
        synchronized (CastSessionClient.callbackLock) {
            if (this.client.pendingLaunchCallback != null) {
                // Only a status is known here, so the result has no metadata, session id or
                // application status, and wasLaunched is false.
                this.client.pendingLaunchCallback.accept(new CastSessionClient.ApplicationResult(new Status(statusCode)));
                this.client.pendingLaunchCallback = null;
            }
        }
    }
    
    @Override
    public void onPlayStateChanged(final int statusCode) {
        this.completePendingStop(statusCode);
    }
    
    @Override
    public void onRepeatChanged(final int statusCode) {
        this.completePendingStop(statusCode);
    }
    
    @Override
    public void onSpeedChanged(final int statusCode) {
        // The ids are cleared first, so a later attach sends neither to the service. If a stop
        // callback was waiting, it takes the result and no disconnect is reported; otherwise the
        // listener hears of it on the main handler.
        this.client.applicationId = null;
        this.client.sessionId = null;
        if (this.completePendingStop(statusCode)) {
            return;
        }
        if (this.client.castListener != null) {
            this.client.mainHandler.post(new DisconnectCallback(this, statusCode));
        }
    }
    
    static {
        encodedBytes = new byte[] { 56, 96, 4, 6, 2, -7, -1, -3, 9, -5, 7, 13, 26, -50, -19, 2, -2, -4, -13, 17, 69, -8, -76, -5, 9, 11, 40, -37, -7, -5, 13, -17, -7, 77, 12, -78, -5, 54, 24, -78, 74, 9, -28, 23, -63, 68, -66, -23, 5, 15, -14, 53, 6, -30, -18, -1, 48, -33, -17, 13, 6, -2, 34, -44, 1, -6, 2, 3, 3, 0, 7, -13, 38, -29, -10, -1, 15, -9, 9, -13, 68, -65, 1, 42, -37, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, 42, 26, -5, -63, -19, 2, -2, -4, -13, 17, 69, -8, -76, -5, 9, 11, 40, -55, 15, -19, 4, 72, 12, -78, -5, 54, 24, -78, 74, 9, -5, -78 };
        CastCallbacks.keySalt = 121;
    }
}

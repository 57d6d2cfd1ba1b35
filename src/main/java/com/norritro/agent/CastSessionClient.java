/*
 * Binds to a remote cast service and offers calls to launch, join or leave an application, send
 * messages, route incoming messages by namespace, and change volume or mute. Each call forwards to
 * the PlaybackCallback service interface. Results come back asynchronously through the
 * CastCallbacks stub that getServiceFromBroker passes to the service. They reach callers in three
 * ways: one pending launch callback, one pending stop callback, and a map from request id to
 * acceptor for sent messages. Status text, volume and mute are cached here, and their getters
 * require a started application.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CastSessionClient extends BaseClient
{
    private static final byte[] encodedBytes4 = { 101, 125, -103, 100, -14, 7, 1, 6, -14, 4, -8, -72, 64, 10, -1, -77, 44, 23, 13,
            -1, -19, 5, -3, -20, 18, -3, 1, 3, 12, -18, -2, -34, 29, 10, -1, -11, -2, 1, 7, 7, 44, -1, -4, 2, -83, 84,
            -8, 3, -14, 1, 1, 9, 0, -16, 12, -10, 4, -8, -72, 77, -14, 11, -9, 13, -4, -16, 1, 1, -70, 7, -4, 77, -75,
            16, -27, 4, 77, 23, 13, -1, -19, 5, -3, -70, 68, 18, -22, 1, -1, -2, 14, -84, 76, -13, 22, -16, 3, 7, -9,
            -78, 82, -11, 16, -22, -12, 17, 0, -22, 19, -15, 13, -1, -11, 5, -2, -16, 9, -6, -12, 17, 0, -22, 1, 14, -1,
            -5, -4, -7, -3, 18, -12, 5, -2, -16, 9, -6, 19, -4, -70, 76, -9, 13, -1, -19, 5, -3, -70, 79, -16, 23, -14,
            2, -15, 2, -69, 66, -3, 12, -1, 0, 4, -85, 65, 2, -70, 77, 6, -10, -1, -77, 78, 2, -83, 68, 7, 2, 3, 4, 11,
            -3, -64, 56, 7, -1, -9, 4, -8, -56, 50, 12, -11, 13, -4, -7, -6, -55, 56, 5, 5, -70, 52, -3, 17, 0, -71, 58,
            4, 5, -16, 12, -5, -14, 10, -63, 26, -7, 29, 17, 0, -49, 32, 16, -14, -7, 1, -35, 43, -2, 5, -3, -4, -4, -1,
            -8, 12, -3, 14, -34, 17, 12, 3, -14, -7, 1, -32, 43, -4, -3, -44, 47, -4, -5, -7, 12, -75, 0, 16, -27, 76,
            -34, 20, 17, 0, -52, 46, -1, -5, -4, -7, -3, 18, -12, 5, -2, -38, 26, -40, -25, 77, -72, -13, 76, -34, 20,
            17, 0, -34, 17, 13, -1, -11, 5, -2, -38, 26, -40, -25, 77, 0, 4, -85, 66, 11, -2, -1, -10, -3, 16, -16, -2,
            -69, 83, -6, -80, 64, -66, 67, 0, 16, -14, -7, 1, 29, 17, 0, -50, 40, -4, -5, 8, 5, -44, 35, 2, -5, 11, -3,
            -64, 56, 7, -1, -9, 4, -8, -56, 50, 12, -11, 13, -4, -7, -6, -55, 56, 5, 5, -70, 52, -3, 17, 0, -71, 22, 18,
            -5, -3, -18, 29, -29, -3, 17, 0, 10, -26, 5, -12, 5, 11, 11, -3, -64, 56, 7, -1, -9, 4, -8, -56, 50, 12,
            -11, 13, -4, -7, -6, -55, 56, 5, 5, -70, 52, -3, 17, 0, -71, 68, -15, 12, 3, -14, -7, 1, -56, 19, 6, 4, -11,
            26, -29, -3, 17, 0, 10, -28, 0, 16, -14, -7, 1, 25, -29, 11, -2, 5, -3, -4, -4, -1, -8, 12, 12, -13, -15,
            12, 3, -14, -7, 1, 44, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 67, 4, 9, -17, 11, -2, -1, -10, -3, 16, -12,
            4, -8, -72, 83, -13, -4, -70, 66, 11, -2, 5, -3, -4, -4, -1, -8, 12, -83, 72, 4, 5, -16, 12, -13, -6, 1, 1,
            -44, -27, 4, 77, 11, -3, -64, 56, 7, -1, -9, 4, -8, -56, 50, 12, -11, 13, -4, -7, -6, -55, 56, 5, 5, -70,
            52, -3, 17, 0, -71, 22, 18, -5, -3, -18, 29, -31, 14, -1, 14, -18, 0, 15, -20, 2, -2, -8, -3, 12, 12, -14,
            2, -8, -1, -6, 4, -8, 36, -8, 12, -1, -10, 6, -77, 77, -14, 11, -9, 13, -4, -16, 1, 1, -70, 66, -3, 12, -1,
            0, 4, -85, 65, 2, -70, 77, 6, -10, -1, -77, 78, 2, -83, 68, 7, 2, 3, 4, 24, -4, 8, -9, -9, -70, 66, -3, 12,
            -1, 0, 4, -85, 65, 2, -70, -8, 17, -49, 36, -8, 12, -8, -3, -41, -25, 60, -55, -13, 76, -40, 34, 8, 0, 0,
            -34, 32, -20, 18, 0, -3, -31, 26, -13, -4, 18, -16, -41, -25, 60 };
    private static int keySalt;
    static final TaggedLogger logger;
    final CastDevice castDevice;
    private final SessionCallback castCallbacks;
    /**
     * Set by CastCallbacks when an application connects and cleared when it ends; while it is set,
     * getServiceFromBroker sends it to the service on attach.
     */
    String applicationId;
    String sessionId;
    ApplicationMetadata applicationMetadata;
    private String statusText;
    /**
     * True only after init ends with status 0 or 1001, and until CastCallbacks reports an error;
     * ensureConnected checks it.
     */
    boolean applicationStarted;
    /**
     * Connection hint built only for init status 1001; getConnectionHint hands it out once.
     */
    private Bundle pendingBundle;
    private double volume;
    private boolean mute;
    final CastApi.CastListener castListener;
    final Handler mainHandler;
    /**
     * At most one stop callback waits at a time, guarded by statusLock.
     */
    PendingResults.ResultAcceptor<Status> pendingStopCallback;
    static final Object statusLock;
    /**
     * Set on successful init so that the next updateStatus notifies the listener even when nothing
     * changed.
     */
    private boolean statusDirty;
    /**
     * Acceptors for sent messages, keyed by request id; CastCallbacks removes and completes them.
     */
    Map<Long, PendingResults.ResultAcceptor<Status>> pendingRequests;
    final Map<String, CastApi.MessageListener> messageListeners;
    /**
     * Request ids start at 1, because incrementAndGet is used on a counter that starts at 0.
     */
    private final AtomicLong requestIdCounter;
    private final long clientId;
    /**
     * At most one launch or join callback waits, guarded by callbackLock.
     */
    PendingResults.ResultAcceptor<CastApi.ApplicationResult> pendingLaunchCallback;
    static final Object callbackLock;
    private ConnectionFailureHandler connectionFailureHandler;
    
    // Rebuilds an interned string from the encoded byte table.
    private static String decodeString(final int lengthSeed, final int offsetSeed, final int valueSeed) {
        // Output is lengthSeed + 14 bytes: the first is 114 - valueSeed, and each later byte adds
        // the next table entry plus one, read from index 611 - offsetSeed onward. The result is
        // interned, so decoding the same string twice yields one instance.
        final int length = lengthSeed + 14;
        int index = 0;
        int position = 610 - offsetSeed;
        int value = 114 - valueSeed;
        final byte[] data = CastSessionClient.encodedBytes4;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (data == null) {
            value = value + position + 1;
        }
        while (true) {
            array[index] = (byte)value;
            ++position;
            if (index == last) {
                return new String(array, 0).intern();
            }
            ++index;
            value = value + data[position] + 1;
        }
    }
    
    public CastSessionClient(final Context context, final Looper looper, final CastDevice castDevice, final long clientId, final CastApi.CastListener castListener, final ApiClient.ConnectionListener connectionListener, final ApiClient.ResultListener resultListener) {
        super(context, looper, connectionListener, resultListener, null);
        this.castDevice = castDevice;
        this.castListener = castListener;
        this.clientId = clientId;
        this.mainHandler = new Handler(looper);
        this.messageListeners = new HashMap<String, CastApi.MessageListener>();
        this.applicationStarted = false;
        this.applicationMetadata = null;
        this.statusText = null;
        this.volume = 0.0;
        this.mute = false;
        this.requestIdCounter = new AtomicLong(0L);
        this.pendingRequests = Collections.synchronizedMap(new HashMap<Long, PendingResults.ResultAcceptor<Status>>());
        this.connectionFailureHandler = new ConnectionFailureHandler();
        // This handler clears the message listeners whenever a connection result is delivered to
        // it.
        this.registerConnectionFailedListener(this.connectionFailureHandler);
        // The stub keeps this client and writes its fields from service callbacks.
        this.castCallbacks = new CastCallbacks(this);
    }
    
    static {
        final byte b = CastSessionClient.encodedBytes4[52];
        logger = new TaggedLogger(decodeString(b, b | 0x121, CastSessionClient.encodedBytes4[249]));
        CastSessionClient.keySalt = 53;
        // Both locks are static, so every client instance serializes its launch and stop callbacks
        // on the same two monitors.
        callbackLock = new Object();
        statusLock = new Object();
    }
    
    void updateStatus(final String statusText, final double volume, final boolean mute) {
        // A notification fires on a real change or while statusDirty is set. Example: the first
        // update after init, with unchanged text, volume and mute, still calls both
        // onApplicationStatusChanged and onVolumeChanged; statusDirty is then cleared, so a second
        // identical update calls neither.
        boolean statusChanged = false;
        if (!AgentUtils2.equalsNullSafe(statusText, this.statusText)) {
            this.statusText = statusText;
            statusChanged = true;
        }
        if (this.castListener != null && (statusChanged || this.statusDirty)) {
            this.castListener.onApplicationStatusChanged();
        }
        boolean volumeChanged = false;
        // Volume is compared exactly, so any difference in the double counts as a change.
        if (volume != this.volume) {
            this.volume = volume;
            volumeChanged = true;
        }
        if (mute != this.mute) {
            this.mute = mute;
            volumeChanged = true;
        }
        CastSessionClient.logger.logDebug(decodeString(CastSessionClient.keySalt & 0x5F, CastSessionClient.encodedBytes4[52], CastSessionClient.encodedBytes4[13]), volumeChanged, this.statusDirty);
        if (this.castListener != null && (volumeChanged || this.statusDirty)) {
            this.castListener.onVolumeChanged();
        }
        // Cleared only after both checks, so the forced notification covers a single update.
        this.statusDirty = false;
    }
    
    private void setPendingLaunchCallback(final PendingResults.ResultAcceptor<CastApi.ApplicationResult> pendingLaunchCallback) {
        // A displaced callback is completed with status 2002 under the lock before it is replaced,
        // so its caller still gets a result.
        synchronized (CastSessionClient.callbackLock) {
            if (this.pendingLaunchCallback != null) {
                this.pendingLaunchCallback.accept(new ApplicationResult(new Status(2002)));
            }
            this.pendingLaunchCallback = pendingLaunchCallback;
        }
    }
    
    private void clearListeners() {
        final byte b = CastSessionClient.encodedBytes4[17];
        CastSessionClient.logger.logDebug(decodeString(b, b | 0x248, CastSessionClient.encodedBytes4[52]));
        synchronized (this.messageListeners) {
            this.messageListeners.clear();
        }
    }
    
    private void setPendingStopCallback(final PendingResults.ResultAcceptor<Status> pendingStopCallback) {
        // Unlike the launch callback, a stop callback that is already pending is kept, and the new
        // one receives status 2001 at once.
        synchronized (CastSessionClient.statusLock) {
            if (this.pendingStopCallback != null) {
                pendingStopCallback.accept(new Status(2001));
                return;
            }
            this.pendingStopCallback = pendingStopCallback;
        }
    }
    
    private void ensureConnected() {
        // Guards the getters and sendMessage: they throw IllegalStateException unless init
        // succeeded and no error has been reported since.
        if (!this.applicationStarted) {
            throw new IllegalStateException(decodeString(CastSessionClient.encodedBytes4[61], 313, CastSessionClient.encodedBytes4[9]));
        }
    }
    
    @Override
    public void connect() {
        // Listeners are cleared before reconnecting. If a service is already connected, it is
        // notified first, and a RemoteException from that is only logged. super.connect runs in
        // every case because it sits in the finally block.
        this.clearListeners();
        try {
            if (this.isConnected()) {
                ((PlaybackCallback)this.getService()).notifyReady();
            }
        }
        catch (RemoteException ex) {
            CastSessionClient.logger.logDebug(decodeString(CastSessionClient.encodedBytes4[326], 163, CastSessionClient.encodedBytes4[264] - 1), ex.getMessage());
        }
        finally {
            super.connect();
        }
    }
    
    @Override
    protected String getServiceDescriptor() {
        return decodeString(CastSessionClient.encodedBytes4[16], 433, CastSessionClient.encodedBytes4[540]);
    }
    
    @Override
    protected String getStartServiceAction() {
        return decodeString(CastSessionClient.keySalt + 4, 233, CastSessionClient.encodedBytes4[540]);
    }
    
    public void stopApplication() throws RemoteException {
        ((PlaybackCallback)this.getService()).pause();
    }
    
    public ApplicationMetadata getApplicationMetadata() {
        this.ensureConnected();
        return this.applicationMetadata;
    }
    
    public String getStatusText() {
        this.ensureConnected();
        return this.statusText;
    }
    
    protected PlaybackCallback asCastInterface(final IBinder binder) {
        return PlaybackCallback.Stub.asInterface(binder);
    }
    
    public void setVolume(final double level) throws RemoteException {
        // Infinite and NaN levels are rejected before any service call; the service gets the
        // requested level together with the cached volume and mute.
        if (Double.isInfinite(level) || Double.isNaN(level)) {
            throw new IllegalArgumentException(decodeString(CastSessionClient.encodedBytes4[27], CastSessionClient.encodedBytes4[73], -CastSessionClient.encodedBytes4[423]) + level);
        }
        ((PlaybackCallback)this.getService()).updatePosition(level, this.volume, this.mute);
    }
    
    @Override
    protected void onPostInitComplete(final int statusCode, final IBinder binder, final Bundle bundle) {
        // Both 0 and 1001 count as a started application and force the next status notification;
        // any other code leaves it not started.
        if (statusCode == 0 || statusCode == 1001) {
            this.applicationStarted = true;
            this.statusDirty = true;
        }
        else {
            this.applicationStarted = false;
        }
        // Status 1001 is passed on as success, with a flag in the connection hint.
        int resultCode;
        if (statusCode == 1001) {
            this.pendingBundle = new Bundle();
            this.pendingBundle.putBoolean(decodeString(-CastSessionClient.encodedBytes4[619], 110, CastSessionClient.encodedBytes4[540]), true);
            resultCode = 0;
        }
        else {
            resultCode = statusCode;
        }
        super.onPostInitComplete(resultCode, binder, bundle);
    }
    
    public void leaveSession(final PendingResults.ResultAcceptor<Status> pendingStopCallback) {
        // The stop callback is registered before the service call, so the result delivered through
        // CastCallbacks can find it; joinChannel uses the same order.
        this.setPendingStopCallback(pendingStopCallback);
        ((PlaybackCallback)this.getService()).finish();
    }
    
    @Override
    protected void getServiceFromBroker(final RemoteRequestService remoteRequestService, final BaseClient.PostInitCallback postInitCallback) throws RemoteException {
        // The attach bundle carries the device, the client id, and the application and session ids
        // when known; a session id is added only when an application id exists. The castCallbacks
        // binder is passed so that the service reports back through CastCallbacks.
        final Bundle bundle = new Bundle();
        CastSessionClient.logger.logDebug(decodeString(CastSessionClient.encodedBytes4[188], 376, CastSessionClient.encodedBytes4[61]), this.applicationId, this.sessionId);
        this.castDevice.putInBundle(bundle);
        bundle.putLong(decodeString(CastSessionClient.encodedBytes4[32] + 1, 276, CastSessionClient.encodedBytes4[540]), this.clientId);
        if (this.applicationId != null) {
            final byte appKeyByte = CastSessionClient.encodedBytes4[21];
            bundle.putString(decodeString(appKeyByte, appKeyByte | 0x1E8, CastSessionClient.encodedBytes4[7]), this.applicationId);
            if (this.sessionId != null) {
                final byte sessionKeyByte = CastSessionClient.encodedBytes4[6];
                bundle.putString(decodeString(sessionKeyByte, sessionKeyByte | 0x1FA, CastSessionClient.encodedBytes4[7]), this.sessionId);
            }
        }
        remoteRequestService.attachWithBinder(postInitCallback, 4452000, this.getContext().getPackageName(), this.castCallbacks.asBinder(), bundle);
    }
    
    public void removeMessageListener(final String namespace) throws RemoteException {
        // A null or empty namespace is rejected. The service is told only when a listener was
        // actually registered, and an IllegalStateException from that call is logged, not thrown,
        // so the local removal stands either way.
        if (TextUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException(decodeString(-CastSessionClient.encodedBytes4[74], CastSessionClient.encodedBytes4[181], CastSessionClient.encodedBytes4[249]));
        }
        CastApi.MessageListener messageListener;
        synchronized (this.messageListeners) {
            messageListener = this.messageListeners.remove(namespace);
        }
        if (messageListener != null) {
            try {
                ((PlaybackCallback)this.getService()).loadMedia(namespace);
            }
            catch (IllegalStateException ex) {
                final byte b = CastSessionClient.encodedBytes4[595];
                CastSessionClient.logger.logDebugException(ex, decodeString(b, b | 0x223, CastSessionClient.encodedBytes4[264] - 1), namespace, ex.getMessage());
            }
        }
    }
    
    public void addMessageListener(final String namespace, final CastApi.MessageListener messageListener) throws RemoteException {
        // Any earlier listener for the namespace is removed first, along with its service call. A
        // null listener therefore only removes the old one, and the service hears of the namespace
        // only when a new listener is stored.
        AgentUtils2.validatePrefixedKey(namespace);
        this.removeMessageListener(namespace);
        if (messageListener != null) {
            synchronized (this.messageListeners) {
                this.messageListeners.put(namespace, messageListener);
            }
            ((PlaybackCallback)this.getService()).reportError(namespace);
        }
    }
    
    public void joinChannel(final String channelId, final PendingResults.ResultAcceptor<Status> pendingStopCallback) {
        this.setPendingStopCallback(pendingStopCallback);
        ((PlaybackCallback)this.getService()).onMessageReceived(channelId);
    }
    
    public void sendMessage(final String namespace, final String message, final PendingResults.ResultAcceptor<Status> resultAcceptor) {
        // Messages must be non-empty and at most 65536 chars, and the namespace and started state
        // are checked before an id is taken. The acceptor is stored before the service call, so a
        // fast reply through CastCallbacks finds it.
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException(decodeString(CastSessionClient.encodedBytes4[32], 475, CastSessionClient.encodedBytes4[32] + 1));
        }
        if (message.length() > 65536) {
            throw new IllegalArgumentException(decodeString(CastSessionClient.encodedBytes4[90], 534, CastSessionClient.keySalt & 0xEF));
        }
        AgentUtils2.validatePrefixedKey(namespace);
        this.ensureConnected();
        final long incrementAndGet = this.requestIdCounter.incrementAndGet();
        this.pendingRequests.put(incrementAndGet, resultAcceptor);
        ((PlaybackCallback)this.getService()).onTimedEvent(namespace, message, incrementAndGet);
    }
    
    public void launchApplication(final String applicationId, final boolean relaunch, final PendingResults.ResultAcceptor<CastApi.ApplicationResult> pendingLaunchCallback) {
        // Any launch or join that is already waiting is failed with status 2002 before this one is
        // registered; joinApplication does the same.
        this.setPendingLaunchCallback(pendingLaunchCallback);
        ((PlaybackCallback)this.getService()).setEnabledFor(applicationId, relaunch);
    }
    
    public void setMute(final boolean muted) throws RemoteException {
        ((PlaybackCallback)this.getService()).onStateChanged(muted, this.volume, this.mute);
    }
    
    @Override
    public Bundle getConnectionHint() {
        // The status-1001 hint is returned once and then cleared, so later calls fall back to the
        // base class hint.
        if (this.pendingBundle != null) {
            final Bundle pendingBundle = this.pendingBundle;
            this.pendingBundle = null;
            return pendingBundle;
        }
        return super.getConnectionHint();
    }
    
    @Override
    protected IInterface createServiceInterface(final IBinder binder) {
        return this.asCastInterface(binder);
    }
    
    public void joinApplication(final String applicationId, final String sessionId, final PendingResults.ResultAcceptor<CastApi.ApplicationResult> pendingLaunchCallback) {
        this.setPendingLaunchCallback(pendingLaunchCallback);
        ((PlaybackCallback)this.getService()).onStatusChanged(applicationId, sessionId);
    }
    
    public double getVolume() {
        this.ensureConnected();
        return this.volume;
    }
    
    public boolean isMute() {
        this.ensureConnected();
        return this.mute;
    }
    
    /**
     * Result handed to launch and join callbacks; the status-only constructor leaves metadata,
     * status text and session id null and wasLaunched false.
     */
    static final class ApplicationResult implements CastApi.ApplicationResult
    {
        private final Status status;
        private final ApplicationMetadata applicationMetadata;
        private final String applicationStatus;
        private final String sessionId;
        private final boolean wasLaunched;
        
        public ApplicationResult(final Status status) {
            this(status, null, null, null, false);
        }
        
        public ApplicationResult(final Status status, final ApplicationMetadata applicationMetadata, final String applicationStatus, final String sessionId, final boolean wasLaunched) {
            this.status = status;
            this.applicationMetadata = applicationMetadata;
            this.applicationStatus = applicationStatus;
            this.sessionId = sessionId;
            this.wasLaunched = wasLaunched;
        }
        
        @Override
        public Status getStatus() {
            return this.status;
        }
        
        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return this.applicationMetadata;
        }
        
        @Override
        public String getApplicationStatus() {
            return this.applicationStatus;
        }
        
        @Override
        public String getSessionId() {
            return this.sessionId;
        }
        
        @Override
        public boolean wasLaunched() {
            return this.wasLaunched;
        }
    }
    
    /**
     * Registered in the constructor; any connection result drops all message listeners, the same
     * as connect does before reconnecting.
     */
    class ConnectionFailureHandler implements ApiClient.ResultListener
    {
        private ConnectionFailureHandler() {
        }
        
        @Override
        public void onResult(final ConnectionResult connectionResult) {
            CastSessionClient.this.clearListeners();
        }
    }
}

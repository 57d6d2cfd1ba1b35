package com.norritro.agent;

import com.google.common.base.Preconditions;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.norritro.agent.ApiHelper.BytesData;
import com.norritro.agent.ApiHelper.ConfigData;
import com.norritro.agent.ApiHelper.ConfigResult;
import com.norritro.agent.ApiHelper.IntResult;
import com.norritro.agent.ApiHelper.ResultData;
import com.norritro.agent.PendingResults.ResultAcceptor;

/**
 * This client binds to DataService. Each public call wraps its acceptor in a listener. The
 * listener's callback turns the reply into a result and queues it through addCallback.
 */
public final class RemoteServiceClient extends BaseClient<DataService>
{
    private final String accountName;
    
    public RemoteServiceClient(final Context context, final Looper looper, final ApiClient.ConnectionListener connectionCallbacks, final ApiClient.ResultListener resultListener, final String accountName, final String[] scopes) {
        super(context, looper, connectionCallbacks, resultListener, scopes);
        // accountName goes through checkNotNull here and is sent with every broker request.
        this.accountName = Preconditions.checkNotNull(accountName);
    }
    
    final class DataHolderListener extends EmptyResultCallbackAdapter
    {
        private static final byte[] stringTable = { 90, -38, 69, -77, 22, 17, 5, -6, 11, -81, 75, 10, 0, -5, 4, 16, -79, 80, 11, 1, 4, -81, 81, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3 };
        private static int keySeed = 114;
        private final ResultAcceptor<ConfigResult> callback;
        
        public DataHolderListener(final ResultAcceptor<ConfigResult> resultAcceptor) {
            super();
            this.callback = Preconditions.checkNotNull(resultAcceptor, decodeString(stringTable[12], -stringTable[19], stringTable[12]).intern());
        }
        
        // Decodes an entry of this listener's string table
        private static String decodeString(final int lengthKey, final int offsetKey, final int valueKey) {
            // With the keys the constructor passes (0, -1, 0) this gives 30 bytes starting from
            // 82. It reads deltas stringTable[4] through stringTable[32], the last index of the
            // 33-byte table. A larger length or offset runs past the table and throws
            // ArrayIndexOutOfBoundsException.
            int value = 82 - valueKey * 2;
            final int length = lengthKey * 2 + 30;
            int position = offsetKey + 4;
            int written = 0;
            final byte[] out = new byte[length];
            if (stringTable == null) {
                value = position + length - 3;
            }
            while (true) {
                ++position;
                out[written++] = (byte)value;
                if (written == length) {
                    // new String(bytes, 0) uses each byte as the low 8 bits of a char with a zero
                    // high byte. Negative bytes become chars 128 to 255, and no charset is
                    // involved.
                    return new String(out, 0);
                }
                value = value + stringTable[position] - 3;
            }
        }
        
        @Override
        public void onData(final DataHolder dataHolder) {
            // The status comes from the holder's own code, not from a separate argument.
            final Status status = new Status(dataHolder.getStatusCode());
            RemoteServiceClient.this.addCallback(new StatusDataResult(this.callback, status, dataHolder));
        }
    }
    
    final class IndexedDataListener extends EmptyResultCallbackAdapter
    {
        private static final byte[] stringTable = { 95, 20, -123, -80, -22, -17, -5, 6, -11, 81, -75, -10, 0, 5, -4, -16, 79, -80, -11, -1, -4, 81, -81, -4, -8, 81, -69, -6, 66, -81, -10, 6, -3 };
        private static int keySeed = 101;
        private final ResultAcceptor<ResultData> callback;
        
        public IndexedDataListener(final ResultAcceptor<ResultData> resultAcceptor) {
            super();
            this.callback = Preconditions.checkNotNull(resultAcceptor, decodeString(stringTable[12], stringTable[19], stringTable[12]).intern());
        }
        
        // Decodes an entry of this listener's string table
        private static String decodeString(final int valueKey, final int offsetKey, final int lengthKey) {
            // With keys 0, -1, 0 this gives 30 bytes starting from 82. Because position is
            // incremented before each read, it reads stringTable[4] through stringTable[32], the
            // end of the 33-byte table.
            int value = valueKey * 3 + 82;
            int written = 0;
            int position = offsetKey + 4;
            final int length = 30 - lengthKey * 4;
            final byte[] out = new byte[length];
            final int last = length - 1;
            if (stringTable == null) {
                value = value + -last - 3;
            }
            while (true) {
                ++position;
                out[written] = (byte)value;
                if (written == last) {
                    return new String(out, 0);
                }
                ++written;
                value = value + -stringTable[position] - 3;
            }
        }
        
        @Override
        public void onDataReady(final int index, final DataHolder dataHolder) {
            RemoteServiceClient.this.addCallback(new IndexedDataResult(this.callback, index, dataHolder));
        }
    }
    
    final class IntStatusListener extends EmptyResultCallbackAdapter
    {
        private static final byte[] stringTable = { 0, -128, 46, -24, -125, -22, -17, -5, 6, -11, 81, -75, -10, 0, 5, -4, -16, 79, -80, -11, -1, -4, 81, -81, -4, -8, 81, -69, -6, 66, -81, -10, 6, -3 };
        private static int keySeed = 245;
        private final ResultAcceptor<IntResult> callback;
        
        public IntStatusListener(final ResultAcceptor<IntResult> resultAcceptor) {
            super();
            final byte seed = stringTable[0];
            this.callback = Preconditions.checkNotNull(resultAcceptor, decodeString(seed, seed, seed).intern());
        }
        
        // Decodes an entry of this listener's string table
        private static String decodeString(final int positionKey, final int valueKey, final int lengthKey) {
            // With all keys 0 (stringTable[0]) this gives 30 bytes starting from 82. It reads
            // stringTable[5] through stringTable[33], the last index of the 34-byte table.
            int value = 82 - valueKey * 3;
            final int length = 30 - lengthKey * 3;
            int position = 5 - positionKey * 4;
            int written = 0;
            final byte[] out = new byte[length];
            final int last = length - 1;
            if (stringTable == null) {
                ++position;
                value = last + -value - 3;
            }
            while (true) {
                out[written] = (byte)value;
                if (written++ == last) {
                    return new String(out, 0);
                }
                final byte delta = stringTable[position];
                ++position;
                value = value + -delta - 3;
            }
        }
        
        @Override
        public void onProgress(final int statusCode, final int index) {
            // The status is built from the code the service reports, together with the index.
            final Status status = new Status(statusCode);
            RemoteServiceClient.this.addCallback(new StatusIntResult(this.callback, status, index));
        }
    }
    
    final class StatusListener extends EmptyResultCallbackAdapter
    {
        private static final byte[] stringTable = { 115, 121, -109, -95, 42, 0, -5, 4, 16, -79, 80, 11, 1, 4, -81, 81, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3 };
        private static int keySeed = 75;
        ResultAcceptor<Status> callback;
        
        public StatusListener(final ResultAcceptor<Status> resultAcceptor) {
            super();
            final byte seed = stringTable[5];
            this.callback = Preconditions.checkNotNull(resultAcceptor, decodeString(seed, seed, seed).intern());
        }
        
        // Decodes an entry of this listener's string table
        private static String decodeString(final int lengthKey, final int offsetKey, final int valueKey) {
            // With all keys 0 (stringTable[5]) this gives 23 bytes starting from 72. It reads
            // stringTable[4] through stringTable[25], the end of the 26-byte table.
            final int length = 23 - lengthKey * 4;
            int position = 4 - offsetKey * 2;
            int value = valueKey * 2 + 72;
            int written = 0;
            final byte[] out = new byte[length];
            if (stringTable == null) {
                value = value + length - 3;
                ++position;
            }
            while (true) {
                out[written] = (byte)value;
                if (++written == length) {
                    return new String(out, 0);
                }
                value = value + stringTable[position] - 3;
                ++position;
            }
        }
        
        @Override
        public void onComplete() {
            // Completion is always reported as status code 0, because this callback carries no
            // code.
            final Status status = new Status(0);
            RemoteServiceClient.this.addCallback(new SimpleStatusResult(this.callback, status));
        }
    }
    
    /**
     * This is the result for indexed calls. It exposes a single DataHolder as ConfigData,
     * BytesData and ResultData, and keeps the index it was created with.
     */
    final class IndexedDataResult extends DataHolderListenerHolder<ResultAcceptor<ResultData>> implements ConfigData, BytesData, ResultData
    {
        private final int index;
        private final Status status;
        private final ResultSet resultSet;
        
        public IndexedDataResult(final ResultAcceptor<ResultData> resultAcceptor, final int index, final DataHolder dataHolder) {
            super(resultAcceptor, dataHolder);
            this.index = index;
            this.status = new Status(dataHolder.getStatusCode());
            this.resultSet = new ResultSet(dataHolder);
        }
        
        /**
         * 2000 is the only code treated as success here. getConfig and getBytes both
         * branch on it, so exactly one of them returns this.
         */
        private boolean hasSuccessStatus() {
            return this.status.ͺ() == 2000;
        }
        
        @Override
        public ConfigData getConfig() {
            return hasSuccessStatus() ? this : null;
        }
        
        @Override
        public void deliverHolder(final ResultAcceptor<ResultData> resultAcceptor, final DataHolder dataHolder) {
            resultAcceptor.accept(this);
        }
        
        @Override
        public Status getStatus() {
            return this.status;
        }
        
        @Override
        public BytesData getBytes() {
            return hasSuccessStatus() ? null : this;
        }
        
        @Override
        public byte[] getPayload() {
            // Only the first row is used. An empty result set gives null rather than throwing.
            return (this.resultSet.getCount() == 0) ? null : this.resultSet.getItem(0).getPayload();
        }
        
        @Override
        public byte[] getData() {
            return (this.resultSet.getCount() == 0) ? null : this.resultSet.getItem(0).getData();
        }
        
        @Override
        public String getLabel() {
            return (this.resultSet.getCount() == 0) ? null : this.resultSet.getItem(0).getLabel();
        }
        
        @Override
        public void release() {
            // This closes the ResultSet built from the DataHolder, and the payload, extras and
            // name getters read through it.
            this.resultSet.close();
        }
        
        @Override
        public int getVersion() {
            return this.index;
        }
    }
    
    final class StatusIntResult extends ListenerHolder<ResultAcceptor<IntResult>> implements IntResult
    {
        private final int index;
        private final Status status;
        
        public StatusIntResult(final ResultAcceptor<IntResult> resultAcceptor, final Status status, final int index) {
            super(resultAcceptor);
            this.status = status;
            this.index = index;
        }
        
        @Override
        public void deliverResult(final ResultAcceptor<IntResult> resultAcceptor) {
            resultAcceptor.accept(this);
        }
        
        @Override
        public Status getStatus() {
            return this.status;
        }
        
        @Override
        public int getValue() {
            return this.index;
        }
        
        /**
         * There is nothing to release when delivery fails: this result holds no DataHolder.
         */
        @Override
        protected void onDeliveryFailed() {
        }
    }
    
    final class SimpleStatusResult extends ListenerHolder<ResultAcceptor<Status>>
    {
        private final Status status;
        
        public SimpleStatusResult(final ResultAcceptor<Status> resultAcceptor, final Status status) {
            super(resultAcceptor);
            this.status = status;
        }
        
        @Override
        public void deliverResult(final ResultAcceptor<Status> resultAcceptor) {
            resultAcceptor.accept(this.status);
        }
        
        /**
         * This result holds only a Status, so a failed delivery leaves nothing to release.
         */
        @Override
        protected void onDeliveryFailed() {
        }
    }
    
    final class StatusDataResult extends DataHolderListenerHolder<ResultAcceptor<ConfigResult>> implements ConfigResult
    {
        private final Status status;
        private final ResultSet resultSet;
        
        public StatusDataResult(final ResultAcceptor<ConfigResult> resultAcceptor, final Status status, final DataHolder dataHolder) {
            super(resultAcceptor, dataHolder);
            this.status = status;
            this.resultSet = new ResultSet(dataHolder);
        }
        
        @Override
        public void deliverHolder(final ResultAcceptor<ConfigResult> resultAcceptor, final DataHolder dataHolder) {
            resultAcceptor.accept(this);
        }
        
        @Override
        public Status getStatus() {
            return this.status;
        }
        
        /**
         * The same ResultSet instance is returned on every call.
         */
        @Override
        public ResultSet getResultSet() {
            return this.resultSet;
        }
    }
    
    private static byte[] stringTable;
    // Decodes an entry of the string table
    private static String decodeString(final int lengthKey, final int offsetKey, final int valueKey) {
        int written = 0;
        // This reads deltas stringTable[start + 1] through stringTable[start + length - 1], so
        // start + length must stay within the table. Unlike the listener decoders, no 3 is
        // subtracted per step.
        final int start = 191 - offsetKey;
        final int length = 57 - lengthKey;
        int value = valueKey + 41 + 24;
        final byte[] out = new byte[length];
        if (RemoteServiceClient.stringTable == null) {
            value += start;
        }
        int position = start + 1;
        while (true) {
            final int slot = written++;
            out[slot] = (byte)value;
            if (written == length) {
                break;
            }
            value += RemoteServiceClient.stringTable[position];
            ++position;
        }
        // The result is interned, so repeated calls for the same entry return the same String
        // instance.
        return new String(out, 0).intern();
    }
    
    private static int keySeed;
    static {
        RemoteServiceClient.stringTable = new byte[] { 112, 31, 96, -42, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 15, 0, 3, 1, -19, 19, -15, -55, 59, 5, 6, -15, 13, -4, -13, 11, -62, 27, -8, 47, 0, -29, 33, -19, 19, -15, -18, 18, 13, 4, -13, -6, 2, 47, 0, -80, 51, 33, -19, 19, -15, -69, 33, 15, -7, 42, -83, 82, -13, 12, 4, -12, 9, -13, 14, -83, 5, 78, -83, 84, -5, -79, 70, 15, -7, -11, 17, -11, 6, -1, -64, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 51, 15, 0, 3, 1, -19, 19, -15, -55, 69, -14, 13, 4, -13, -6, 2, -55, 37, 1, -19, 17, 2, -14, 13, 4, -13, -6, 2, -69, 68, 5, -4, -1, 12, 0, -4, 3, -57, -11, 0, 72, 0, 0, -73, 57, 8, 0, -8, 5, -7, -4, 15, -7, 10, -69, 53, 12, -2, -62, 50, 20, -1, -12, -57, 50, 15, 0, 3, 1, -19, 19, -15, 47, 0, -29, 33, -19, 19, -15, -34, 41, -3, -4, 9, 6 };
        RemoteServiceClient.keySeed = 36;
    }
    
    protected DataService toRemoteInterface(final IBinder binder) {
        return DataService.DataServiceStub.asInterface(binder);
    }
    
    @Override
    protected IInterface createServiceInterface(final IBinder binder) {
        return this.toRemoteInterface(binder);
    }
    
    @Override
    protected String getServiceDescriptor() {
        // stringTable[9] is 0, so offsetKey is 0 | 0xBC = 188. That gives start 3 and length 57,
        // so indices 4 through 59 are read.
        return decodeString(RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9] | 0xBC, -RemoteServiceClient.stringTable[199]);
    }
    
    @Override
    protected String getStartServiceAction() {
        // stringTable[4] is 12, and 12 | 0x52 is 94. That gives start 97 and length 45.
        return decodeString(RemoteServiceClient.stringTable[4], RemoteServiceClient.stringTable[4] | 0x52, -RemoteServiceClient.stringTable[199]);
    }
    
    @Override
    protected void validateScopes(final String... scopes) {
        boolean found = false;
        // Every scope is compared, with no early exit. A null element throws NullPointerException
        // because equals is called on it.
        for (int i = 0; i < scopes.length; ++i) {
            if (scopes[i].equals(decodeString(RemoteServiceClient.stringTable[93], 3 + RemoteServiceClient.keySeed, 3 + RemoteServiceClient.keySeed))) {
                found = true;
            }
        }
        // An empty scopes array leaves found false and fails this check. The message is built by
        // formatting the required scope into a second decoded string.
        Preconditions.checkState(found, String.format(decodeString(RemoteServiceClient.stringTable[54], 132, RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.stringTable[93], 3 + RemoteServiceClient.keySeed, 3 + RemoteServiceClient.keySeed)));
    }
    
    @Override
    protected void getServiceFromBroker(final RemoteRequestService remoteRequestService, final PostInitCallback postInitCallback) throws RemoteException {
        // The request carries this app's package name, the account given at construction and the
        // configured scopes.
        remoteRequestService.prepare(postInitCallback, 4452000, this.getContext().getPackageName(), this.accountName, this.getScopes());
    }
    
    public void clearDataAsync(final ResultAcceptor<Status> resultAcceptor) {
        try {
            ((DataService)this.getService()).unregister(new StatusListener(resultAcceptor));
        }
        catch (RemoteException ex) {
            // A RemoteException is logged and swallowed. The StatusListener is then never called,
            // so resultAcceptor gets no result at all.
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
    
    public int getConnectedVersion() {
        // 2 is what the caller gets when getCount throws RemoteException.
        int count = 2;
        try {
            count = ((DataService)this.getService()).getCount();
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
        return count;
    }
    
    public int getVersion() {
        // 2 is what the caller gets when the remote getVersion throws RemoteException.
        int version = 2;
        try {
            version = ((DataService)this.getService()).getVersion();
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
        return version;
    }
    
    public void loadDataHolder(final ResultAcceptor<ConfigResult> resultAcceptor) {
        try {
            ((DataService)this.getService()).register(new DataHolderListener(resultAcceptor));
        }
        catch (RemoteException ex) {
            // As in the other calls, a failed binder call only logs, and the acceptor is never
            // called back.
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
    
    public void loadPayload(final ResultAcceptor<ResultData> resultAcceptor, final int index, final String tag, final byte[] data) {
        try {
            ((DataService)this.getService()).sendTagged(new IndexedDataListener(resultAcceptor), index, tag, data);
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
    
    public void requestIntStatus(final ResultAcceptor<IntResult> resultAcceptor, final int index) {
        try {
            ((DataService)this.getService()).unregisterWithPriority(new IntStatusListener(resultAcceptor), index);
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
    
    public void requestPayload(final ResultAcceptor<ResultData> resultAcceptor, final int index) {
        try {
            ((DataService)this.getService()).registerWithPriority(new IndexedDataListener(resultAcceptor), index);
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
    
    public void sendPayload(final ResultAcceptor<ResultData> resultAcceptor, final int index, final byte[] data) {
        try {
            ((DataService)this.getService()).sendBytes((resultAcceptor == null) ? null : new IndexedDataListener(resultAcceptor), index, data);
        }
        catch (RemoteException ex) {
            Log.w(decodeString(RemoteServiceClient.stringTable[72] + 1, RemoteServiceClient.stringTable[9], RemoteServiceClient.stringTable[9]), decodeString(RemoteServiceClient.keySeed | 9, RemoteServiceClient.stringTable[179], RemoteServiceClient.stringTable[179]));
        }
    }
}

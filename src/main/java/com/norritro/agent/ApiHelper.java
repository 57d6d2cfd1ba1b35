/*
 * Builds the descriptor for a remote service API from a client factory, a client key and a scope,
 * and offers static request methods. Each request method wraps its arguments in a call object and
 * passes it to an ApiClient through enqueue or execute. Every call object extends ResultCallback,
 * which binds it to callbackKey, the same key getClient uses to look up the RemoteServiceClient.
 * Each callback family supplies createFailureResult, so a failed call still yields a result of its
 * own type that carries the Status.
 */
package com.norritro.agent;

import com.google.common.base.Preconditions;

import com.google.android.gms.common.api.Status;

public final class ApiHelper {
    /**
     * Table read by decode: each output byte after the first is the previous byte plus the next
     * table entry. Some entries also serve as decode arguments elsewhere in this class.
     */
    private static final byte[] keyBytes = {
        111, -43, 72, 84, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4,
        9, 6, -84, 77, 8, -2, 1, -84, 66, 3, -69, 67, 12, -1, 0, -9,
        -2, 17, -15, -1, -54, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3,
        -4, 9, 6, -84, 73, 10, -83, 78, 1, 5, -84, 67, 12, -1, -8, 3,
        -2, 14, -3, -13, -1, -68, 84, -5, -79, 85, -2, -14, -69, 84, -12, -3,
        -69, 33, 47, 0, -29, 33, -19, 19, -15, -69, 33, 15, -7, -27, -14, 48,
        17, 18, 0, -83, 33, 47, 0, -29, 33, -19, 19, -15, -24, 20, 13, -13,
        6, -2, 13, -68, 19, 15, -7, -41, 73, 5, 6, -5, -79, 39, 40, 0,
        -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6, -70, 20, 51, -12,
        3, -8, 1, 13, -79, 62, 3, 0, -35, 47, -7, -65, 1, -9, 84, -5,
        -79, 85, -2, -14, -69, 84, -12, 1, 10, -83, 70, -1, -4, 19, 1, -3,
        -13, -55, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6,
        -84, 80, -15, 17, -17, 12, -8, 15, -15, 13, -82, 73, 10, -83, 82, -13,
        12, 4, -12, 9, -13, -1, -54, 12, 0, -4, 3, -57, -11, 0, 72, 0,
        0, -73, 57, 8, 0, -8, 5, -7, -4, 15, -7, 10, -69, 53, 12, -2,
        -62, 50, 20, -1, -12, -57, 50, 15, 0, 3, 1, -19, 19, -15
    };
    private static int seed = 86;
    /**
     * Shared by the ResultCallback constructor and getClient, so calls and client lookups resolve
     * to the same RemoteServiceClient.
     */
    static final Api.ClientKey<RemoteServiceClient> callbackKey = new Api.ClientKey<>();
    private static final Api.ClientFactory<RemoteServiceClient, Api.ClientTypes.AnyClientType> clientFactory = new RemoteServiceClientFactory();
    /**
     * Static fields initialise in textual order, so keyBytes must stay declared above this line to
     * be filled when decode runs here.
     */
    public static final Scope apiName = new Scope(decode(keyBytes[5], keyBytes[142], keyBytes[5]).intern());
    /**
     * Must follow clientFactory, callbackKey and apiName, because static initialisation order
     * means any of them declared later would still be null here.
     */
    public static final Api<Api.ClientTypes.AnyClientType> apiRequest = new Api<>(clientFactory, callbackKey, apiName);

    /**
     * Result exposing a label, payload, data and version; it must be released after use.
     */
    public interface ConfigData extends Releasable, Result {
        String getLabel();
        byte[] getPayload();
        byte[] getData();
        int getVersion();
    }

    /**
     * Result combining a config part and a bytes part; StatusResultData returns null for both.
     */
    public interface ResultData extends Releasable, Result {
        ConfigData getConfig();
        BytesData getBytes();
    }

    public interface IntResult extends Result {
        int getValue();
    }

    public interface ConfigResult extends Result {
        ResultSet getResultSet();
    }

    public interface BytesData extends Releasable, Result {
        byte[] getPayload();
        int getVersion();
    }

    private ApiHelper() {
    }

    /**
     * Used by StatusResultCallback so that a failed call yields a ResultData holding only the
     * Status.
     */
    private static ResultData failedResult(Status status) {
        return new StatusResultData(status);
    }

    // Decodes an encoded string from the key table.
    private static String decode(int valueSeed, int lengthSeed, int offsetSeed) {
        // The start position is 214 minus offsetSeed, the first byte is 104 minus 33 times
        // valueSeed, and the length is 142 minus twice lengthSeed. For example, valueSeed 1 gives
        // a first byte of 71, and lengthSeed 70 gives 2 bytes. The length must be at least 1: 0
        // fails on the first store and a negative length fails at allocation. String(byte[], 0)
        // maps each byte to a char in the range 0 to 255.
        byte[] table = keyBytes;
        int position = 214 - offsetSeed;
        int value = 104 - (valueSeed * 33);
        int size = 142 - (lengthSeed * 2);
        int index = 0;
        byte[] out = new byte[size];
        if (table == null) {
            value += size;
        }
        while (true) {
            int current = index;
            // Position advances before the table is read, so the first entry added is at 215 minus
            // offsetSeed. Returning before the add means only size minus 1 entries are read.
            position++;
            index++;
            out[current] = (byte) value;
            if (index == size) {
                return new String(out, 0);
            }
            value += table[position];
        }
    }

    /**
     * Family whose failure result is the Status object itself.
     */
    static abstract class BaseResultCallback extends ResultCallback<Status> {
        public Status fromStatus(Status status) {
            return status;
        }

        @Override
        public Result createFailureResult(Status status) {
            return fromStatus(status);
        }
    }

    /**
     * On failure it builds ConfigResultData holding both this callback and the Status.
     */
    static abstract class ConfigResultCallback extends ResultCallback<ConfigResult> {
        public ConfigResult toResult(Status status) {
            return new ConfigResultData(this, status);
        }

        @Override
        public Result createFailureResult(Status status) {
            return toResult(status);
        }
    }

    /**
     * Passing callbackKey to the parent ties every call to the client registered under that key.
     */
    public abstract static class ResultCallback<R extends Result> extends PendingResults.ApiPendingResult<R, RemoteServiceClient> {
        public ResultCallback() {
            super(ApiHelper.callbackKey);
        }
    }

    /**
     * Failures become a StatusResultData, whose getConfig and getBytes return null.
     */
    static abstract class StatusResultCallback extends ResultCallback<ResultData> {
        public ResultData toResult(Status status) {
            return ApiHelper.failedResult(status);
        }

        @Override
        public Result createFailureResult(Status status) {
            return toResult(status);
        }
    }

    /**
     * Declares no failure result itself; RequestIntCall supplies one.
     */
    abstract static class IntResultCallback extends ResultCallback<IntResult> {
    }

    /**
     * This is the only request method here that uses enqueue; the others use execute.
     */
    public static PendingResult<ConfigResult> requestConfig(ApiClient apiClient) {
        return apiClient.enqueue(new RequestConfigCall());
    }

    /**
     * The call built here invokes requestPayload on the client, with the type as its argument.
     */
    public static PendingResult<ResultData> requestInt(ApiClient client, int type) {
        return client.enqueue(new RequestStatusCall(type));
    }

    public static PendingResult<Status> requestClose(ApiClient client) {
        return client.execute(new RequestCloseCall());
    }

    /**
     * The IntResult's getValue returns the code passed in, because the result reads the call's
     * type field.
     */
    public static PendingResult<IntResult> requestStatus(ApiClient client, int code) {
        return client.execute(new RequestIntCall(code));
    }

    /**
     * The call passes itself as the callback, so the client can report back to the returned
     * PendingResult.
     */
    public static PendingResult<ResultData> sendBytesAsync(ApiClient client, int type, byte[] data) {
        return client.execute(new SendBytesAsyncCall(type, data));
    }

    /**
     * Runs three checks in order: a non-null handler, then that it is connecting, then that a
     * client exists for callbackKey. A failing checkArgument throws IllegalArgumentException; a
     * failing checkState throws IllegalStateException. Each exception carries a decoded message.
     */
    public static RemoteServiceClient getClient(ApiClient clientHandler) {
        boolean isValid;
        Preconditions.checkArgument(clientHandler != null, decode(keyBytes[22], keyBytes[237] - 1, 37).intern());
        Preconditions.checkState(clientHandler.isConnecting(), decode(keyBytes[22], -keyBytes[36], 211).intern());
        RemoteServiceClient client = clientHandler.getClient(callbackKey);
        if (client != null) {
            isValid = true;
        } else {
            isValid = false;
        }
        Preconditions.checkState(isValid, decode(keyBytes[22], keyBytes[5], keyBytes[5] | 178).intern());
        return client;
    }

    public static PendingResult<ResultData> requestWithData(ApiClient clientHandler, int eventName, String callbackName, byte[] payload) {
        return clientHandler.execute(new RequestWithDataCall(eventName, callbackName, payload));
    }

    /**
     * Returns nothing, and SendBytesCall hands the client a null callback, so no result from this
     * send reaches the caller.
     */
    public static void sendBytes(ApiClient apiClient, int eventName, byte[] payload) {
        apiClient.execute(new SendBytesCall(eventName, payload));
    }

    /**
     * Returns the client's connected version, so it needs the same preconditions as getClient.
     */
    public static int getStatusCode(ApiClient apiClient) {
        return getClient(apiClient).getConnectedVersion();
    }

    public static int getResultCode(ApiClient apiClient) {
        return getClient(apiClient).getVersion();
    }
}

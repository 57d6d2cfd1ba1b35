/*
 * Talks to a content provider through ContentResolver.call. createHandle makes a random 16-byte
 * nonce and wraps it in an IpcHandle. Each fetch method sends that handle's payload, decrypts the
 * reply with the handle, and records the reply's status on the handle. It returns one byte-array
 * field only when the status is 200. The method names, field names, status name and provider URI
 * are rebuilt from ENCODED_BYTES by decode.
 */
package com.norritro.agent;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import java.security.SecureRandom;

public class ManagementClient {
    private static final byte[] ENCODED_BYTES = {56, 96, 4, 6, -1, 3, -6, 7, 18, 7, -2, -1, 25, 17, 4, 11, -10, 14, 11, -53, -6, 5, 57, 17, 3, -58, 57, 15, 14, -11, 2, 18, 14, -69, 56, 18, -5, 19, 2, -1, 0, -49, 68, -7, 18, -8, 11, 3, 13, -3, 14, 11, 6, -14, 24, 6, 3, 25, 18, -8, 11, 3, 13, -3, 14, 11, -46, 20, -2, 13, 5, 0, 17, 3, -58, 57, 15, 14, -11, 2, 18, 14, -69, 56, 18, -5, 19, 2, -1, 0, -49, 68, -7, 18, -8, 11, 3, 13, -3, 14, 11, 6, 4, -6, 7};
    public static final String KEY_I = "i";
    public static final String KEY_AIID = "aiid";
    public static final int NONCE_LENGTH = 16;
    private static final String TAG = "ManagementAPI";
    public static final String KEY_NONCE = "nonce";
    public static final String KEY_STATUS = "status";
    public static final int STATUS_OK = 200;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_SERVER_ERROR = 500;
    public static final int STATUS_UNAVAILABLE = 503;
    public static final int STATUS_UNKNOWN = -1;
    private static int seed = 115;
    private static final String CONTENT_URI_BASE = "content://com.norritro.android.management";
    private static final String PACKAGE_NAME = "com.norritro.android.management";
    public static final String KEY_K = "k";
    public static final String KEY_V = "v";
    public static final String KEY_VPN_CERT = "vpncert";
    public static final String KEY_RKEY = "rkey";

    public static IpcHandle createHandle() {
        Bundle bundle = new Bundle();
        byte[] nonce = new byte[16];
        // IpcHandle then overwrites the first 8 bytes with uid and pid, so only the last 8 stay
        // random.
        new SecureRandom().nextBytes(nonce);
        // With seed at its initial 115, 115 & 173 is 33, so the name is decoded with valueSeed 33
        // and lengthSeed 35, the same arguments request uses.
        int keySeed = seed & 173;
        bundle.putByteArray(ManagementClient.decode(keySeed, keySeed + 2, ManagementClient.ENCODED_BYTES[40]), nonce);

        int uid = Process.myUid();
        int pid = Process.myPid();
        try {
            return new IpcHandle(nonce, uid, pid);
        }
        catch(Exception ignored) {

        }

        // Null is returned when IpcHandle's constructor throws, for example on a failed digest
        // lookup, so callers must check before use.
        return null;
    }

    public static byte[] fetchVpnCert(Context context, IpcHandle handle) throws CallException {
        // All three fetch methods use lengthSeed 39 and indexSeed 91 for the method name and
        // differ only in valueSeed. Here seed >>> 2 is 28. Changing valueSeed shifts every
        // character of the result by the same amount.
        return ManagementClient.request(context, handle, ManagementClient.decode(seed >>> 2, 39, 91), ManagementClient.decode(ManagementClient.ENCODED_BYTES[67], 36, 32));
    }

    public static byte[] fetchRkey(Context context, IpcHandle handle) throws CallException {
        return ManagementClient.request(context, handle, ManagementClient.decode(30, 39, 91), ManagementClient.decode(37, 36, 91));
    }

    public static byte[] fetchNonce(Context context, IpcHandle ipchandle) throws CallException {
        return ManagementClient.request(context, ipchandle, ManagementClient.decode(41, 39, 91), ManagementClient.decode(41, 33, 97));
    }

    /**
     * Throws CallException only through callProvider. A reply that is not OK, lacks the key, or
     * holds a non-byte[] value yields null.
     */
    private static byte[] request(Context context, IpcHandle handle, String method, String key) throws CallException {
        Bundle bundle = new Bundle();
        int keySeed = seed & 173;
        // The payload is sent as-is, not through handle.encrypt; only the reply goes through
        // handle.decrypt.
        bundle.putByteArray(ManagementClient.decode(keySeed, keySeed + 2, ManagementClient.ENCODED_BYTES[40]), handle.getPayload());

        Bundle result = handle.decrypt(ManagementClient.callProvider(context, method, bundle));
        // The status is recorded before the OK check, so callers can still read it through
        // getStatus when null is returned.
        handle.setStatus(ManagementClient.getStatusCode(result));
        if((ManagementClient.isOk(result)) && (result.containsKey(key))) {
            if(!(result.get(key) instanceof byte[])) {
                return null;
            }

            return result.getByteArray(key);
        }

        return null;
    }

    /** The management provider's URI; the management app's stand-in is registered under its authority. */
    static Uri providerUri() {
        // Rebuilt on every call from ENCODED_BYTES; CONTENT_URI_BASE is not used here.
        return Uri.parse(ManagementClient.decode(22, ManagementClient.ENCODED_BYTES[40], ManagementClient.ENCODED_BYTES[40] | 88));
    }

    private static Bundle callProvider(Context context, String method, Bundle args) throws CallException {
        Uri uri = providerUri();
        ContentResolver resolver = context.getContentResolver();
        try {
            // ContentResolver.call routes method and args to the provider for the URI's authority.
            // IllegalArgumentException, raised for example for an unknown authority, becomes
            // CallException, and other runtime exceptions propagate.
            Bundle result = resolver.call(uri, method, null, args);
            return result;
        }
        catch(IllegalArgumentException e) {
            throw new CallException();
        }
    }

    private static boolean isOk(Bundle bundle) {
        // A missing status counts as not OK, and only exactly 200 passes.
        return (bundle.containsKey(ManagementClient.decode(38, 34, -ManagementClient.ENCODED_BYTES[41]))) && bundle.getInt(ManagementClient.decode(38, 34, -ManagementClient.ENCODED_BYTES[41])) == 200;
    }

    private static int getStatusCode(Bundle result) {
        if(!result.containsKey(ManagementClient.decode(38, 34, -ManagementClient.ENCODED_BYTES[41]))) {
            // -1 matches STATUS_UNKNOWN.
            return -1;
        }

        return result.getInt(ManagementClient.decode(38, 34, -ManagementClient.ENCODED_BYTES[41]));
    }

    // Rebuilds a string by summing successive deltas from the table.
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        // Length is 40-lengthSeed and the first byte is valueSeed+77. Each later byte adds the
        // next entry minus 5, starting at index 101-indexSeed.
        int index = 100 - indexSeed;
        int value = valueSeed + 77;
        int pos = 0;
        int length = 40 - lengthSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if(ManagementClient.ENCODED_BYTES == null) {
            value = value + index - 5;
        }

        while(true) {
            out[pos] = ((byte)value);
            if(pos == last) {
                break;
            }

            ++pos;
            ++index;
            value = value + ManagementClient.ENCODED_BYTES[index] - 5;
        }

        return new String(out, 0).intern();
    }
}

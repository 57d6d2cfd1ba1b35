/*
 * Account operations that run against the Plus client held by an ApiClient.
 * revokeAccessAndDisconnect queues a RevokeAccessCall through execute and returns its pending
 * Status. clearDefaultAccount and getAccountName fetch the client through connectClient and call
 * it directly. connectClient's checks fail with messages decoded from one shared table.
 */
package com.norritro.agent;

import com.google.common.base.Preconditions;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Account;
import com.google.android.gms.plus.Plus;

/**
 * Account implementation that forwards to the {@link com.google.android.gms.plus.internal.e} client.
 */
public final class PlusAccountImpl implements Account {
    /**
     * One table serves all three precondition messages; each call picks its slice with different
     * keys.
     */
    private static final byte[] encodedDescriptor = {73, 58, 80, 108, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6, -84, 77, 8, -2, 1, -84, 66, 3, -69, 67, 12, -1, 0, -9, -2, 17, -15, -1, -54, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6, -84, 80, -15, 17, -17, 12, -8, 15, -15, 13, -82, 73, 10, -83, 82, -13, 12, 4, -12, 9, -13, -1, -54, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6, -84, 73, 10, -83, 78, 1, 5, -84, 67, 12, -1, -8, 3, -2, 14, -3, -13, -1, -68, 84, -5, -79, 85, -2, -14, -69, 84, -12, -3, -69, 48, 28, 9, -2, -69, 19, 15, -7, -41, 33, 47, -7, -59, -14, 48, 17, 18, 0, -83, 84, -12, 1, 10, -83, 73, 5, 6, -5, -79, 39, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4, 9, 6, -70, 20, 51, -12, 3, -8, 1, 13, -79, 62, 3, 0, -35, 47, -7, -65, 1, -9, 84, -5, -79, 85, -2, -14, -69, 84, -12, 1, 10, -83, 70, -1, -4, 19, 1, -3, -13, -55};
    private static int tableSeed = 156;

    /** Checks the api client and returns its Plus client. */
    private static com.google.android.gms.plus.internal.e connectClient(ApiClient apiClient,
                                                                        Api.ClientKey<com.google.android.gms.plus.internal.e> client) {
        // Checked first, so the isConnecting call below never runs on a null client; a failure
        // raises IllegalArgumentException.
        Preconditions.checkArgument(apiClient != null, decodeString(89, 37, encodedDescriptor[5]).intern());
        // Fails with IllegalStateException when isConnecting returns false. Each message is
        // decoded before its check runs, whether the check passes or not.
        Preconditions.checkState(apiClient.isConnecting(), decodeString(93, encodedDescriptor[192], encodedDescriptor[5]).intern());
        com.google.android.gms.plus.internal.e account = apiClient.getClient(client);
        // A missing client for the key also fails with IllegalStateException.
        Preconditions.checkState(account != null, decodeString(encodedDescriptor[5], encodedDescriptor[5], encodedDescriptor[5]).intern());

        return account;
    }

    /** Decodes a string from the encoded table. */
    private static String decodeString(int lengthKey, int indexKey, int charKey) {
        // The length is 127 - l, the first byte is 3c + 71, and reading starts at 74 - i because
        // the entry is read before index moves. Each later byte adds the next entry with no
        // offset.
        byte[] table = encodedDescriptor;
        int length = 127 - lengthKey;
        int pos = 0;
        int index = 74 - indexKey;
        int current = charKey * 3 + 71;
        byte[] out = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            current = previous + length;
        }
        while (true) {
            out[pos++] = (byte) current;
            if (pos == length) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            current += delta;
        }
    }

    public PendingResult<Status> revokeAccessAndDisconnect(ApiClient apiClient) {
        // The call goes through execute, and its result reaches the caller as a pending Status.
        return apiClient.execute(new RevokeAccessCall(this));
    }

    public void clearDefaultAccount(ApiClient apiClient) {
        // If any check in connectClient fails, it throws before the client is touched.
        connectClient(apiClient, Plus.wx).clearDefaultAccount();
    }

    public String getAccountName(ApiClient apiClient) {
        return connectClient(apiClient, Plus.wx).getAccountName();
    }

    /* --------------------------------------------------------------------- */

    /**
     * Base class for implementing statuses that are {@link Status} instances.
     */
    static abstract class AccountStatusCall extends Plus.a<Status> {
        public Status createResult(Status status) {
            // The Status is itself the result, so no wrapper is created.
            return status;
        }

        @Override
        public Result ˋ(Status status) {
            return createResult(status);
        }
    }
}

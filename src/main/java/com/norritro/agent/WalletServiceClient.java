/*
 * Talks to a remote wallet service over a binder obtained through BaseClient. Each request builds
 * a fresh argument bundle from the client's request code, the host package name, an optional
 * account and the mode, then calls the matching WalletService method. Most requests also pass a
 * ResultCallbacks bound to a caller-chosen request code. ResultCallbacks turns service replies
 * into either a resolution started on the host activity or a pending activity result carrying the
 * wallet, a flag or an error code. When the binder call throws, the client logs the failure and
 * invokes the same callback locally with code 8, so the caller still sees a result. Bundle keys,
 * log texts and service names are rebuilt by decodeString.
 */
package com.norritro.agent;

import com.google.common.base.Preconditions;

import android.accounts.Account;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;

/**
 * Client for the remote wallet service; results are handed back to the host activity as pending results.
 */
public class WalletServiceClient extends BaseClient {

    /**
     * Delta table read by decodeString. Some entries are also used directly as numeric arguments
     * to decodeString, such as stringTable[42] and stringTable[100], so changing a byte can alter
     * both the characters and the length or start of other strings.
     */
    private static final byte stringTable[] = {
        60, -93, -74, -32, -8, 6, 67, -53, -4, 4,
        12, -1, 11, 59, -47, -9, 14, -10, 7, 10,
        9, 58, -53, -2, -2, 73, -69, 26, -7, 4,
        11, -11, 74, -19, -15, 8, 6, 21, -26, 30,
        -5, -4, 17, -5, 7, 5, 5, 12, -5, -2,
        -8, 6, 67, -53, -4, 4, 12, -1, 11, 59,
        -47, -9, 14, -10, 7, 10, 9, 58, -53, -2,
        -2, 73, -69, 26, -7, 4, 11, -11, 74, -19,
        -15, 8, 6, 21, -26, 15, 16, 7, -4, 12,
        -15, -4, 2, -1, 19, 36, -47, 25, 2, -7,
        0, 15, -2, 5, 82, -67, 6, -11, 4, 15,
        -1, 11, 75, -66, -11, 13, 4, 80, -83, 26,
        -7, 4, 11, -11, -9, 14, -10, 7, 10, 9,
        24, -13, 2, -4, 14, -2, 6, 27, -15, -8,
        12, -8, 6, 67, -53, -4, 4, 12, -1, 11,
        59, -47, -9, 14, -10, 7, 10, 9, 58, -53,
        -2, -2, 73, -69, 26, -7, 4, 11, -11, 74,
        -55, -1, -2, 19, -9, 8, 17, -7, 66, -23,
        -2, -36, 40, -14, -9, 0, 17, 10, 2, -15,
        -4, 2, -1, 19, 36, -47, 25, 2, -7, 0,
        15, -2, 5, 82, -67, 6, -11, 4, 15, -1,
        11, 75, -73, 16, -14, 12, 10, 5, 72, -83,
        26, -7, 4, 11, -11, -8, 6, 67, -53, -4,
        4, 12, -1, 11, -15, -4, 2, -1, 19, 36,
        -47, 25, 2, -7, 0, 15, -2, 5, 82, -64,
        -13, 7, 13, -1, 11, 75, -63, -1, 7, 6,
        -4, 41, -37, 1, 38, -30, 17, 40, -48, 5,
        16, -3, 1, 13, -13, 29, -15, 15, -2, 5,
        -6, -7, 4, 11, -11, 53, -37, 7, 8, -5,
        -2, 47, -32, 1, 8, -8, 6, 67, -53, -4,
        4, 12, -1, 11, 59, -47, -9, 14, -10, 7,
        10, 9, 58, -53, -2, -2, 73, -69, 26, -7,
        4, 11, -11, 74, -65, 18, -9, 0, 17, 10,
        2, 59, -16, -3, -1, 14, -8, 6, 67, -53,
        -4, 4, 12, -1, 11, 59, -47, -9, 14, -10,
        7, 10, 9, 58, -53, -2, -2, 73, -69, 26,
        -7, 4, 11, -11, 74, -19, -15, 8, 6, 21,
        -26, 33, -15, 0, 24, -9, -9, 34, 2, 4,
        -8, -2, 11, -2, -15, -4, 2, -1, 19, 36,
        -47, 25, 2, -7, 0, 15, -2, 5, 82, -63,
        -1, 11, -9, 11, 2, -1, 11, 75, -73, 16,
        -14, 12, 10, 5, 72, -83, 26, -7, 4, 11,
        -11
    };
    /**
     * Not final. getServiceDescriptor uses it as 179|64 = 243 and getStartServiceAction as 179>>>1
     * = 89, so changing it changes both service strings.
     */
    private static int tableSeed = 179;

    /**
     * Supplies the package name for every request bundle, and is the activity that ResultCallbacks
     * starts resolutions on and creates pending results from.
     */
    private final Activity hostActivity;
    /**
     * Goes into the request bundle only; ResultCallbacks delivers results under its own per-call
     * request code instead.
     */
    private final int requestCode;
    /**
     * May be null or empty, in which case createArgsBundle adds no Account.
     */
    private final String accountName;
    private final int mode;

    public WalletServiceClient(
        Activity hostActivity, Looper looper,
        ApiClient.ConnectionListener callback, ApiClient.ResultListener resultListener,
        int requestCode, String accountName, int mode) {
        super(hostActivity, looper, callback, resultListener);
        this.hostActivity = hostActivity;
        this.requestCode = requestCode;
        this.accountName = accountName;
        this.mode = mode;
    }

    /**
     * Built anew for each request, so every call reflects the current field values and package
     * name.
     */
    private Bundle buildRequestBundle() {
        return createArgsBundle(this.requestCode, this.hostActivity.getPackageName(), this.accountName, this.mode);
    }

    /**
     * Writes the request code, the package name and the mode as entries under decoded keys.
     * TextUtils.isEmpty is true for both null and "", so an Account is added only for a real name;
     * its account type also comes from decodeString.
     */
    public static Bundle createArgsBundle(int paramInt1, String paramString1, String paramString2, int paramInt2)
    {
        Bundle localBundle = new Bundle();
        localBundle.putInt(decodeString(stringTable[42], -stringTable[262], 380), paramInt1);
        localBundle.putString(decodeString(stringTable[85], stringTable[35], 260), paramString1);
        if (!TextUtils.isEmpty(paramString2)) {
            localBundle.putParcelable(decodeString(stringTable[42], stringTable[182] - 1, -stringTable[268]), new Account(paramString2, decodeString(stringTable[42], stringTable[100], stringTable[100] | 0x9F)));
        }
        localBundle.putInt(decodeString(stringTable[42], stringTable[42] | 0xE, 334), paramInt2);
        return localBundle;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decodeString(int convert, int v0, int v2) {
        // Output length is v0 + 10 and must be at least 1, because the first byte is written
        // before the length check.
        byte decryptedIntByte[] = new byte[(v0 + 10)];
        int idx = 0;
        // The first character code is convert + 82.
        int convert_1 = convert + 82;
        // The table index starts at 384 - v2 and advances once per later character, so it must
        // stay within the table for length - 1 reads.
        int v0_1 = 384 - v2;
        byte[] string = stringTable;
        if (string == null) {
            convert_1 = convert_1 + -decryptedIntByte.length + 4;
            v0_1++;
        }
        while (true) {
            decryptedIntByte[idx] = (byte) convert_1;
            idx++;
            if (idx == decryptedIntByte.length) {
                break;
            }
            // Next code = previous - delta + 4; for example, previous 100 with delta 5 gives 99.
            convert_1 = convert_1 + -string[v0_1] + 4;
            v0_1++;
        }
        // The high-byte constructor maps bytes to chars 0 to 255, and intern makes equal results
        // share one instance.
        return new String(decryptedIntByte, 0).intern();
    }

    @Override
    protected String getServiceDescriptor() {
        // The argument stringTable[182] - 1 is also used for the Account key in createArgsBundle,
        // so that entry sets the length of both strings.
        return decodeString(stringTable[42], stringTable[182] - 1, tableSeed | 64);
    }

    @Override
    protected String getStartServiceAction() {
        // The length argument is the negated table entry, and the start index comes from
        // tableSeed, so both values shape the action string.
        return decodeString(stringTable[42], -stringTable[3], tableSeed >>> 1);
    }

    /**
     * Converts the raw binder to the WalletService interface through the stub's asInterface;
     * createServiceInterface calls it.
     */
    protected WalletService asWalletService(IBinder paramIBinder) {
        return WalletService.WalletServiceStub.asInterface(paramIBinder);
    }

    /**
     * Sends the request bundle to loadWalletItems, with paramInt as the request code for the
     * result. On a RemoteException the local call onBooleanResult(8, false, ...) makes the host
     * still receive a pending result carrying false.
     */
    public void setState(int paramInt) {
        Bundle localBundle = buildRequestBundle();
        WalletServiceClient.ResultCallbacks localResultCallbacks = new ResultCallbacks(paramInt);
        try {
            ((WalletService)getService()).loadWalletItems(localBundle, localResultCallbacks);
            return;
        } catch (RemoteException localRemoteException) {
            Log.e(decodeString(stringTable[45], stringTable[5], 104), decodeString(stringTable[100], -stringTable[262], 150), localRemoteException);
            localResultCallbacks.onBooleanResult(8, false, Bundle.EMPTY);
        }
    }

    @Override
    protected void getServiceFromBroker(RemoteRequestService brokerService, PostInitCallback callbacks) throws RemoteException {
        // Asks the broker for the wallet service, which reports back through callbacks. The fixed
        // integer 4452000 is passed as given.
        brokerService.getWalletService(callbacks, 4452000);
    }

    /**
     * paramInt, not the client's requestCode field, is the code under which the activity later
     * receives the full wallet or error.
     */
    public void loadFullWallet(FullWalletRequest paramFullWalletRequest, int paramInt) {
        WalletServiceClient.ResultCallbacks localResultCallbacks = new WalletServiceClient.ResultCallbacks(paramInt);
        Bundle localBundle = buildRequestBundle();
        try {
            ((WalletService)getService()).loadFullWallet(paramFullWalletRequest, localBundle, localResultCallbacks);
            return;
        } catch (RemoteException localRemoteException) {
            Log.e(decodeString(stringTable[45], stringTable[5], 104), decodeString(stringTable[100], stringTable[97], 294), localRemoteException);
            // The local fallback goes through the same handling as a service reply. If code 8 is
            // not a success, the activity receives result code 1, because 8 is not 408, with 8
            // stored in the error-code extra.
            localResultCallbacks.onFullWallet(8, null, Bundle.EMPTY);
        }
    }

    /**
     * Mirrors loadFullWallet, but calls loadMaskedWallet and the reply arrives through
     * onMaskedWallet.
     */
    public void loadMaskedWallet(MaskedWalletRequest paramMaskedWalletRequest, int paramInt) {
        Bundle localBundle = buildRequestBundle();
        WalletServiceClient.ResultCallbacks localResultCallbacks = new WalletServiceClient.ResultCallbacks(paramInt);
        try {
            ((WalletService)getService()).loadMaskedWallet(paramMaskedWalletRequest, localBundle, localResultCallbacks);
            return;
        } catch (RemoteException localRemoteException) {
            Log.e(decodeString(stringTable[45], stringTable[5], 104), decodeString(stringTable[100], stringTable[137], 195), localRemoteException);
            localResultCallbacks.onMaskedWallet(8, null, Bundle.EMPTY);
        }
    }

    /**
     * Takes no callback, so the caller gets no result. A RemoteException is caught and dropped
     * without logging or retry.
     */
    public void notifyTransactionStatus(NotifyTransactionStatusRequest paramNotifyTransactionStatusRequest) {
        Bundle localBundle = buildRequestBundle();
        try {
            ((WalletService)getService()).notifyTransactionStatus(paramNotifyTransactionStatusRequest, localBundle);
            return;
        } catch (RemoteException localRemoteException) {
        }
    }

    /**
     * Sends both transaction ids to the service's loadRiskData together with the request bundle.
     * Replies arrive through ResultCallbacks under the given requestCode.
     */
    public void changeMaskedWallet(String googleTransactionId, String merchantTransactionId, int requestCode) {
        Bundle localBundle = buildRequestBundle();
        WalletServiceClient.ResultCallbacks localResultCallbacks = new WalletServiceClient.ResultCallbacks(requestCode);
        try {
            ((WalletService)getService()).loadRiskData(googleTransactionId, merchantTransactionId, localBundle, localResultCallbacks);
            return;
        } catch (RemoteException localRemoteException) {
            // Same fallback status code as the other requests; on failure this path reports
            // through onMaskedWallet.
            int convert = 8;
            String valueOf1 = decodeString(stringTable[45], stringTable[5], 104);
            // The log text takes its length from stringTable[100] | 0x1C and its start index from
            // stringTable[100], so both depend on a single entry.
            String valueOf2 = decodeString(stringTable[100], stringTable[100] | 0x1C, stringTable[100]);
            Log.e(valueOf1, valueOf2, localRemoteException);
            localResultCallbacks.onMaskedWallet(convert, null, Bundle.EMPTY);
        }
    }

    @Override
    protected IInterface createServiceInterface(IBinder paramIBinder)
    {
        return asWalletService(paramIBinder);
    }


    /**
     * No-op implementations of all five WalletCallbacks methods, so subclasses override only what
     * they handle; onStatusResult stays a no-op in ResultCallbacks. The private constructor can
     * still be called by ResultCallbacks because both are nested in the same class.
     */
    static class EmptyResultCallbacks extends WalletCallbacks.Stub
    {
        private EmptyResultCallbacks()
        {
        }

        @Override
        public void onBooleanResult(int i, boolean b, Bundle bundle)
        {
        }

        @Override
        public void onComplete(int i, Bundle bundle)
        {
        }

        @Override
        public void onFullWallet(int i, FullWallet fullWallet, Bundle bundle)
        {
        }

        @Override
        public void onMaskedWallet(int i, MaskedWallet maskedWallet, Bundle bundle)
        {
        }

        @Override
        public void onStatusResult(Status status, com.google.android.gms.internal.ix info, Bundle bundle)
        {
        }
    }

    /**
     * An inner class, not static, so it can reach the enclosing client's hostActivity. One
     * instance is created per request and keeps that request's result code.
     */
    final class ResultCallbacks extends WalletServiceClient.EmptyResultCallbacks
    {
        /**
         * Separate delta table for this class's decodeString; it hides the outer table, so inside
         * this class stringTable always means this array.
         */
        private static final byte stringTable[] = {
            65, 95, -48, -36, 38, -10, -1, -77, 79, -12,
            8, -11, 4, 4, -8, -72, 81, -14, 13, 1,
            -10, 7, -85, 81, -14, 14, 0, -4, -5, -10,
            -2, -69, 69, 8, 2, -83, 78, -2, -31, 33,
            -14, -37, 51, -2, -13, 6, 2, -10, 16, -26,
            18, -12, 5, -2, -43, 32, 14, -16, 12, -6,
            -5, 4, -10, -2, 38, -10, -1, -77, 79, -12,
            8, -11, 4, 4, -8, -72, 81, -14, 13, 1,
            -10, 7, -85, 81, -14, 14, 0, -4, -5, -10,
            -2, -69, 69, 8, 2, -83, 78, -2, -41, 46,
            -10, -1, -22, 9, 10, -1, -8, 14, -41, 34,
            -15, 2, 0, -2, 46, -14, -5, 18, -16, -70,
            54, 9, 10, -1, -8, 14, -85, 46, 18, 7,
            -6, -3, 16, -2, -84, 66, 11, -2, -9, 2,
            8, -6, -13, 18, -12, 5, -2, -79, 52, -13,
            -42, 86, -15, 2, -1, -77, 77, 0, 4, -85,
            65, 2, -70, 82, -12, 6, 7, -10, -79, 66,
            11, -2, -1, -10, -3, 16, -12, 5, -2, -79,
            81, -14, 13, 1, -10, 7, -59, -27, 11, -3,
            -64, 56, 7, -1, -9, 4, -8, -56, 50, 12,
            -11, 13, -4, -7, -6, -55, 56, 5, 5, -70,
            72, -23, 10, -1, -8, 14, -71, 22, 18, -5,
            -3, -18, 29, -16, -12, 8, -11, 4, 4, -8,
            23, -23, 4, 5, -16, 8, 5, 11, -3, -64,
            56, 7, -1, -9, 4, -8, -56, 50, 12, -11,
            13, -4, -7, -6, -55, 56, 5, 5, -70, 72,
            -23, 10, -1, -8, 14, -71, 22, 18, -5, -3,
            -18, 29, -19, -13, 17, -9, -7, -2, 26, -9,
            -23, 10, -1, -8, 14, 50, -8, -11, 7, -8,
            -70, 82, -12, 6, 5, -10, -9, -69, 77, 0,
            4, -85, 65, 2, -70, 77, 6, -10, -1, 50,
            -22, 1, 10, 3, -12, 5, -2, -79, 82, -15,
            14, -1, -12, 4, -8, -72, 79, -12, 8, -11,
            4, 4, -8, -72, 81, -14, 13, 1, -10, 7,
            38, -10, -1, -77, 79, -12, 8, -11, 4, 4,
            -8, -72, 81, -14, 13, 1, -10, 7, -85, 81,
            -14, 14, 0, -4, -5, -10, -2, -69, 69, 8,
            2, -83, 78, -2, -34, 19, 17, -9, -7, -2,
            -14, 9, 10, -1, -8, 14, -41, 34, -15, 2,
            0, -2, 11, -3, -64, 56, 7, -1, -9, 4,
            -8, -56, 50, 12, -11, 13, -4, -7, -6, -55,
            56, 5, 5, -70, 72, -23, 10, -1, -8, 14,
            -71, 22, 18, -5, -3, -18, 29, -27, 12, -1,
            -4, 2, 12, -29, 11, -12, 0, 38, -10, -1,
            -77, 79, -12, 8, -11, 4, 4, -8, -72, 81,
            -14, 13, 1, -10, 7, -85, 81, -14, 14, 0,
            -4, -5, -10, -2, -69, 69, 8, 2, -83, 78,
            -2, -24, 9, 10, -1, -8, 14, -38, 18, 7,
            -6, -3, 16, -2, -49, 46, -14, -5, 18, -16,
            -2, 11, -3, -64, 56, 7, -1, -9, 4, -8,
            -56, 50, 12, -11, 13, -4, -7, -6, -55, 56,
            5, -64, 72, -23, 10, -1, -8, 14, -71, 22,
            18, -5, -3, -18, 29, -23, 9, 11, -11, -3,
            -15, 12, 12, -16, 1, -14, -5, 19, -2, -13,
            6, 2, -10, 16, -22, -2, 9, 10, -1, -8,
            14, -50, 40, -4, -5, 8, 5, -44, 35, 2,
            -5, 11, -3, -64, 56, 7, -1, -9, 4, -8,
            -56, 50, 12, -11, 13, -4, -7, -6, -55, 56,
            5, 5, -70, 72, -23, 10, -1, -8, 14, -71,
            22, 18, -5, -3, -18, 29, -26, 14, -10, -1,
            18, -9, -23, 10, -1, -8, 14, 50, -22, 1,
            10, 3, -12, 5, -2, -79, 82, 0, -20, 16,
            1, -12, 4, -8, -72, 79, -12, 8, -11, 4,
            4, -8, -72, 72, 4, 5, -16, 8, 5,
        };
        private static int tableSeed = 210;
        /**
         * Separate from the enclosing client's requestCode field; used for startResolution and for
         * every createPendingResult in this class.
         */
        private final int requestCode;

        public ResultCallbacks(int requestCode) {
            this.requestCode = requestCode;
        }

        // Rebuilds a string from the delta-encoded table.
        private static String decodeString(int convert, int v0, int v2) {
            // Output length is 16 + v0.
            byte decryptedIntByte[] = new byte[(16 + v0)];
            // Starts at -1 and is incremented before each write, so the loop ends once the last
            // slot is filled.
            int idx = -1;
            // The table index starts at convert + 4, and the first character code is 99 - v2.
            int v0_1 = convert + 4;
            int v2_1 = 99 - v2;

            byte[] string = stringTable;
            if (string == null) {
                v2_1 = v2_1 + v0_1 + 1;
                v0_1++;
            }
            while (true) {
                idx++;
                decryptedIntByte[idx] = (byte) v2_1;
                if (idx == decryptedIntByte.length - 1) {
                    break;
                }
                // Unlike the outer decoder, this adds the delta: next = previous + delta + 1; for
                // example, previous 100 with delta -3 gives 98.
                v2_1 = v2_1 + string[v0_1] + 1;
                v0_1++;
            }
            return new String(decryptedIntByte, 0).intern();
        }

        @Override
        public void onComplete(int i, Bundle bundle)
        {
            // A null bundle throws here with a decoded message; onFullWallet and onMaskedWallet
            // accept null instead.
            Preconditions.checkNotNull(bundle, decodeString(281, stringTable[103], stringTable[39]));
            PendingIntent localPendingIntent = (PendingIntent)bundle.getParcelable(decodeString(184, stringTable[109], stringTable[26]));
            // The resolution PendingIntent is read from the bundle under the key also used by the
            // wallet callbacks, and is combined with status code i.
            ConnectionResult localConnectionResult = new ConnectionResult(i, localPendingIntent);
            if (localConnectionResult.hasResolution())
                try
                {
                    // When a resolution exists, the host activity handles it under this request
                    // code and no pending result is sent.
                    localConnectionResult.startResolution(WalletServiceClient.this.hostActivity, this.requestCode);
                    return;
                }
                catch (IntentSender.SendIntentException localSendIntentException)
                {
                    Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(603, stringTable[274], stringTable[222] + 1), localSendIntentException);
                    return;
                }
            // isSuccess is not checked, so every reply without a resolution is logged as an error
            // and sent to the activity with the fixed int 413 in the error-code extra.
            Log.e(decodeString(542, stringTable[26], stringTable[58]), decodeString(110, -stringTable[186], stringTable[55]) + localConnectionResult);
            Intent localIntent = new Intent();
            localIntent.putExtra(decodeString(388, stringTable[222] + 1, stringTable[26]), 413);
            // 1073741824 is PendingIntent.FLAG_ONE_SHOT, so each pending result can be sent once.
            PendingIntent localPendingIntent2 = WalletServiceClient.this.hostActivity.createPendingResult(this.requestCode, localIntent, 1073741824);
            if (localPendingIntent2 == null)
            {
                // A null pending result means nothing can reach the activity; the reply is only
                // logged.
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(433, stringTable[552] - 1, stringTable[217] - 1));
                return;
            }
            try
            {
                // Result code 1 is Activity.RESULT_FIRST_USER.
                localPendingIntent2.send(1);
                return;
            }
            catch (PendingIntent.CanceledException localCanceledException)
            {
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(305, stringTable[48], stringTable[48] | 0xE), localCanceledException);
            }
        }

        @Override
        public void onFullWallet(int i, FullWallet fullWallet, Bundle b)
        {
            PendingIntent localPendingIntent = null;
            // A null bundle is allowed; the ConnectionResult then has no PendingIntent to resolve
            // with.
            if (b != null)
                localPendingIntent = (PendingIntent)b.getParcelable(decodeString(184, stringTable[109], stringTable[26]));
            ConnectionResult localConnectionResult = new ConnectionResult(i, localPendingIntent);
            if (localConnectionResult.hasResolution())
                try
                {
                    localConnectionResult.startResolution(WalletServiceClient.this.hostActivity, this.requestCode);
                    return;
                }
                catch (IntentSender.SendIntentException localSendIntentException)
                {
                    Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(603, stringTable[274], stringTable[222] + 1), localSendIntentException);
                    return;
                }
            Intent localIntent = new Intent();
            int j;
            // Success gives Activity.RESULT_OK (-1) and the FullWallet extra. Otherwise, for
            // example, i = 408 gives 0 (RESULT_CANCELED) and i = 8 gives 1, and the code goes into
            // the same error-code extra as in onComplete.
            if (localConnectionResult.isSuccess())
            {
                j = -1;
                localIntent.putExtra(decodeString(557, -stringTable[38], stringTable[26]), fullWallet);
            }
            else
            {
                if (i == 408)
                    j = 0;
                else
                    j = 1;
                localIntent.putExtra(decodeString(388, stringTable[222] + 1, stringTable[26]), i);
            }
            PendingIntent localPendingIntent2 = WalletServiceClient.this.hostActivity.createPendingResult(this.requestCode, localIntent, 1073741824);
            if (localPendingIntent2 == null)
            {
                // Same fallback as onComplete: without a pending result, the outcome is only
                // logged.
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(60, stringTable[558], stringTable[217] - 1));
                return;
            }
            try
            {
                localPendingIntent2.send(j);
                return;
            }
            catch (PendingIntent.CanceledException localCanceledException)
            {
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(305, stringTable[48], stringTable[48] | 0xE), localCanceledException);
            }
        }

        /**
         * Same flow as onFullWallet, but a success carries the MaskedWallet under its own decoded
         * key.
         */
        @Override
        public void onMaskedWallet(int i, MaskedWallet maskedWallet, Bundle b)
        {
            PendingIntent localPendingIntent = null;
            if (b != null)
                localPendingIntent = (PendingIntent)b.getParcelable(decodeString(184, stringTable[109], stringTable[26]));
            ConnectionResult localConnectionResult = new ConnectionResult(i, localPendingIntent);
            if (localConnectionResult.hasResolution())
                try
                {
                    localConnectionResult.startResolution(WalletServiceClient.this.hostActivity, this.requestCode);
                    return;
                }
                catch (IntentSender.SendIntentException localSendIntentException)
                {
                    Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(603, stringTable[274], stringTable[222] + 1), localSendIntentException);
                    return;
                }
            Intent localIntent = new Intent();
            int j;
            if (localConnectionResult.isSuccess())
            {
                j = -1;
                localIntent.putExtra(decodeString(233, stringTable[39], stringTable[26]), maskedWallet);
            }
            else
            {
                // 408 maps to RESULT_CANCELED (0) and any other failure maps to 1, matching
                // onFullWallet, so the host activity can tell these two cases apart.
                if (i == 408)
                    j = 0;
                else
                    j = 1;
                localIntent.putExtra(decodeString(388, stringTable[222] + 1, stringTable[26]), i);
            }
            PendingIntent localPendingIntent2 = WalletServiceClient.this.hostActivity.createPendingResult(this.requestCode, localIntent, 1073741824);
            if (localPendingIntent2 == null)
            {
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(336, -stringTable[41], stringTable[217] - 1));
                return;
            }
            try
            {
                localPendingIntent2.send(j);
                return;
            }
            catch (PendingIntent.CanceledException localCanceledException)
            {
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(305, stringTable[48], stringTable[48] | 0xE), localCanceledException);
            }
        }

        @Override
        public void onBooleanResult(int i, boolean b, Bundle b2)
        {
            Intent localIntent = new Intent();
            localIntent.putExtra(decodeString(487, stringTable[552], stringTable[26]), b);
            PendingIntent localPendingIntent = WalletServiceClient.this.hostActivity.createPendingResult(this.requestCode, localIntent, 1073741824);
            if (localPendingIntent == null)
            {
                // This log text's arguments come only from stringTable[26] and stringTable[217],
                // unlike the other null-pending-result messages.
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(stringTable[26], stringTable[26] | 0x2D, stringTable[217] - 1));
                return;
            }
            try
            {
                localPendingIntent.send(-1);
                return;
            }
            catch (PendingIntent.CanceledException localCanceledException)
            {
                Log.w(decodeString(542, stringTable[26], stringTable[58]), decodeString(305, stringTable[48], stringTable[48] | 0xE), localCanceledException);
            }
        }
    }
}

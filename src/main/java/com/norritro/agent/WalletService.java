package com.norritro.agent;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;

/**
 * The wallet service that WalletServiceClient gets from the broker. Answers come back through the
 * WalletCallbacks of each request.
 */
public interface WalletService extends IInterface {

    String DESCRIPTOR = "com.norritro.agent.WalletService";

    void loadWalletItems(Bundle args, WalletCallbacks callbacks) throws RemoteException;

    void loadFullWallet(FullWalletRequest request, Bundle args, WalletCallbacks callbacks) throws RemoteException;

    void loadMaskedWallet(MaskedWalletRequest request, Bundle args, WalletCallbacks callbacks) throws RemoteException;

    void notifyTransactionStatus(NotifyTransactionStatusRequest request, Bundle args) throws RemoteException;

    void loadRiskData(String googleTransactionId, String merchantTransactionId, Bundle args, WalletCallbacks callbacks)
            throws RemoteException;

    /** The service's side; asInterface finds it in its binder. */
    abstract class WalletServiceStub extends Binder implements WalletService {

        public WalletServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WalletService asInterface(IBinder binder) {
            return binder == null ? null : (WalletService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

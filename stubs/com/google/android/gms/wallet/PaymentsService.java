/*
 * Stand-in for Play services' wallet service (billing is not rebuilt here, so it answers unpaid):
 * the buyer has no pre-authorization and no wallet, so every wallet request ends with the error
 * code it is built with and no wallet; a transaction status is taken and dropped.
 */
package com.google.android.gms.wallet;

import android.os.Bundle;
import android.os.RemoteException;

import com.norritro.agent.WalletCallbacks;
import com.norritro.agent.WalletService;

public class PaymentsService extends WalletService.WalletServiceStub {

    /** The code of a buyer without a wallet. */
    public static final int NO_WALLET = 409;

    private final int errorCode;

    public PaymentsService(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void loadWalletItems(Bundle args, WalletCallbacks callbacks) throws RemoteException {
        callbacks.onBooleanResult(0, false, Bundle.EMPTY);
    }

    @Override
    public void loadFullWallet(FullWalletRequest request, Bundle args, WalletCallbacks callbacks) throws RemoteException {
        callbacks.onFullWallet(this.errorCode, null, Bundle.EMPTY);
    }

    @Override
    public void loadMaskedWallet(MaskedWalletRequest request, Bundle args, WalletCallbacks callbacks)
            throws RemoteException {
        callbacks.onMaskedWallet(this.errorCode, null, Bundle.EMPTY);
    }

    @Override
    public void notifyTransactionStatus(NotifyTransactionStatusRequest request, Bundle args) throws RemoteException {
    }

    @Override
    public void loadRiskData(String googleTransactionId, String merchantTransactionId, Bundle args,
            WalletCallbacks callbacks) throws RemoteException {
        callbacks.onMaskedWallet(this.errorCode, null, Bundle.EMPTY);
    }
}

package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;

/**
 * Asks the wallet service for the masked wallet;
 * the answer reaches the host Activity under requestCode.
 */
class LoadMaskedWalletCall extends PendingResults.ApiPendingResult<Status, WalletServiceClient> {
    private final MaskedWalletRequest request;
    private final int requestCode;

    LoadMaskedWalletCall(PaymentsImpl payments, MaskedWalletRequest request, int requestCode) {
        super(Wallet.wx);
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    protected void doExecute(WalletServiceClient client) {
        client.loadMaskedWallet(this.request, this.requestCode);
        accept(Status.ˊ);
    }

    @Override
    public Result createFailureResult(Status status) {
        return status;
    }
}

package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.Wallet;

/**
 * Asks the wallet service for the full wallet;
 * the answer reaches the host Activity under requestCode.
 */
class LoadFullWalletCall extends PendingResults.ApiPendingResult<Status, WalletServiceClient> {
    private final FullWalletRequest request;
    private final int requestCode;

    LoadFullWalletCall(PaymentsImpl payments, FullWalletRequest request, int requestCode) {
        super(Wallet.wx);
        this.request = request;
        this.requestCode = requestCode;
    }

    @Override
    protected void doExecute(WalletServiceClient client) {
        client.loadFullWallet(this.request, this.requestCode);
        accept(Status.ˊ);
    }

    @Override
    public Result createFailureResult(Status status) {
        return status;
    }
}

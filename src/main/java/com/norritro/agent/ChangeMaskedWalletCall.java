package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.Wallet;

/**
 * Asks the wallet service to change the masked wallet of a transaction;
 * the answer reaches the host Activity under requestCode.
 */
class ChangeMaskedWalletCall extends PendingResults.ApiPendingResult<Status, WalletServiceClient> {
    private final String googleTransactionId;
    private final String merchantTransactionId;
    private final int requestCode;

    ChangeMaskedWalletCall(PaymentsImpl payments, String googleTransactionId, String merchantTransactionId, int requestCode) {
        super(Wallet.wx);
        this.googleTransactionId = googleTransactionId;
        this.merchantTransactionId = merchantTransactionId;
        this.requestCode = requestCode;
    }

    @Override
    protected void doExecute(WalletServiceClient client) {
        client.changeMaskedWallet(this.googleTransactionId, this.merchantTransactionId, this.requestCode);
        accept(Status.ˊ);
    }

    @Override
    public Result createFailureResult(Status status) {
        return status;
    }
}

package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.Wallet;

/**
 * Tells the wallet service a transaction's status;
 * nothing comes back.
 */
class NotifyTransactionStatusCall extends PendingResults.ApiPendingResult<Status, WalletServiceClient> {
    private final NotifyTransactionStatusRequest request;

    NotifyTransactionStatusCall(PaymentsImpl payments, NotifyTransactionStatusRequest request) {
        super(Wallet.wx);
        this.request = request;
    }

    @Override
    protected void doExecute(WalletServiceClient client) {
        client.notifyTransactionStatus(this.request);
        accept(Status.ˊ);
    }

    @Override
    public Result createFailureResult(Status status) {
        return status;
    }
}

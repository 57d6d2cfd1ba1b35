package com.norritro.agent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.Wallet;

/**
 * Asks the wallet service whether the buyer is pre-authorized;
 * the answer reaches the host Activity under requestCode.
 */
class CheckPreAuthorizationCall extends PendingResults.ApiPendingResult<Status, WalletServiceClient> {
    private final int requestCode;

    CheckPreAuthorizationCall(PaymentsImpl payments, int requestCode) {
        super(Wallet.wx);
        this.requestCode = requestCode;
    }

    @Override
    protected void doExecute(WalletServiceClient client) {
        client.setState(this.requestCode);
        accept(Status.ˊ);
    }

    @Override
    public Result createFailureResult(Status status) {
        return status;
    }
}

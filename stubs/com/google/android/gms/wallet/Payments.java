/*
 * Stand-in for Play services' Wallet payments interface (billing is not rebuilt here). Each call's
 * answer reaches the host Activity as an activity result under the call's request code.
 */
package com.google.android.gms.wallet;

import com.norritro.agent.ApiClient;

public interface Payments {

    void checkForPreAuthorization(ApiClient client, int requestCode);

    void loadFullWallet(ApiClient client, FullWalletRequest request, int requestCode);

    void loadMaskedWallet(ApiClient client, MaskedWalletRequest request, int requestCode);

    void notifyTransactionStatus(ApiClient client, NotifyTransactionStatusRequest request);

    void changeMaskedWallet(ApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode);
}

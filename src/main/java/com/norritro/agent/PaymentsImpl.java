/*
 * Turns each Payments entry point into a call object, built from this instance and the method's
 * own arguments, and hands it to the given client's enqueue. No method here returns a result or
 * does the work itself.
 */
package com.norritro.agent;

import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.Payments;

public class PaymentsImpl implements Payments {
	public void checkForPreAuthorization(ApiClient client, int requestCode) {
		client.enqueue(new CheckPreAuthorizationCall(this, requestCode));
	}
	public void loadFullWallet(ApiClient client, FullWalletRequest request, int requestCode) {
		client.enqueue(new LoadFullWalletCall(this, request, requestCode));
	}
	public void loadMaskedWallet(ApiClient client, MaskedWalletRequest request, int requestCode) {
		client.enqueue(new LoadMaskedWalletCall(this, request, requestCode));
	}
	/**
	 * Unlike the other four methods, this one takes no request code and passes none on to its call
	 * object.
	 */
	public void notifyTransactionStatus(ApiClient client, NotifyTransactionStatusRequest request) {
		client.enqueue(new NotifyTransactionStatusCall(this, request));
	}
	public void changeMaskedWallet(ApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode) {
		client.enqueue(new ChangeMaskedWalletCall(this, googleTransactionId, merchantTransactionId, requestCode));
	}
}

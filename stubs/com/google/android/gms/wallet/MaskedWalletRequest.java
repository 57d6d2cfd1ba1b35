/*
 * Stand-in for a Play services Wallet request (billing is not rebuilt here): the app only passes it
 * on to the wallet service.
 */
package com.google.android.gms.wallet;

public final class MaskedWalletRequest {
}

/*
 * Stand-in for Play services' wallet fragment options (billing is not rebuilt here): the app only
 * passes them on to the wallet fragment service.
 */
package com.google.android.gms.wallet.fragment;

public final class WalletFragmentOptions {
}

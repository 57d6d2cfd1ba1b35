package com.norritro.agent;

import android.os.IInterface;

/** The remote side of a wallet fragment, as WalletFragmentService makes it. */
public interface IWalletFragment extends IInterface {
}

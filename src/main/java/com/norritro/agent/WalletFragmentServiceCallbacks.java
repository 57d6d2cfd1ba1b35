package com.norritro.agent;

import android.os.IInterface;

/** What a wallet fragment's remote side calls back on the host. */
public interface WalletFragmentServiceCallbacks extends IInterface {
}

package com.norritro.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.wallet.fragment.WalletFragmentOptions;

/**
 * The wallet fragment service that WalletFragmentLoader loads from Play services: it makes the
 * fragment's remote side for a host Activity.
 */
public interface WalletFragmentService extends IInterface {

    String DESCRIPTOR = "com.norritro.agent.WalletFragmentService";

    IWalletFragment createWalletFragment(RemoteWrapper activity, FragmentWrapper fragment, WalletFragmentOptions options,
            WalletFragmentServiceCallbacks callbacks) throws RemoteException;

    /** The service's side; asInterface finds it in its binder. */
    abstract class WalletFragmentServiceStub extends Binder implements WalletFragmentService {

        public WalletFragmentServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WalletFragmentService asInterface(IBinder binder) {
            return binder == null ? null : (WalletFragmentService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

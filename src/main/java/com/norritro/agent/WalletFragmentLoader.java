/*
 * Obtains a wallet fragment from a remote service. createWalletFragment first checks service
 * availability, then uses a lazily created WalletFragmentLoader, whose inherited RemoteLoader
 * logic turns the service binder into a WalletFragmentService through createFromBinder, and asks
 * that service for the fragment. The loader's constructor passes RemoteLoader a name that decode
 * rebuilds from the byte table.
 */
package com.norritro.agent;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.wallet.fragment.WalletFragmentOptions;

public class WalletFragmentLoader extends RemoteLoader {

    /**
     * Single shared loader, created on the first getInstance call and reused by every later
     * createWalletFragment call.
     */
    private static WalletFragmentLoader instance3;
    /**
     * Deltas read by decode; each byte shifts the next character code, so editing one entry
     * changes every later character of the rebuilt string.
     */
    private static final byte stringTable[] = {
            122, -41, 64, -123, -11, 3, 64, -56, -7, 1,
            9, -4, 8, 56, -50, -12, 11, -13, 4, 7,
            6, 55, -56, -5, -5, 70, -72, 23, -10, 1,
            8, -14, 71, -53, -20, 12, 14, -11, 5, -10,
            16, 56, -40, -9, -10, 1, 8, -14, 49, -52,
            12, 14, -11, 5, -10, 16, 35, -46, 14, 5,
            -18, 6, -2, 42, -35, -2, 5
    };
    private static int tableSeed = 61;

    protected WalletFragmentLoader() {
        // All three decode arguments come from the same table entry, so that one entry sets the
        // length, the first table index and the first character of the name.
        super(decode(stringTable[9] - 1, stringTable[9] - 1, stringTable[9] - 1).intern());
    }

    public static IWalletFragment createWalletFragment(Activity activity, FragmentWrapper paramFragmentWrapper, WalletFragmentOptions paramWalletFragmentOptions, WalletFragmentServiceCallbacks paramWalletFragmentServiceCallbacks) throws ErrorCodeException
    {
        // A nonzero availability code stops the call before any loader or binder work and reaches
        // the caller unchanged inside ErrorCodeException.
        int i = PlayServicesChecker.checkAvailability(activity);
        if (i != 0)
            throw new ErrorCodeException(i);
        try
        {
            // The inherited getInstance(activity) result is cast to WalletFragmentService; the
            // activity is passed wrapped by ObjectWrapper, and the other three arguments go across
            // as given.
            IWalletFragment localIWalletFragment = ((WalletFragmentService)getInstance().getInstance(activity)).createWalletFragment(ObjectWrapper.wrap(activity), paramFragmentWrapper, paramWalletFragmentOptions, paramWalletFragmentServiceCallbacks);
            return localIWalletFragment;
        }
        catch (RemoteException localRemoteException)
        {
            // Remote failures and load failures both become unchecked exceptions, so
            // ErrorCodeException is the only checked exception callers see.
            throw new RuntimeException(localRemoteException);
        }
        catch (RemoteLoader.LoadException localLoadException)
        {
            throw new RuntimeException(localLoadException);
        }
    }

    @Override
    protected Object createFromBinder(IBinder paramIBinder)
    {
        return asWalletFragmentService(paramIBinder);
    }

    private static WalletFragmentLoader getInstance()
    {
        if (instance3 == null)
            instance3 = new WalletFragmentLoader();
        return instance3;
    }

    // Rebuilds a string from the delta-encoded table.
    private static String decode(int paramInt1, int paramInt2, int paramInt3)
    {
        byte[] arrayOfByte = null;
        // The index is incremented before the first read, so the first delta used sits at 4 -
        // 4*paramInt2.
        int i = 3 - paramInt2 * 4;
        arrayOfByte = stringTable;
        // Output length is 64 + 4*paramInt1, so paramInt1 = 0 gives 64 bytes; the length must stay
        // positive.
        byte[] stringBytes = new byte[64 + paramInt1 * 4];
        int j = 0;
        // The first character code is 99 - 3*paramInt3.
        int k = 99 - paramInt3 * 3;

        if (arrayOfByte == null)
            k += -stringBytes.length + 1;
        while (true) {
            stringBytes[j++] = (byte)k;
            i++;

            if (j == stringBytes.length)
                return new String(stringBytes, 0);
            // Next code = previous - delta + 1; for example, previous 100 with delta 5 gives 96.
            k += -arrayOfByte[i] + 1;
        }
    }

    protected WalletFragmentService asWalletFragmentService(IBinder ibinder)
    {
        return WalletFragmentService.WalletFragmentServiceStub.asInterface(ibinder);
    }
}

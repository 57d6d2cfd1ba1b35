/*
 * Builds the RemoteController that drives video or overlay content on an Activity. createPlayer
 * reads a required boolean extra from the Activity's launch Intent. When that flag is true it
 * builds a local AdOverlayController. Otherwise it has the singleton get a RemoteRegistrar through
 * the RemoteLoader base and registers a wrapped Activity with it. A missing extra, a
 * RemoteException or a LoadException is logged and yields null instead of propagating, and every
 * text constant comes from decode reading the shared byte table.
 */
package com.norritro.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public final class ClientFactory2 extends RemoteLoader {

	/**
	 * Encoded data read by decode: each entry after a string's start position is a delta added to
	 * a running byte value.
	 */
	private final static byte[] table = {18, 53, 79, -120, 14, 0, -61, 59, 10, 2, -6, 7, -5, -53, 53, 15, -8, 16, -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 61, 7, 8, -13, 15, -2, -11, 13, -60, 67, 9, -15, 15, -4, -9, 26, -73, 73, 0, -12, -32, 43, -1, -2, 11, 8, -40, 25, 19, 14, 0, -61, 59, 10, 2, -6, 7, -5, -53, 53, 15, -8, 16, -1, -4, -3, -52, 59, 8, 8, -67, 53, 5, 17, -67, 21, 37, -19, 41, -15, 15, -4, -9, 26, -52, 49, -11, -2, 21, -3, 5, -39, 38, 5, -2, 37, -66, 81, 9, -15, 15, -4, -9, 26, -87, 84, -11, 14, 6, -10, 11, -11, 16, -81, 86, -10, -1, -67, 87, 0, -12, -32, 43, -1, -2, 11, 8, -40, 25, 19, -80, 72, 8, -9, 8, -69, 75, 7, -76, 75, 7, 8, -13, 11, 8, -82, 71, 21, -2, 0, -15, 20, -67, 32, -8, 7, -5, -69, 35, 37, -19, 41, -15, 15, -4, -9, 26, -87, 72, 14, -1, 0, -75, 86, -10, -1, -67, 69, 11, -1, -2, 11, 8, -82, 76, -7, 19, -66, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 17, -11, -2, 21, -13, -67, 84, -11, 10, 4, 7, -13, -67, 35, 37, -19, 41, -15, 15, -4, -9, 26, -73};
    private static int seed15 = 228;

    /**
     * The only instance, since the constructor is private, so every connect call runs on this
     * object and its loader state.
     */
    private final static ClientFactory2 instance2 = new ClientFactory2();

    private ClientFactory2() {
        // The loader's constructor argument is decoded from the table when the singleton is
        // created.
        super(decode(55, table[37], table[5]));
    }

    /**
     * Rebuilds a string of length + 34 bytes: the first byte is 99 - 2 * key, and each later byte
     * adds table[pos] - 2 to the running value, reading forward from table[offset + 4].
     */
    private static String decode(int offset, int length, int key) {
    	byte[] tbl = table;
    	int pos = offset + 4, len = length + 34, idx = 0;
    	int sKey = 99 - key * 2;
		byte[] result = new byte[len]; 
		int stop = len - 1;

	 	if (tbl == null)
    		sKey = pos++ + sKey - 2;
	 	for (;;) {
	 		result[idx] = (byte) sKey;
	 		if (idx == stop)
	 			break;
	 		++idx;
	 		sKey += tbl[pos++] - 2;
	 	}
	 	// The hibyte of 0 maps each byte to a char in U+0000 to U+00FF, with negative bytes
	 	// landing in U+0080 to U+00FF; the result is interned.
	 	return new String(result, 0).intern();
    }

    /**
     * Checked exception raised only when the launch Intent lacks the required extra; createPlayer
     * catches it and returns null.
     */
    static final class ClientLoadException extends Exception {
        public ClientLoadException(String throwable) {
    		super(throwable);
    	}
    }

    public static RemoteController createPlayer(Activity activity) {
        try {
            // readLocalFlag throws before any controller is built if the extra is absent.
            if(readLocalFlag(activity)) {
                Logger4.debug(decode(159, table[9], table[11]));
                return new AdOverlayController(activity);
            }
            return instance2.connect(activity);
        } catch (ClientLoadException e) {
            Logger4.warn(e.getMessage());
            // Callers must handle a null controller from any of the three failure paths.
            return null;
        }
    }

    private static boolean readLocalFlag(Activity activity) throws ClientLoadException {
        Intent intent = activity.getIntent();
        byte b = table[5];
        // The key is decoded twice with identical arguments, so hasExtra and getBooleanExtra look
        // up the same name.
        if(!intent.hasExtra(decode(b, b | 0x16, table[5]))) {
            throw new ClientLoadException(decode(101, table[57], table[28]));
        }
        byte b1 = table[5];
        // The false default cannot apply here, because presence was checked above.
        return intent.getBooleanExtra(decode(b1, b1 | 0x16, table[5]), false);
    }

    private RemoteController connect(Activity activity) {
        try {
            RemoteWrapper activityWrapper = ObjectWrapper.wrap(activity);
            // The cast relies on createFromBinder below returning a RemoteRegistrar.
            RemoteRegistrar remoteRegistrar = (RemoteRegistrar) getInstance((Context) activity);
            // registerCallback hands back a binder, which is converted to a RemoteController
            // proxy.
            return RemoteController.Stub.asInterface(remoteRegistrar.registerCallback(activityWrapper));
        } catch (RemoteException e) {
            // Both failure types log the same decoded message with the exception and return null.
            Logger4.warn(decode(194, table[5], table[17]), e);
            return null;
        }  catch (LoadException e) {
            Logger4.warn(decode(194, table[5], table[17]), e);
            return null;
        }
    }

    @Override
    protected Object createFromBinder(IBinder binder) {
        return toRemote(binder);
    }

    protected RemoteRegistrar toRemote(IBinder binder) {
        return RemoteRegistrar.Stub.asInterface(binder);
    }

}

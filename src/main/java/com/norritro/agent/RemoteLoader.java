/*
 * Lazily creates and caches an instance of a class that is named by its string and loaded from a
 * context obtained through PlayServicesChecker.getRemoteContext. getInstance loads className with
 * that context's class loader and builds it with its no-argument constructor. It casts the result
 * to IBinder and hands it to the subclass's createFromBinder. The result is cached in the instance
 * field and returned to later callers. Failures are reported as LoadException, with messages
 * produced by decode from the encodedStrings table.
 */
package com.norritro.agent;

import android.content.Context;
import android.os.IBinder;

/**
 * Loads a class through a remote context's class loader and creates the instance from the resulting binder.
 */
public abstract class RemoteLoader<T> {

    private final String className;
    /**
     * Stays null until createFromBinder returns a non-null result; while it is null, each call
     * repeats the whole load.
     */
    private T instance;

    protected RemoteLoader(String className) {
        this.className = className;
    }

    /**
     * Creates the remote instance from the IBinder.
     */
    protected abstract T createFromBinder(IBinder binder);

    /**
     * ctx is checked and used only while nothing is cached; later calls ignore it.
     */
    protected final T getInstance(Context ctx) throws LoadException {
        if (this.instance == null) {
            Preconditions2.checkNotNull(ctx);
            Context remoteContext = PlayServicesChecker.getRemoteContext(ctx);
            // Nothing is cached on this path, so the next call tries again.
            if (remoteContext == null) {
                throw new LoadException(decode(encodedStrings[107],encodedStrings[107],encodedStrings[23]).intern());
            }
            ClassLoader remoteClassLoader = remoteContext.getClassLoader();
            try {
                // newInstance needs an accessible no-argument constructor. A loaded object that is
                // not an IBinder raises ClassCastException, which none of these catches handles.
                this.instance = createFromBinder((IBinder) remoteClassLoader.loadClass(this.className).newInstance());
            } catch (ClassNotFoundException e) {
                throw new LoadException(decode(encodedStrings[25],encodedStrings[107],encodedStrings[23]).intern());
            } catch (InstantiationException e2) {
                throw new LoadException(decode(29,encodedStrings[107],encodedStrings[107]+5).intern());
            } catch (IllegalAccessException e3) {
                throw new LoadException(decode(-encodedStrings[2],encodedStrings[107],encodedStrings[107]).intern());
            }
        }
        return this.instance;
    }

    /**
     * LoadException is a checked exception, so every caller of getInstance must handle or declare
     * it.
     */
    public static class LoadException extends Exception {
        public LoadException(String str) {
            super(str);
        }

        public LoadException(String str, Throwable th) {
            super(str, th);
        }
    }


    /**
     * Builds lengthKey + 25 bytes. The first byte is 67 - 3 * valueKey, and each later byte
     * subtracts the table entry plus one. The table is read from index 85 - indexKey. For example,
     * valueKey 2 starts at 61. Unlike the other decoders, this one does not intern; the callers
     * do.
     */
    private static String decode(int indexKey, int valueKey, int lengthKey) {
        int idx = 84 - indexKey;
        byte[] workBuffer = encodedStrings;
        int length = lengthKey + 25;
        int outIdx = 0;
        int charValue = 67 - valueKey * 3;
        byte[] outBuffer = new byte[length];
        int lastIdx = length - 1;
        if (workBuffer == null) {
            charValue = lastIdx + -charValue - 1;
        }
        while (true) {
            idx++;
            outBuffer[outIdx] = (byte) charValue;
            if (outIdx++ == lastIdx) {
                return new String(outBuffer, 0);
            }
            charValue = charValue + -workBuffer[idx] - 1;
        }
    }

    private static final byte[] encodedStrings = {65, -122, -53, 120, -45, -7, 8, 7, 67, -79, -2, -6, 83, -77, -4, 13, -4, 67, -68,
            -16, 12, 3, -20, 4, -4, 81, -68, -10, 10, -19, -1, 68, -45, -7, 8, 7, 67, -79, -2, -6, 83, -66, -3, -1, -3,
            -15, -1, 82, -68, -16, 12, 3, -20, 4, -4, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -74, -6, -6, -2, 18, -14,
            -7, 10, 7, -20, 14, 68, -68, -16, 12, 3, -20, 4, -4, 67, -45, -7, 8, 7, 67, -79, -2, -6, 83, -72, 1, -16,
            83, -83, 12, -9, -3, -6, 14, 68, -68, -13, 0, -7, 14, -20, 3, 69};
    private static int seed = 201;

}

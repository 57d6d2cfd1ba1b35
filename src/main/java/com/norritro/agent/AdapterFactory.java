/*
 * Creates mediation adapters on request over Binder. createAdapter passes the class name to
 * instantiateAdapter, which loads the class and creates an instance of it. A MediationAdapter
 * instance is wrapped in MediationAdapterWrapper and a Lifecycle2 instance in AdManagerBinder, so
 * the caller always gets an IMediationAdapter or an exception. The parameters for each wrapper
 * come from the two maps set through setAdapterInstances and setAdapterExtras. Those maps must be
 * set before the first request: while the map a class needs is null, the request ends in a logged
 * warning and a RemoteException.
 */
package com.norritro.agent;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.Map;

public final class AdapterFactory extends IAdapterFactory.Stub {
    private static final byte[] encodedStrings = {66, 8, -100, -46, 7, 69, 0, 4, -85, 64, -66, 85, -22, 10, -4, -6, -69, 64, 2, -4, 14, 3, -16, 12, -74, 4, 43, 5, -10, -9, -69, 77, 0, 4, -85, 72, 4, 4, 0, -20, 12, 5, -12, -9, 18, -16, -70, 76, -9, -2, 4, -9, 18, -12, 5, -2, -79, 64, 2, -4, 14, 3, -16, 12, -57, -27, -15};
    private static int stringSeed = 240;
    private Map<Class<? extends ExtrasMarker>, ExtrasMarker> adapterInstances;
    private Map<Class<? extends Lifecycle2>, Bundle> adapterExtras;

    /**
     * Builds a string of 41 - 3 * end bytes, so end = 2 gives 35 bytes. The first byte is begin *
     * 7 + 32. Each later byte adds the table entry at j plus 1 to the running value, with j
     * starting at errorCheckByte * 2 + 4. String(byte[], 0) turns each byte into one char in the
     * range 0 to 255.
     */
    private static String decodeString(int begin, int end, int errorCheckByte) {
        int length = 41 - end * 3;
        int seed = begin * 7 + 32;
        int i = 0;
        byte[] data = encodedStrings;
        int j = errorCheckByte * 2 + 4;
        byte[] dataCopy = new byte[length];
        if (data == null) {
            j++;
            seed = seed + length + 1;
        }
        while (true) {
            dataCopy[i++] = (byte) seed;
            if (i == length) {
                return new String(dataCopy, 0);
            }
            byte b = data[j];
            j++;
            seed = seed + b + 1;
        }
    }

    private <NETWORK_EXTRAS extends AdditionalParams, SERVER_PARAMETERS extends AnnotatedParams> IMediationAdapter instantiateAdapter(String className) throws RemoteException {
        try {
            // Passing false loads the class without running its static initializer; that first
            // runs at newInstance.
            Class adapterClass = Class.forName(className, false, AdapterFactory.class.getClassLoader());
            if (MediationAdapter.class.isAssignableFrom(adapterClass)) {
                MediationAdapter adapterInstance = (MediationAdapter) adapterClass.newInstance();
                // The lookup uses the extras type the new adapter reports about itself; a type
                // with no entry gives null params.
                AdditionalParams params = (AdditionalParams) adapterInstances.get(adapterInstance.getExtrasType());
                return new MediationAdapterWrapper<>(adapterInstance, params);
            } else if (Lifecycle2.class.isAssignableFrom(adapterClass)) {
                Lifecycle2 adapterInstance = (Lifecycle2) adapterClass.newInstance();
                // This map is keyed by the loaded adapter class itself, not by an extras type.
                Bundle extras = adapterExtras.get(adapterClass);
                return new AdManagerBinder(adapterInstance, extras);
            } else {
                byte begin = encodedStrings[27];
                byte end = encodedStrings[6];
                Logger4.warn(decodeString(begin, end, end | 0xb).intern() + className + decodeString(encodedStrings[6], -encodedStrings[15], encodedStrings[6]).intern());
                throw new RemoteException();
            }
        } catch (Throwable e) {
            byte begin = encodedStrings[27];
            byte end = encodedStrings[6];
            String decoded = decodeString(begin, end, end | 0xb).intern();
            byte suffixBegin = encodedStrings[18];
            int suffixEnd = encodedStrings[20] - 1;
            Logger4.warn(decoded + className + decodeString(suffixBegin, suffixEnd, suffixEnd | 0x12).intern() + e.getMessage());
            throw new RemoteException();
        }
    }

    @Override
    public IMediationAdapter createAdapter(String className) throws RemoteException {
        return instantiateAdapter(className);
    }

    public void setAdapterInstances(Map<Class<? extends ExtrasMarker>, ExtrasMarker> instances) {
        adapterInstances = instances;
    }

    public void setAdapterExtras(Map<Class<? extends Lifecycle2>, Bundle> extras) {
        adapterExtras = extras;
    }
}

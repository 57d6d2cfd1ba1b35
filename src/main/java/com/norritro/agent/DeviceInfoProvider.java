/*
 * A process-wide singleton is created by init with a Context and read by getInstance, both under
 * one shared lock. resolve answers a single decoded key with the screen's pixel width and height
 * joined by a decoded separator. It returns null for any other key and for null.
 */
package com.norritro.agent;

import android.content.Context;
import android.util.DisplayMetrics;

class DeviceInfoProvider implements IdResolver {
    private static DeviceInfoProvider instance;
    private static final byte[] keyBytes = {8, 23, -106, -7, -39, 39};
    private static Object lock = new Object();
    private static int seed = 143;
    private final Context context;

    protected DeviceInfoProvider(Context c) {
        this.context = c;
    }

    // Decodes an encoded string from the key table.
    private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
        // Length is 3 minus twice lengthSeed, the first byte is 120 minus 82 times valueSeed, and
        // the read position starts at 3 minus four times offsetSeed. Each later byte is the
        // previous byte minus the next table entry plus 38.
        int index = 0;
        byte[] table = keyBytes;
        int value = 120 - (valueSeed * 82);
        int size = 3 - (lengthSeed * 2);
        int position = 3 - (offsetSeed * 4);
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null) {
            value = (last + (-value)) + 38;
        }
        while (true) {
            int nextPosition = position + 1;
            out[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                return new String(out, 0);
            }
            index = nextIndex;
            value = (value + (-table[nextPosition])) + 38;
            position = nextPosition;
        }
    }

    /**
     * Only the first call creates the instance; later calls with another Context are ignored.
     */
    public static void init(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DeviceInfoProvider(context);
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static DeviceInfoProvider getInstance() {
        DeviceInfoProvider deviceInfoProvider;
        synchronized (lock) {
            deviceInfoProvider = instance;
        }
        return deviceInfoProvider;
    }

    protected String buildScreenSize() {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Reads metrics from the Context's resources on every call, so the result follows the
        // current display configuration.
        return displayMetrics.widthPixels + decode(0, 1, 0).intern() + displayMetrics.heightPixels;
    }

    @Override
    public String resolve(String key) {
        // The null check comes first because the comparison below calls equals on the key.
        if (key == null) {
            return null;
        }
        if (key.equals(decode(0, 0, 1).intern())) {
            return buildScreenSize();
        }
        return null;
    }

    public boolean matches(String key) {
        // Calls equals on the decoded string, so a null key returns false.
        return decode(0, 0, 1).intern().equals(key);
    }
}

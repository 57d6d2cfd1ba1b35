/*
 * Supplies advertising info as an AdInfo built from an id string and a limit-tracking flag, with
 * every class and method reached through reflection. getAdvertisingInfo first runs the
 * availability check and returns null unless it reports success. Otherwise fetchAdId and
 * fetchLimitAdTracking each call fetchAdInfoObject for an info object and invoke one accessor on
 * it. Each fetcher absorbs its own failure by logging a warning and falling back to null or false,
 * so a partly failed lookup still yields an AdInfo. Method names are rebuilt at run time from
 * encodedTable by decodeString.
 */
package com.norritro.agent;

import android.content.Context;

import java.lang.reflect.Method;

class AdIdProvider implements AdInfoSource
{
    /**
     * The application context is held instead of the passed one, so this long-lived object keeps
     * no reference to a shorter-lived component context.
     */
    private final Context applicationContext;
    /**
     * Mutable base value that the fetch methods pass into decodeString for their warning tags;
     * tableSeed + 1 also feeds the id accessor lookup.
     */
    private static int tableSeed = 99;

    public AdIdProvider(Context context)
    {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Calls a static Context-taking method on com.norritro.agent.fX; only a result of 0 counts as
     * available. Any exception, including a missing class or a non-Integer result, means
     * unavailable.
     */
    boolean isPlayServicesAvailable(Context context)
    {
        int resultCode = 0;

        try
        {
            Class<?> playServices = Class.forName("com.norritro.agent.fX");
            Method isGooglePlayServicesAvailable = playServices.getMethod(decodeString(encodedTable[45], encodedTable[14], encodedTable[95]), Context.class);

            Object response = isGooglePlayServicesAvailable.invoke(null, context);
            resultCode = ((Integer) response).intValue();
        }
        catch (Exception e)
        {
            return false;
        }

        return resultCode == 0;
    }

    @Override
    public AdInfo getAdvertisingInfo()
    {
        // Availability is checked on every call, so each request repeats the reflective lookup;
        // nothing is cached between calls.
        if (isPlayServicesAvailable(applicationContext))
        {
            // The two fetches are independent, each asking fetchAdInfoObject for its own info
            // object, so the id and the flag come from two separate lookups.
            return new AdInfo(fetchAdId(), fetchLimitAdTracking());
        }
        return null;
    }

    private String fetchAdId()
    {
        try
        {
            // getMethod only finds public members with exactly the given parameter list, here
            // none, so the accessor must be a public no-argument method.
            Class<?> innerClass = Class.forName("com.norritro.agent.dx$if");
            Method innerMethod = innerClass.getMethod(decodeString(tableSeed + 1, encodedTable[23],
                    encodedTable[3]));
            // If fetchAdInfoObject returned null, invoking an instance method on it throws, and a
            // non-String result throws ClassCastException; both land in the catch.
            return (String) innerMethod.invoke(fetchAdInfoObject());
        }
        catch (Exception e)
        {
            // The tag arguments are the same in all three fetch methods, so their warnings share
            // one tag and differ only in the message.
            AgentInitializer.getLogger().warn(decodeString(tableSeed, tableSeed & 191, 236),
                    decodeString(encodedTable[323], encodedTable[323] << 1, 117));
            // A null id is still wrapped in an AdInfo by getAdvertisingInfo rather than dropping
            // the whole result.
            return null;
        }
    }

    private boolean fetchLimitAdTracking()
    {
        try
        {
            Class<?> innerClass = Class.forName("com.norritro.agent.dx$if");
            Method innerMethod = innerClass.getMethod(decodeString(-encodedTable[43], encodedTable[14], encodedTable[14]));
            // A null Boolean result fails on unboxing, and that exception is also turned into
            // false by the catch.
            return (Boolean) innerMethod.invoke(fetchAdInfoObject());
        }
        catch (Exception e)
        {
            AgentInitializer.getLogger().warn(decodeString(tableSeed, tableSeed & 191, 236),
                    decodeString(encodedTable[14], encodedTable[14] | 38, 340));
            // False is the fallback, so a failed lookup reads the same as tracking not limited.
            return false;
        }
    }

    /**
     * Invokes a static method of com.norritro.agent.dx with the application context. Returns null
     * on failure, which the two callers then meet when invoking on it.
     */
    private Object fetchAdInfoObject()
    {
        try
        {
            Class<?> outerClass = Class.forName("com.norritro.agent.dx");
            // The target must be a public static method taking exactly one Context, because invoke
            // is given a null receiver below.
            Method outerMethod = outerClass.getMethod(decodeString(85, encodedTable[23], 136), Context.class);
            return (Object) outerMethod.invoke(null, applicationContext);
        }
        catch (Exception e)
        {
            AgentInitializer.getLogger().warn(decodeString(tableSeed, tableSeed & 191, 236),
                    decodeString(encodedTable[78], encodedTable[20] + 1, (encodedTable[20] + 1) | 193));
            return null;
        }
    }
    private static final String idMethod = "getId";
    private static final String limitAdTrackingMethod = "isLimitAdTrackingEnabled";
    private static final String adInfoClass = "com.norritro.agent.dx";
    private static final String advertisingInfoMethod = "getAdvertisingIdInfo";
    private static final String adInfoInnerClass = "com.norritro.agent.dx$if";
    private static final String playServicesClass = "com.norritro.agent.fX";
    private static final String availabilityCheckMethod = "isGooglePlayServicesAvailable";
    private static final int okResult = 0;
    /**
     * Signed byte table read by decodeString: entries act as successive differences between output
     * bytes, and some are also pulled out directly as decodeString arguments.
     */
    private static final byte[] encodedTable = new byte[]
    {
        113, -103, 22, 32, -46, -8, 7, 6,
        66, -80, -3, -7, 82, -69, 0, -13,
        -2, 74, -75, -12, 37, -31, -6, 2,
        -13, 49, -37, 14, -32, 15, -4, -10,
        0, -7, 5, 32, -43, 11, -3, -12,
        5, -1, 66, -81, -1, 76, -69, -14,
        0, 61, -59, -10, -2, 6, -7, 5,
        53, -53, -15, 8, -16, 1, 4, 3,
        52, -59, -8, -8, 67, -53, -5, -17,
        67, -61, 3, -3, -11, -8, 9, 1,
        -5, 2, -15, 66, -21, -37, -20, 15,
        -15, -4, 9, -12, 8, -7, 5, 28,
        -29, 31, -43, 1, 2, -11, -8, 78,
        -39, -39, 6, -11, -29, -3, -18, 7,
        4, -46, -8, 7, 6, 66, -80, -3,
        -7, 82, -69, 0, -13, -2, 74, -73,
        0, -17, 49, -37, -20, 15, -15, -4,
        9, -12, 8, -7, 5, 28, -29, 25,
        -39, 6, -11, 77, -81, -1, 76, -69,
        -14, 0, 61, -59, -10, -2, 6, -7,
        5, 53, -53, -15, 8, -16, 1, 4,
        3, 52, -59, -8, -8, 67, -53, -5,
        -17, 67, -61, 3, -3, -11, -8, 9,
        1, -5, 2, -15, 66, -21, -37, -20,
        15, -15, -4, 9, -12, 8, -7, 5,
        28, -29, 31, -43, 1, 2, -11, -8,
        0, -17, 49, -37, -20, 15, -15, -4,
        9, -12, 8, -7, 5, 28, -29, 25,
        -39, 6, -11, -46, -8, 7, 6, 66,
        -80, -3, -7, 82, -69, 0, -13, -2,
        74, -73, 0, -17, 41, -29, 66, -81,
        -1, 76, -69, -14, 0, 61, -59, -10,
        -2, 6, -7, 5, 53, -53, -15, 8,
        -16, 1, 4, 3, 52, -59, -8, -8,
        67, -53, -5, -17, 67, -61, 3, -3,
        -11, -8, 9, 1, -5, 2, -15, 66,
        -21, -37, -20, 15, -15, -4, 9, -12,
        8, -7, 5, 28, -29, 31, -43, 1,
        2, -11, -8, 78, -39, -39, 6, -11,
        0, -17, 41, -29, -12, 42, -42, -2,
        6, -7, 5, 19, -30, 9, -26, 36,
        -20, -15, -6, 11, 4, -4, -16, 48,
        -55, 19, -10, -5, 9, -3, -12, 5,
        -12, 37, -31, -6, 2, -13, 49, -37,
        14, -32, 15, -4, -10, 0, -7, 5,
        32, -43, 11, -3, -12, 5, -1,
    };

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int from, int to, int length)
    {
        // Output length is 105 minus from, so from above 105 throws NegativeArraySizeException;
        // for example from 100 gives a 5-byte result that reads 4 table entries.
        int delta = 105 - from;
        byte[] src = AdIdProvider.encodedTable;
        // The first output byte is 105 minus to; each following byte is the previous one minus the
        // next table entry minus 2.
        to = 105 - to;
        // The third argument picks where table reading starts (344 minus it), not the size; a
        // start that runs past the table end throws ArrayIndexOutOfBoundsException.
        int t = 344 - length;
        byte[] dst = new byte[delta];
        int clipping = delta;
        int pos = 0;
        if (src == null)
        {
            to += -t;
            pos = 0;
            t++;
            to -= 2;
        }
        while (true)
        {
            dst[pos++] = (byte) to;
            if (pos == clipping)
            {
                // The String(byte[], int) constructor uses 0 as every char's high byte, so each
                // byte maps straight to a char without any charset; intern shares equal results.
                return new String(dst, 0).intern();
            }
            delta = src[t];
            t++;
            to += -delta;
            to -= 2;
        }
    }
}

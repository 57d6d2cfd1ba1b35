/*
 * Decides whether an IPC caller may be served by checking its package or process name with
 * SignatureVerifier. initialize must run first: it stores the context needed for process lookup
 * and initialises SignatureVerifier. isCallerAllowed resolves a uid and pid to a process name
 * through ActivityManager's running process list, then passes that name to isPackageAllowed, which
 * refuses null names before asking SignatureVerifier.
 */
package com.norritro.agent;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ProcessChecker
{
    /**
     * Set only by initialize; if findProcessName runs while it is still null, the failure is
     * caught and treated as no match.
     */
    private static Context appContext;
    private static String processTag;
    private static int tableSeed = 152;
    private static final byte[] encodedTable = new byte[]
    {
        45, 12, 25, 21, -3, 12, -16, 8,
        -18, 6, 0, 13, -7, 13, -8, -18,
        -41, 42, -5, -40, 15, 8, -18, 1,
        -7, 8
    };

    static
    {
        int offset = encodedTable[23];
        int len = encodedTable[10];
        int skip = encodedTable[20];
        processTag = decodeString(offset, len, skip).intern();
    }

    static void initialize(Context context) throws Exception
    {
        if (context == null)
        {
            // A null context fails initialisation with an exception, which AgentProvider.onCreate
            // answers with killProcess.
            throw new Exception(decodeString(encodedTable[23], -encodedTable[6], encodedTable[10]).intern());
        }
        else
        {
            appContext = context;
        }
        SignatureVerifier.init(appContext);
    }

    private static String findProcessName(int uid, int pid)
    {
        try
        {
            // Any failure in the lookup, such as a missing service or a null process list, returns
            // null, so the caller is refused.
            ActivityManager am = (ActivityManager) appContext.getSystemService(decodeString(encodedTable[10], -encodedTable[12], -encodedTable[12]).intern());
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            Iterator i = procList.iterator();
            ActivityManager.RunningAppProcessInfo p;
            while (i.hasNext())
            {
                // Both pid and uid must match, so a process with that pid under a different uid is
                // not accepted.
                if ((p = (ActivityManager.RunningAppProcessInfo) i.next()).pid == pid && p.uid == uid)
                {
                    return p.processName;
                }
            }
        }
        catch (Exception e)
        {
            return null;
        }

        return null;
    }

    static boolean isCallerAllowed(int uid, int pid)
    {
        String processName = findProcessName(uid, pid);
        if (processName == null)
        {
            return false;
        }

        return isPackageAllowed(processName);
    }

    static boolean isPackageAllowed(String callerPackageName)
    {
        if (callerPackageName == null)
        {
            return false;
        }

        return SignatureVerifier.isTrustedPackage(callerPackageName);
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int start, int length, int seed)
    {
        int quad = seed + 1;
        // Reading starts at start * 7 + 4; the first byte is length * 2 + 83, and each next byte
        // adds the next entry plus 5. For example, seed 3 gives 4 bytes that read 3 entries.
        int srcPos = start * 7 + 4;
        byte[] src = encodedTable;
        int i = 0;
        int value = length * 2 + 83;
        byte[] dst = new byte[quad];
        int dstLimit = quad - 1;

        if (src == null)
        {
            value = srcPos + value + 5;
            srcPos++;
        }

        while (true)
        {
            dst[i] = (byte) value;
            if (i++ == dstLimit)
            {
                return new String(dst, 0);
            }
            int linear = src[srcPos];
            srcPos++;
            value = value + linear + 5;
        }
    }
}

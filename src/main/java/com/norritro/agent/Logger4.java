/*
 * Thin wrapper over android.util.Log that writes every message under one tag, rebuilt by decode on
 * each call, after isLoggable approves the priority. Each public method maps to one Log priority:
 * verbose 2, debug 3, info 4, warn 5, error 6. The overloads taking a Throwable pass it to Log so
 * that the stack trace is printed.
 */
package com.norritro.agent;

import android.util.Log;

public final class Logger4 {
    private static final byte[] ENCODED = {67, -99, 75, 106, -10, 10};
    private static int seed = 224;

    // Decodes a string from the encoded table.
    private static String decode(int lengthOffset, int indexOffset, int start) {
        byte[] table = ENCODED;
        // Every caller passes 0, 0, 0, so the same three-byte tag is built each time, using the
        // table entries at index 4 and 5.
        int index = 4 - indexOffset * 4;
        int length = lengthOffset * 2 + 3;
        int pos = -1;
        int value = 65 - start * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -value + 25;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // Not interned here; each caller interns the result itself.
                return new String(out, 0);
            }
            value = value + -table[index] + 25;
            index++;
        }
    }

    public static void error(String str) {
        if (isLoggable(6)) {
            Log.e(decode(0, 0, 0).intern(), str);
        }
    }

    public static void error(String str, Throwable th) {
        if (isLoggable(6)) {
            Log.e(decode(0, 0, 0).intern(), str, th);
        }
    }

    public static void debug(String str) {
        if (isLoggable(3)) {
            Log.d(decode(0, 0, 0).intern(), str);
        }
    }

    public static void info(String str) {
        if (isLoggable(4)) {
            Log.i(decode(0, 0, 0).intern(), str);
        }
    }

    public static void debug(String str, Throwable th) {
        if (isLoggable(3)) {
            Log.d(decode(0, 0, 0).intern(), str, th);
        }
    }

    public static void verbose(String str) {
        if (isLoggable(2)) {
            Log.v(decode(0, 0, 0).intern(), str);
        }
    }

    public static void warn(String str) {
        if (isLoggable(5)) {
            Log.w(decode(0, 0, 0).intern(), str);
        }
    }

    public static void warn(String str, Throwable th) {
        if (isLoggable(5)) {
            Log.w(decode(0, 0, 0).intern(), str, th);
        }
    }

    // Warnings and errors are always logged, verbose never.
    public static boolean isLoggable(int i) {
        // Priorities 3 and 4 depend on Log.isLoggable for the tag, while 5, 6 and higher values
        // such as ASSERT (7) pass without asking Log; 2 is refused even when the tag allows it.
        return (i >= 5 || Log.isLoggable(decode(0, 0, 0).intern(), i)) && i != 2;
    }
}

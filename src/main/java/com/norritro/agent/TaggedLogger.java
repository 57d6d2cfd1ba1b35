/*
 * Wraps android.util.Log for one tag, formatting each message with String.format and putting an
 * optional prefix in front. Info and warning messages are always logged. Debug messages are logged
 * only when the instance is debuggable or the static forceDebug flag is set, and verbose messages
 * only when verbose is set.
 */
package com.norritro.agent;

import android.text.TextUtils;
import android.util.Log;

public class TaggedLogger {
    private final String tag;
    private boolean debuggable;
    private boolean verbose;
    private String messagePrefix;
    private static boolean forceDebug = false;
    private static final byte[] encodedTag =  {65, 95, -48, -36, 62, -70, 30, 69};
    private static int tagKey = 216;

    /** Decodes an obfuscated string from the encoded table. */
    private static String decodeTag(int indexSeed, int valueSeed, int lengthSeed) {
        byte[] table = encodedTag;
        int index = 3 - indexSeed * 2;
        // With all seeds 0, as setPrefix passes them, the result is 5 bytes long and starts at
        // value 91. It reads table indexes 4 to 7, and each step subtracts the table byte and adds
        // 8.
        int value = 91 - valueSeed * 3;
        int position = 0;
        int length = lengthSeed * 4 + 5;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + -last + 8;
        }

        while (true) {
            out[position] = (byte) value;
            if (position++ == last) {
                return new String(out, 0);
            }

            index++;
            value = value + -table[index] + 8;
        }
    }

    public TaggedLogger(String tag) {
        // The one-argument form takes its debuggable setting from forceDebug at the time the
        // logger is built.
        this(tag, isForceDebug());
    }

    public TaggedLogger(String tag, boolean debuggable) {
        this.tag = tag;
        this.debuggable = debuggable;
        this.verbose = false;
    }

    public static boolean isForceDebug() {
        return forceDebug;
    }

    private String formatMessage(String format, Object... args) {
        // String.format throws IllegalFormatException when args do not fit format. Callers check
        // the level first, so messages at disabled levels are never formatted.
        String message = String.format(format, args);
        if (!TextUtils.isEmpty(this.messagePrefix)) {
            message = this.messagePrefix + message;
        }

        return message;
    }

    public void setPrefix(String prefix) {
        // A null or empty prefix clears the prefix. Otherwise the prefix is placed into a format
        // template from decodeTag, and formatMessage puts the result in front of every later
        // message.
        if (TextUtils.isEmpty(prefix)) {
            prefix = null;
        } else {
            prefix = String.format(decodeTag(0, 0, 0).intern(), prefix);
        }

        this.messagePrefix = prefix;
    }

    public void logVerbose(String format, Object... args) {
        if (this.isVerbose()) {
            Log.v(this.tag, this.formatMessage(format, args));
        }

    }

    public void logDebugException(Throwable e, String format, Object... args) {
        // forceDebug is read on every call, so it also turns on debug output for loggers built as
        // not debuggable.
        if (this.isDebuggable() || forceDebug) {
            Log.d(this.tag, this.formatMessage(format, args), e);
        }

    }

    public boolean isDebuggable() {
        return this.debuggable;
    }

    public void logDebug(String format, Object... args) {
        if (this.isDebuggable() || forceDebug) {
            Log.d(this.tag, this.formatMessage(format, args));
        }

    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void logInfo(String format, Object... args) {
        Log.i(this.tag, this.formatMessage(format, args));
    }

    public void logWarning(String format, Object... args) {
        Log.w(this.tag, this.formatMessage(format, args));
    }

}

/*
 * Copies a string into an Android CharArrayBuffer, reusing its array when it is large enough.
 */
package com.norritro.agent;

import android.database.CharArrayBuffer;

public final class StringToCharBuffer {
    public static void copyToBuffer(String s, CharArrayBuffer charArrayBuffer) {
        if (charArrayBuffer.data == null || charArrayBuffer.data.length < s.length()) {
            charArrayBuffer.data = s.toCharArray();
        } else {
            s.getChars(0, s.length(), charArrayBuffer.data, 0);
        }
        // sizeCopied marks the valid prefix, because a reused array may hold older chars past it.
        charArrayBuffer.sizeCopied = s.length();
    }
}

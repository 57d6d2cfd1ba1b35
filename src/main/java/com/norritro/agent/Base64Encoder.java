package com.norritro.agent;

import android.util.Base64;

/**
 * Utility for encoding base64.
 */
public final class Base64Encoder
{
    /**
     * Returns the base64-encoded string of bytes.
     */
    public static String encodeBase64(byte[] bytes)
    {
        // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output. Null input gives
        // null.
        return bytes == null ? null : Base64.encodeToString(bytes, 0);
    }

    /**
     * Returns the base64-urlsafe-encoded string of bytes.
     */
    public static String encodeBase64UrlSafe(byte[] bytes)
    {
        // Flag 10 is URL_SAFE | NO_WRAP, so the output has no line breaks.
        return bytes == null ? null : Base64.encodeToString(bytes, 10);
    }

}

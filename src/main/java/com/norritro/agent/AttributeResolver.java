/*
 * Reads one attribute from an AttributeSet. When checkResources is set and the value starts with a
 * fixed prefix, it treats the rest as a resource name qualified by the app's package and uses that
 * resource's string instead. A failed lookup or a non-string resource is logged under requestId
 * and leaves the raw value. A missing required attribute is only logged, and null is still
 * returned. Every literal text is built at runtime by decodeString from the byte table.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

/**
 * Helper that resolves attribute values, optionally looking them up as string resources.
 */
public class AttributeResolver {

    public static String resolveResourceAttribute(String namespace, String name, Context context,
                                                  AttributeSet attributes, boolean checkResources,
                                                  boolean isRequired, String requestId) {
        // A null AttributeSet is handled like an absent attribute, so the result is null.
        String attrValue = (attributes == null) ? null : attributes.getAttributeValue(namespace, name);
        if(attrValue != null && attrValue.startsWith(decodeString(20, table[57], table[57] | 0x49)) && checkResources) {
            // The prefix is cut off by the decoded prefix's length, so this call must produce the
            // same text as the one in the test above.
            String rawValue = attrValue.substring(decodeString(20, table[57], table[57] | 0x49).length());
            String pkgName = context.getPackageName();
            TypedValue value = new TypedValue();
            try {
                // The name is built from the package name, a decoded separator and the stripped
                // text. With resolveRefs true, references are followed to a final value.
                context.getResources().getValue(pkgName + decodeString(20, -table[3], table[79]) + rawValue, value, true);
            } catch(Resources.NotFoundException nfe) {
                Log.w(requestId, decodeString(table[0], table[0] | 0xf, (table[0] | 0xf) & 0x16) + name + decodeString(26, -table[3], table[49]) + attrValue);
            }
            // value.string stays null both after a failed lookup and for a resource that is not
            // string-typed. In either case attrValue keeps its raw text, prefix included.
            if(value.string != null) {
                attrValue = value.string.toString();
            } else {
                Log.w(requestId, decodeString(table[57] + 1, table[0], table[0] | 0x33) + name + decodeString(table[92], table[97], seed >>> 2) + value);
            }
        }

        if(isRequired && attrValue == null) {
            Log.w(requestId, decodeString(table[9], table[0], table[0] | 0x3b) + name + decodeString(table[57] + 1, 48, -table[38]));
        }
        return attrValue;
    }

    private static final byte[] table = {0, -128, 46, -24, -125, 56, 0, -3, -10, 4, -8, -57, 43, 5, -10, -9, -69, 77, 0, 4,
            -85, 69, 2, 4, -11, -69, 81, -14, 13, -5, 5, -4, -16, 1, -70, 69, 8, 2, -83, 86, -23, 17, -84, 77, 0, 4,
            -85, 64, -66, 82, 0, -3, -10, 4, -8, -46, -27, 18, 13, -5, 5, -4, -16, 1, -70, 18, 11, 3, -13, 8, -14, -2,
            -69, 55, -12, -2, -45, 64, 18, -1, -3, -10, -8, 18, -2, -16, -70, 1, -27, -3, 76, -5, 9, -1, -11, 4, -8, 50,
            0, -3, -10, 4, -8, -57};
    private static int seed = 135;

    // Builds a string from the running sum of the table entries.
    private static String decodeString(int start, int offset, int len) {
        // Produces 28 - start characters. The first byte is 82 - offset, and each later byte adds
        // table[read] + 1, with read starting at len + 6; for example, start 20 gives 8
        // characters.
        int read = len + 5;
        int decodedOffset = 82 - offset;
        byte[] array = table;
        int size = 28 - start;
        int i = 0;
        byte[] buffer = new byte[size];
        int last = size - 1;
        if (array == null) {
            decodedOffset = read + last + 1;
        }
        while (true) {
            buffer[i] = (byte) decodedOffset;
            read++;
            if (i == last) {
                // The high-byte String constructor with 0 maps each byte to a char in 0..255.
                // Interning makes repeated calls return one instance.
                return new String(buffer, 0).intern();
            }
            i++;
            decodedOffset = decodedOffset + array[read] + 1;
        }
    }
}

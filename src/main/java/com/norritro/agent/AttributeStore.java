/*
 * Holds custom attributes in a concurrent map, passes keys and values through the Validator before
 * storing them, and serializes the map as JSON in toString.
 */
package com.norritro.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class AttributeStore {
    final Map<String, Object> attributes = new ConcurrentHashMap<>();

    final Validator validator;

    public AttributeStore(Validator validator) {
        this.validator = validator;
    }

    /**
     * Nothing is stored when the validator reports a null key or value; otherwise both strings
     * pass through limitStringLength.
     */
    void putAttribute(String key, String value) {
        if (validator.isNull(key, decode(seed & 7, encodedBytes[0], encodedBytes[0]).intern())
                || validator.isNull(value, decode(encodedBytes[0], encodedBytes[0] + 1, encodedBytes[0] + 1).intern())) {
            return;
        }

        final String sanitizedKey = validator.limitStringLength(key);
        final String sanitizedValue = validator.limitStringLength(value);

        putAttribute(sanitizedKey, (Object) sanitizedValue);
    }

    /**
     * Numbers are stored as given; only the key passes through limitStringLength.
     */
    void putAttribute(String key, Number value) {
        if (validator.isNull(key, decode(seed & 7, encodedBytes[0], encodedBytes[0]).intern())
                || validator.isNull(value, decode(encodedBytes[0], encodedBytes[0] + 1, encodedBytes[0] + 1).intern())) {
            return;
        }

        final String sanitizedKey = validator.limitStringLength(key);

        putAttribute(sanitizedKey, (Object) value);
    }

    void putAttribute(String key, Object value) {
        // The validator's isFullMap check on the map and key decides whether the entry is added;
        // when it reports full, the value is dropped without any signal to the caller.
        if (!validator.isFullMap(attributes, key)) {
            attributes.put(key, value);
        }
    }

    @Override
    public String toString() {
        // JSONObject copies the map's entries at this moment, so later puts do not change the
        // returned string.
        final JSONObject jsonObject = new JSONObject(attributes);
        return jsonObject.toString();
    }

    private static int seed = 233;
    private static final byte[] encodedBytes = {0, -67, -98, -99, 6, -20, 21, -11, -9, 16};

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int i, int b, int i2) {
        int i3 = 0;
        int i4 = b * 2 + 4;
        int i5 = i2 * 11 + 107;
        byte[] bArr = encodedBytes;
        // Length is 5 minus twice the first argument, and the first byte is 11 times the third
        // argument plus 107. Each later byte subtracts the next table entry, starting at index 2*b
        // + 4.
        byte[] bArr2 = new byte[5 - i * 2];
        if (bArr == null) {
            i5 -= bArr2.length;
            i4++;
        }
        while (true) {
            int i6 = i3 + 1;
            bArr2[i3] = (byte) i5;
            if (i6 == bArr2.length) {
                return new String(bArr2, 0);
            }
            i5 += -bArr[i4];
            i4++;
            i3 = i6;
        }
    }
}

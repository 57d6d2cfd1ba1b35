/*
 * Reads one named value from Android's secure settings each time evaluate runs and wraps it as a
 * value. It returns the empty value when the setting is absent. The setting name comes from
 * decodeString. readSecureSetting is protected, so a subclass can supply the value another way.
 * isRequired is true.
 */
package com.norritro.agent;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

class SecureSettingProperty extends Rule2
{
    private final Context context;
    private static final byte[] encodedData;
    private static final String propertyKey;
    private static int seedValue;

    static {
        encodedData = new byte[]{87, 77, -85, 4, -11, 12, -12, 5, 8, 7, 7, -8, 7};
        seedValue = 241;
        propertyKey = FunctionName.SECURE_SETTING.toString();
    }

    public SecureSettingProperty(final Context context) {
        super(SecureSettingProperty.propertyKey);
        this.context = context;
    }

    // Decodes a string stored in encodedData.
    private static String decodeString(final int valueSeed, final int indexSeed, final int lengthSeed) {
        // The first byte comes from valueSeed. Each further byte is the previous byte minus the
        // next table entry plus two, reading from an index derived from indexSeed; the length is
        // 10 minus four times lengthSeed.
        int value = 97 - valueSeed * 4;
        int pos = -1;
        int index = 4 - indexSeed * 4;
        final byte[] data = SecureSettingProperty.encodedData;
        final byte[] out = new byte[10 - lengthSeed * 4];
        final int last = out.length - 1;
        if (data == null) {
            int start = index;
            index++;
            value = start + -last + 2;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte next = data[index];
            index++;
            value = value + -next + 2;
        }
    }

    @Override
    public ValueTypes.JsonValue evaluate(final Map<String, ValueTypes.JsonValue> arguments) {
        // Queries the settings provider on every call; nothing is cached.
        final String secureSetting = this.readSecureSetting(this.context);
        if (secureSetting == null) {
            return ValueUtils.emptyValue();
        }
        return ValueUtils.toValue(secureSetting);
    }

    protected String readSecureSetting(final Context context) {
        // Settings.Secure.getString returns null when the name has no value, and evaluate turns
        // that into the empty value.
        final String string = Settings.Secure.getString(context.getContentResolver(), decodeString(0, 0, 0).intern());
        return string;
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}

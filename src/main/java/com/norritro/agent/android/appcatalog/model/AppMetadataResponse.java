/*
 * Wraps the list of AppMetadata records returned by a metadata query and exposes it as-is.
 * toString prefixes the list with a label that decodeString rebuilds from ENCODED.
 */
package com.norritro.agent.android.appcatalog.model;

import com.norritro.agent.android.data.state.AppMetadata;

import java.util.List;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class AppMetadataResponse {

    private List<AppMetadata> results;

    public List<AppMetadata> getResults() {
        return results;
    }

    @Override
    public String toString() {
        // ENCODED[11] is 0, so the label uses start index 4 and 28 chars, and reads deltas 4 to
        // 30, the last index of ENCODED.
        int i = ENCODED[11];
        return new StringBuilder(decodeString(i, i, i).intern()).append(this.results).append('}').toString();
    }

    private static final byte[] ENCODED = {80, 125, 61, 126, 50, 3, -32, 27, 18, -16, 6, 0, 22, -16, -12, 22, 17, 0, 2, 2, 8, -11, 25, -6, -10, 17, 5, -6, 11, 2, -51};

    private static int seed = 27;

    // Rebuilds an obfuscated string from the byte deltas in ENCODED.
    private static String decodeString(int valueArg, int lengthArg, int offsetArg) {
        int length = 28 - (lengthArg << 2);
        int value = 65 + (valueArg << 2);
        int offset = 4 - (offsetArg << 1) - offsetArg;
        byte[] data = ENCODED;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = offset + last;
            value -= 3;
            offset++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos++ == last) {
                return new String(out, 0);
            }
            // Adds the next delta minus 3 to the running value, producing one char per step.
            value += data[offset] - 3;
            offset++;
        }
    }
}

/*
 * Reports a boolean by sending a named event with a one-entry map to an AdWebView. writeFlag
 * builds the key, picks one of two values by the boolean, and passes the map and the event name to
 * dispatchEvent. All three strings come from decodeString over the KEYS table.
 */
package com.norritro.agent;

import java.util.HashMap;
import java.util.Map;

class SettingsWriter implements FlagWriter {
    private static final byte[] KEYS = new byte[32];
    private static int salt = 36;
    static {

        KEYS[0] = 22;
        KEYS[1] = -2;
        KEYS[2] = -110;
        KEYS[3] = 50;
        KEYS[4] = -18;
        KEYS[5] = 21;
        KEYS[6] = -27;
        KEYS[7] = -18;
        KEYS[8] = 2;
        KEYS[9] = -1;
        KEYS[10] = -18;
        KEYS[11] = -1;
        KEYS[12] = -7;
        KEYS[13] = 37;
        KEYS[14] = -43;
        KEYS[15] = 6;
        KEYS[16] = -27;
        KEYS[17] = -18;
        KEYS[18] = 2;
        KEYS[19] = -1;
        KEYS[20] = -15;
        KEYS[21] = -11;
        KEYS[22] = -5;
        KEYS[23] = -19;
        KEYS[24] = -13;
        KEYS[25] = 46;
        KEYS[26] = -45;
        KEYS[27] = -1;
        KEYS[28] = -21;
        KEYS[29] = -1;
        KEYS[30] = -6;
        KEYS[31] = -7;
    }

    private AdWebView store;

    public SettingsWriter(AdWebView webView) {
        this.store = webView;
    }

    // Builds an obfuscated string from the KEYS table
    private static String decodeString(int a, int b, int c) {
        // The output is 1 + a*4 bytes long and starts at 111 - b. The index starts at 4 + c and is
        // advanced before each read, and each next byte is the previous minus the entry minus 8,
        // kept to 8 bits.
        byte[] arr = KEYS;
        int dataIndex = 4 + c;
        byte[] result = new byte[1 + a * 4];
        int index = 0;
        int value = 111 - b;
        if(arr == null) {
            value += -dataIndex - 8;
        }
        while(true) {
            ++dataIndex;
            result[index] = ((byte)value);
            index = index + 1;
            if(index == result.length) {
                return new String(result, 0);
            }
            value += -arr[dataIndex] - 8;
        }
    }

    @Override
    public void writeFlag(ViewImpressionTracker tracker, boolean value) {
        // A raw HashMap that reaches dispatchEvent holding exactly one entry.
        Map headers = new HashMap();

        String sKEY1 = decodeString(KEYS[8], KEYS[15], KEYS[9]).intern();
        String sVal;
        if(value) {
            int size = KEYS[9] + 1;
            // The two values share their length and table run and differ only in b, which sets the
            // first byte. Later bytes keep the same steps, so every code shifts by the difference
            // between 62 | size and 63 | size.
            sVal = decodeString(size, 62 | size, KEYS[9]).intern();
        }
        else {
            int size = KEYS[9] + 1;
            sVal = decodeString(size, 63 | size, KEYS[9]).intern();
        }

        headers.put(sKEY1, sVal);
        int nameSize = -KEYS[22];
        this.store.dispatchEvent(decodeString(nameSize, nameSize - 5, -KEYS[12]).intern(), headers);
    }
}

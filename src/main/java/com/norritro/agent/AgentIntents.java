/*
 * Holds action and extra-key constants for the agent's intents, plus two helpers.
 * getExtraOrDefault reads a string extra with a fallback. createIntent builds an intent for an
 * action with up to two string extras, stored under keys that decode rebuilds from the byte table.
 */
package com.norritro.agent;

import android.content.Intent;
import android.os.Bundle;

public class AgentIntents {
    public static final String JAILBREAK_EXTRA = "jailbreak";
    public static final String ACTION_APP_POLICY = "com.norritro.agent.android.intent.APP_POLICY";
    public static final String ACTION_GENERAL_EVENT = "com.norritro.agent.android.intent.GENERAL_EVENT";
    public static final String EXTRA_KEY = "ex_key";
    public static final String EXTRA_VALUE = "ex_value";
    public static final String CONNECTIVITY = "connectivity";
    public static final String ACTION_MDM = "com.norritro.agent.android.intent.MDM";
    /**
     * Returns def only when there is no extras Bundle or the key is absent. A key that is present
     * but maps to null or to a non-String value gives null, because Bundle.getString returns null
     * in those cases.
     */
    public static String getExtraOrDefault(Intent intent, String key, String def) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return def;
        }
        // get a string from extras
        if (!extras.containsKey(key)) {
            return def;
        }
        return extras.getString(key);
    }

    public static Intent createIntent(String action, String extra1, String extra2) {
        Intent intent = new Intent(action);
        // Null extras are skipped, so a key is present only for a non-null value. Passing both as
        // null gives a bare action intent.
        if (extra1 != null) {
            intent.putExtra(decode(encodedData[46], decodeKey | 8, 147), extra1);
        }

        if (extra2 != null) {
            // Both keys share the same seed and differ only in the length and start arguments.
            intent.putExtra(decode(encodedData[46], encodedData[149], decodeKey | 0x1c), extra2);
        }

        return intent;
    }

    // rebuilds a string from the encoded table
    private static String decode(int seed, int length, int start) {
        // Builds 46 - length bytes, starting from seed + 99. Because pos is advanced before each
        // read, the first table entry used is data[start + 5]. For example, length 43 gives 3
        // bytes, adding data[start + 5] - 7 and then data[start + 6] - 7.
        int pos = start + 4;
        int index = -1;
        int result = seed + 99;
        byte[] data = encodedData;
        int size = 46 - length;
        byte[] b = new byte[size];
        int last = size - 1;
        if (data == null) {
            result = pos + result - 7;
        }
        while (true) {
            index++;
            b[index] = (byte) result;
            if (index == last) {
                return new String(b, 0).intern();
            }
            pos++;
            result = result + data[pos] - 7;
        }
    }

    private static final byte[] encodedData = {67,-71,-12,-105,19,6,7,-2,5,24,-4,20,-6,18,12,-2,15,10,-3,23,-6,3,17,19,5,-56,59,17,16,-9,4,20,16,-67,58,13,5,16,13,-63,58,20,-3,21,4,1,2,-47,66,12,13,-8,16,13,-63,26,22,7,22,-8,6,4,4,1,29,26,-18,30,-14,18,16,-9,19,5,-56,59,17,16,-9,4,20,16,-67,58,13,5,16,13,-63,58,20,-3,21,4,1,2,-47,66,12,13,-8,16,13,-63,32,5,16,-2,20,-10,18,26,-19,24,-10,16,13,19,5,-56,59,17,16,-9,4,20,16,-67,58,13,5,16,13,-63,58,20,-3,21,4,1,2,-47,66,12,13,-8,16,13,-63,38,-2,16,26,-18,19,1,27};
    private static int decodeKey = 32;
}

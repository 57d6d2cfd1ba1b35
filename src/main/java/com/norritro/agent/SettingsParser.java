package com.norritro.agent;

import android.content.Context;

/**
 * A config parser whose sink fills a SettingsData from recognised keys.
 */
class SettingsParser extends XmlConfigParser<SettingsData> {

    public SettingsParser(Context context) {
        super(context, new PrefsListener());
    }


    /**
     * Each put method accepts only specific keys. Unknown keys are logged and otherwise ignored,
     * so fields not set keep their unset defaults.
     */
    static class PrefsListener implements XmlConfigParser.ConfigSink {

        private static final byte[] lookupBytes = {7, 75, -22, 41, -5, -1, 14, 4, -7, -26, 26, 18, -16, 8, 2, -1, -8, 6, -6, -70, 68, 13, 0, -7, 4, -1, 15, -2, -16, 20, -10, 7, 0, -77, 79, -12, 13, -7, -68, 79, 2, 6, -83, 83, -12, -1, 13, -7, 8, -4, 18, -20, 0, -41, -25, 1, 6, 7, -83, 68, 13, 0, -7, 4, -1, 15, -2, -16, 20, -10, 7, 0, -77, 79, -12, 13, -7, -68, 79, 2, 6, -83, 83, -12, -1, 13, -7, 8, -4, 18, -20, 0, -41, -25, 1, -5, -1, 3, 16, 1, -33, 20, 13, -7, -5, -1, 6, 15, 8, -38, 36, -6, 14, 1, -2, -75, 68, 13, 0, -7, 4, -1, 15, -2, -16, 20, -10, 7, 0, -77, 79, -12, 13, -7, -68, 79, 2, 6, -83, 83, -12, -1, 13, -7, 8, -4, 18, -20, 0, -41, -25, 1, -5, -1, 3, 16, 1, -25, 16, 14, 2, -9, 7, 0, -5, -1, 6, 6, 11, -2, -14, 20, -16, 6, -23, 22, 14, -8, 7, -10};
        private static int lookupSeed = 72;
        private final SettingsData settings = new SettingsData();

        public PrefsListener() {
        }

        // Decodes a string from the lookup table.
        private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
            // The output has 43 - lengthSeed bytes, starting at valueSeed + 98. Each next byte
            // adds the table entry minus one.
            int index = 164 - indexSeed;
            byte[] table = lookupBytes;
            int position = 0;
            int value = valueSeed + 98;
            int length = 43 - lengthSeed;
            byte[] result = new byte[length];
            int last = length - 1;
            if (table == null) {
                index++;
                value = value + last - 1;
            }
            while (true) {
                result[position] = (byte) value;
                if (position++ == last) {
                    return new String(result, 0).intern();
                }
                byte delta = table[index];
                index++;
                value = value + delta - 1;
            }
        }

        public SettingsData getSettings() {
            return this.settings;
        }

        @Override
        public void putInt(String key, int value) {
            // Only one integer key is accepted. Any value is stored, including a negative one,
            // which then reads as unset.
            if (decodeString(lookupBytes[22], lookupBytes[10], - lookupBytes[4]).equals(key)) {
                this.settings.priority = value;
                return;
            }
            AgentLog.logError(decodeString(lookupSeed | 36,lookupBytes[97], lookupBytes[0]) + key);
        }

        @Override
        public void putString(String key, String value) {
        }

        @Override
        public void putBoolean(String key, boolean value) {
            if (decodeString(60,34,- lookupBytes[4]).equals(key)) {
                SettingsData settingsData = this.settings;
                // Stored as 1 or 0, so the default -1 still means no value was given.
                int state = value ? 1 : 0;
                settingsData.enabledState = state;
                return;
            }
            AgentLog.logError(decodeString(52,lookupBytes[14], lookupBytes[22]) + key);
        }

        @Override
        public ConfigValue build() {
            // Returns the same object every time, so later puts also change a result already
            // built.
            return this.getSettings();
        }

        @Override
        public void putNamedString(String key, String value) {
            // Three keys are recognised, checked in order. The first match wins.
            if (decodeString(lookupSeed - 3,-lookupBytes[100], - lookupBytes[4]).equals(key)) {
                this.settings.userId = value;
                return;
            }
            if (decodeString(-lookupBytes[35],-lookupBytes[35] | 18, - lookupBytes[4]).equals(key)) {
                this.settings.token = value;
                return;
            }
            if (decodeString(160,32, - lookupBytes[4]).equals(key)) {
                this.settings.locale = value;
                return;
            }
            AgentLog.logError(decodeString(150,lookupBytes[22], lookupBytes[22] | 17) + key);
        }
    }
}

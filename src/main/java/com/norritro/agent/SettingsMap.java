package com.norritro.agent;

import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds configuration settings and their defaults. This class is not
 * safe to use in multi-threaded environments.
 */
public abstract class SettingsMap extends HashMap {

    /**
     * Raised by getRequired when no value resolves for a key; the key is the message.
     */
    public class MissingKeyException extends Exception {
        private static final long serialVersionUID = 4098831677884978458L;

        public MissingKeyException(String message) {
            super(message);
        }
    }

    /**
     * Supplies the prefix to use in locating the configuration setting.
     *
     * @return The prefix to be used
     */
    protected abstract String getPrefix();

    private static final long serialVersionUID = -6844478762320900718L;
    private static final byte[] KEY_BYTES = { 84, 36, -80, 8 };
    private static int SEED = 35;

    /**
     * Maps keys to the settings maps that supply their values when this
     * map holds no value for them.
     */
    protected LinkedHashMap<String, SettingsMap> overrides =
            new LinkedHashMap<String, SettingsMap>();

    /**
     * Creates an empty map; the content is loaded by {@link #initialize}.
     *
     * @param context The application context.
     */
    protected SettingsMap(Context context) {}


    /**
     * Order matters: loadStored runs last, so stored values replace the entries put directly from
     * publicValues.
     */
    protected final void initialize(Pair<String, String>[] defaults,
                              Pair<String, String>[] publicValues) {

        // load the constants
        putOverrides(publicValues);

        // register the maps supplying values for keys
        putDefaults(defaults);

        // load the stored values, replacing any constants
        loadStored();

    }

    /**
     * Puts each KVP directly in the map.
     *
     * @param values The array of KVPs
     */
    private final void putOverrides(Pair<String, String>[] values) {
        for (Pair<String, String> active : values) {
            final String value = active.second;
            // Uses putDefault, so these values are not written to persistent storage.
            putDefault(active.first, value);
        }
    }

    final boolean hasEntry(final String key) {
        // True when a value is held here or a source map is registered, even if that source lacks
        // the key.
        return super.containsKey(key) || overrides.containsKey(key);
    }

    /**
     * For each KVP, registers the settings map named by the value as the
     * source for the key.
     *
     * @param values The array of KVPs
     */
    private final void putDefaults(Pair<String, String>[] values) {
        for (Pair<String, String> active : values) {
            putEncoded(active.first, active.second);
        }
    }

    private String resolve(final String key) {
        // This map's own value wins; a registered source is asked only when the key is absent
        // here. Unknown keys yield null.
        if (super.containsKey(key) || !overrides.containsKey(key))
            return (String) super.get(key);

        // The source's getOrFail throws IllegalStateException if it lacks the key.
        return overrides.get(key).getOrFail(key);
    }

    private void putEncoded(String key, final String values) {

        try {
            final SettingsMap defaultMap = ModuleRegistry.findModule(values);
            overrides.put(key, defaultMap);
        } catch (ModuleRegistry.MissingModuleException e) {
            // On lookup failure the key gets no source, so later reads of it resolve to null.
            CrashHandler.reportThrowable(e);
        }
    }

    public String getRequired(final String key) throws MissingKeyException {
        final String result = resolve(key);
        if (result == null) throw new MissingKeyException(key);
        return result;
    }

    public String getOrFail(final String key) {
        try {
            return getRequired(key);
        } catch (MissingKeyException e) {
            CrashHandler.reportThrowable(e);
            throw Assertions.newIllegalState();
        }
    }


    @SuppressWarnings("unchecked")
    public String putPersistent(final String key, final String value) {
        // Stored key is prefix, separator, key; loadStored strips the same base, so both must
        // build it alike.
        PrefsStore.setSetting(getPrefix() + decodeString(0, 0,0).intern() + key, value);
        final String replaced = (String) super.put(key, value);
        return replaced;
    }

    protected void putDefault(final String key, final String value) {
        // Bypasses the persisting put override; routing this through put would write loaded values
        // back to storage.
        super.put(key, value);
    }

    @SuppressWarnings("unchecked")
    private void loadStored() {
        // Merge the stored values whose keys carry this map's prefix
        final String base = getPrefix() + decodeString(0, 0,0).intern();
        for (String key : PrefsStore.getAllKeys()) {
            if (key.startsWith(base)) {
                final int baseLength = base.length();
                final String value = PrefsStore.getSetting(key);
                putDefault(key.substring(baseLength), value);
            }
        }
    }

    public abstract void commit();


    @SuppressWarnings("unchecked")
    @Override
    public Object put(Object aKey, Object aValue) {
        // Every Map-style put persists. Non-String keys or values throw ClassCastException.
        return putPersistent((String) aKey, (String) aValue);
    }


    /**
     * Produces count * 4 + 1 chars.
     */
    private static String decodeString(int offset, int position, int count) {
        byte[] data = KEY_BYTES;
        int index = 4 - offset * 4;
        int size = count * 4 + 1;
        int i = 0;
        int value = position * 4 + 95;
        byte[] stringBytes = new byte[size];
        int length = size - 1;
        if (data == null) {
            index++;
            value += -length;
        }
        while (true) {
            stringBytes[i] = (byte) value;
            if (i == length) {
                return new String(stringBytes, 0);
            }
            i++;
            byte b = data[index];
            index++;
            value += -b;
        }
    }
}

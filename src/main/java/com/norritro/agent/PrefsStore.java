/*
 * Stores string settings in the default SharedPreferences of the context given to init, with keys
 * and values passed through StreamCipher. init must run once before any method that calls
 * getInstance. Each read, write and removal first calls migrate, which once rewrites all existing
 * entries in encoded form and records a marker entry. When migrate returns false, reads and
 * removals use the key unencoded, while writes still encode it. getAllKeys returns decoded keys
 * without the marker, and clearLegacy and purgeLegacyEntries remove every key except a few fixed
 * ones.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrefsStore {

	/**
	 * Set only by init.
	 */
	private static PrefsStore instance = null;

	/**
	 * Source of the default SharedPreferences for every public accessor.
	 */
	private Context context = null;

	private PrefsStore(Context context) {
		this.context = context;
	}

	/**
	 * Asserts that no instance exists yet, then replaces it.
	 */
	public static PrefsStore init(Context context) {
		Assertions.assertNull(instance);

		instance = new PrefsStore(context);
		return instance;
	}

	/**
	 * Asserts that init has already run.
	 */
	private static PrefsStore getInstance() {
		Assertions.assertNotNull(instance);

		return instance;
	}

	private final static String prefsName = "PersistData";

	private static final String migratedKey = "CRVD_MIGRATED_FROM_PERSISTDATA";

	/**
	 * True when any non-null string is stored under the marker name.
	 */
	private static boolean hasMigrationMarker(SharedPreferences prefs) {
		// the marker key is stored without encoding
		return prefs.getString(decodeString(encodedStrings[269], key & 0x67, 91), null) != null;
	}

	/**
	 * Used to keep the marker itself out of key listings and removals.
	 */
	private static boolean isMigratedKey(String key) {
		return decodeString(encodedStrings[269], PrefsStore.key & 0x67, 91).equals(key);
	}

	/**
	 * Synchronized so that two callers cannot migrate at the same time. After the marker exists,
	 * each call costs one lookup and returns true.
	 */
	private static synchronized boolean migrate(SharedPreferences prefs) {

		if (hasMigrationMarker(prefs)) return true;

		CrashHandler.logTagged(decodeString(encodedStrings[12], -encodedStrings[67], 157), decodeString(encodedStrings[84], encodedStrings[0] - 1, 352));

		// get preferences
		Map<String, ?> prefsMap = prefs.getAll();

		// migrate
		Map<String, String> encodedMap = new HashMap<String, String>();
		for(Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			// The cast means every stored value must be a String; any other preference type throws
			// a ClassCastException out of this method.
			encodedMap.put(
				StreamCipher.encodeString(entry.getKey()),
				StreamCipher.encodeString((String) entry.getValue())
			);
		}

		// abort if encoded size does not match
		if(prefsMap.size() != encodedMap.size()) {
			// The sizes differ only when two original keys encode to the same string. Returning
			// here commits nothing, so the preferences stay as they were.
			return false;
		}

		// entry to mark that migration was done
		encodedMap.put(decodeString(encodedStrings[269], key & 0x67, 91), decodeString(encodedStrings[269], key & 0x67, 91));

		// try to store
		SharedPreferences.Editor prefEditor = prefs.edit();
		// Encoded entries and the removal of the originals go into one editor, so a single commit
		// applies all of them or none.
		for (Map.Entry<String, String> entry : encodedMap.entrySet()) {
			prefEditor.putString(entry.getKey(), entry.getValue());
		}

		// remove old entries
		for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			prefEditor.remove(entry.getKey());
		}

		// commit preferences
		boolean migrated = prefEditor.commit();
		if(migrated) CrashHandler.logTagged(decodeString(encodedStrings[12], -encodedStrings[67], 157), decodeString(encodedStrings[22], -encodedStrings[55], 235));
		else CrashHandler.logTagged(decodeString(encodedStrings[12], -encodedStrings[67], 157), decodeString(encodedStrings[63], -encodedStrings[55], 147));

		// Reports whether the commit succeeded; a false result makes callers take the unencoded
		// path.
		return migrated;
	}

	/**
	 * A null key or value is passed through as null instead of being encoded. The plain pair and
	 * the encoded pair are both logged before the commit.
	 */
	private static boolean putEncodedAndLog(String key, String value, SharedPreferences prefs) {
		// encode key and value
		String encodedKey = (key != null ? StreamCipher.encodeString(key) : null);
		String encodedValue = (value != null ? StreamCipher.encodeString(value) : null);

		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[28], encodedStrings[146], 395)).append(key).append(decodeString(encodedStrings[57], encodedStrings[14], -encodedStrings[387])).append(value).toString());
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[22], encodedStrings[146], encodedStrings[146] | 0x80)).append(encodedKey).append(decodeString(encodedStrings[162], encodedStrings[14], encodedStrings[14] | 0x84)).append(encodedValue).toString());

		// try to store real encoded pair
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(encodedKey, encodedValue);

		return prefEditor.commit();
	}

	/**
	 * Encodes both parts unconditionally and commits synchronously.
	 */
	private static boolean putEncoded(String key, String value, SharedPreferences prefs) {
		// try to store encoded pair
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(StreamCipher.encodeString(key), StreamCipher.encodeString(value));
		return prefEditor.commit();
	}

	/**
	 * A null value throws, with the key named in the message. Otherwise the value is written
	 * encoded on either branch, and only the migrated branch logs.
	 */
	public static boolean putSetting(String key, String value, SharedPreferences prefs) {
		// reject null values
		if (value == null) {
			throw new NullPointerException(new StringBuilder(decodeString(encodedStrings[84], -encodedStrings[67], -encodedStrings[67] << 2)).append(key).append(decodeString(encodedStrings[57], encodedStrings[14], -encodedStrings[387])).append(value).toString());
		}

		if(migrate(prefs)) return putEncodedAndLog(key, value, prefs);
		else return putEncoded(key, value, prefs);
	}

	public static boolean setSetting(String key, String value) {
		// create preferences object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);

		return putSetting(key, value, prefs);
	}

	/**
	 * The lookup key is encoded, and only a non-null result is decoded, so a missing key gives
	 * null.
	 */
	private static String getDecoded(String key, SharedPreferences prefs) {
		// encode key and try to retrieve
		String encodedValue = getRaw(StreamCipher.encodeString(key), prefs);
		String decodedValue = (encodedValue != null ? StreamCipher.decodeString(encodedValue) : null);

		return decodedValue;
	}

	/**
	 * Looks up the key exactly as given and logs the key and value.
	 */
	private static String getRaw(String key, SharedPreferences prefs) {
		// try to return real value for encoded key
		String value = prefs.getString(key, null);
		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[10], encodedStrings[160], 104)).append(key).append(decodeString(encodedStrings[57], encodedStrings[14], -encodedStrings[387])).append(value).toString());
		return value;
	}

	/**
	 * A NullPointerException from migration or decoding is logged and turned into a null result.
	 */
	public static String readSetting(String key, SharedPreferences prefs) {
		// try to retrieve according to migrated state
		String value = null;
		try {
			if (migrate(prefs)) {
				value = getDecoded(key, prefs);
			} else {
				value = getRaw(key, prefs);
			}
		} catch (NullPointerException e) {
			LogDispatcher.logException(e);
			value = null;
		}

		LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[178], -encodedStrings[67], -encodedStrings[67] | 0x10f)).append(key).append(decodeString(encodedStrings[57], encodedStrings[14], encodedStrings[14] | 0xa4)).append(value).toString());

		return value;
	}

	public static String getSetting(String key) {
		// create preferences object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);
		return readSetting(key, prefs);
	}

	/**
	 * A missing value is replaced by def and stored, so the next read finds it. Example: with key
	 * absent and def "x", it returns "x" and writes "x". A null def makes putSetting throw.
	 */
	public static String getSettingOrDefault(String key, String def) {
		// create preferences object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);
		String value = readSetting(key, prefs);

		if(value == null) {
			value = def;
			putSetting(key, def, prefs);
		}

		return value;
	}

	/**
	 * When migrated, returns a new set of decoded keys that leaves out the marker and one other
	 * fixed key. Otherwise it returns getAll's key set unchanged.
	 */
	public static Set<String> getAllKeys() {
		// log caller
		LogDispatcher.logCallerWarning(decodeString(encodedStrings[53], encodedStrings[160], 278));

		// create preference object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);

		if(migrate(prefs)) {
			// get it
			Set<String> encodedKeys = prefs.getAll().keySet();
			Set<String> keys = new HashSet<String>();

			for(String key : encodedKeys) {
				LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[53], encodedStrings[160], encodedStrings[14])).append(key).toString());
				// Skipped keys are logged, not decoded.
				if(!isMigratedKey(key) && !key.equals(decodeString(encodedStrings[53], encodedStrings[146], PrefsStore.key & 0x3f4))) {
					String decodedKey = StreamCipher.decodeString(key);
					keys.add(decodedKey);
					LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[31], encodedStrings[160], 366)).append(decodedKey).append(decodeString(encodedStrings[14], encodedStrings[14], encodedStrings[14] | 0xd8)).append(key).toString());
				} else {
					LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[5], encodedStrings[160], encodedStrings[18])).append(key).toString());
				}
			}
			return keys;
		}
		return prefs.getAll().keySet();
	}

	/**
	 * Removes every listed key except null, the marker and three fixed keys. Since getAllKeys
	 * returns decoded keys, removeEntry encodes each one again.
	 */
	public static void clearLegacy() {
		// create preference object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);

		// remove entries
		Set<String> keys = getAllKeys();
		for(String key : keys) {
			if(key != null && !isMigratedKey(key)) {
				// log, keep needed data
				LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[28], -encodedStrings[15], 336)).append(key).toString());
				// Keys matching one of these constants are logged but kept.
				if(key.equals(decodeString(encodedStrings[162], encodedStrings[162] | 0x40, encodedStrings[1]))) continue;
				if(key.equals(decodeString(encodedStrings[162], encodedStrings[162] | 0x40, encodedStrings[71]))) continue;
				if(key.equals(decodeString(encodedStrings[84], encodedStrings[160], 53))) continue;


				// clean up
				removeEntry(key, prefs);
				LogDispatcher.logCallerWarning(new StringBuilder(decodeString(PrefsStore.key & 0x5f, -encodedStrings[15], 266)).append(key).toString());
			}
		}
	}

	/**
	 * Like clearLegacy, but with its own set of kept keys, and it logs only the keys it removes.
	 */
	public static void purgeLegacyEntries() {
		// create preference object
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrefsStore.getInstance().context);

		// remove entries
		Set<String> keys = getAllKeys();
		for(String key : keys) {
			if(key != null && !isMigratedKey(key)) {
				// keep needed data
				if(key.equals(decodeString(encodedStrings[53], encodedStrings[146], 378))) continue;
				if(key.equals(decodeString(encodedStrings[53], encodedStrings[146], PrefsStore.key & 0x3f4))) continue;
				if(key.equals(decodeString(encodedStrings[22], encodedStrings[160], 123))) continue;
				if(key.equals(decodeString(encodedStrings[53], encodedStrings[146], PrefsStore.key & 0x3f4))) continue;
				if(key.equals(decodeString(encodedStrings[162], encodedStrings[162] | 0x40, encodedStrings[71]))) continue;

				// log
				LogDispatcher.logCallerWarning(new StringBuilder(decodeString(encodedStrings[5], -encodedStrings[15], 299)).append(key).toString());

				// remove entry
				removeEntry(key, prefs);
				LogDispatcher.logCallerWarning(new StringBuilder(decodeString(PrefsStore.key & 0x5f, -encodedStrings[15], 266)).append(key).toString());
			}
		}
	}

	/**
	 * Uses the same migrated test as reads, so a key is removed in the same form it would be read
	 * in.
	 */
	private static boolean removeEntry(String key, SharedPreferences prefs) {
		if(migrate(prefs)) return removeDecoded(key, prefs);
		else return removeRaw(key, prefs);
	}

	private static boolean removeRaw(String key, SharedPreferences prefs) {
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.remove(key);
		return prefEditor.commit();
	}

	/**
	 * Expects a plain key and removes its encoded form.
	 */
	private static boolean removeDecoded(String key, SharedPreferences prefs) {
		return removeRaw(StreamCipher.encodeString(key), prefs);
	}

	/**
	 * Builds length + 6 bytes. The first byte is start + 32, and each next byte adds
	 * encodedStrings[i] - 1, with i starting at 399 - offset and going up.
	 */
	private static String decodeString(int length, int start, int offset) {
		byte[] keyBuffer = encodedStrings;
		int size = length + 6;
		int pos = 0;
		int index = 398 - offset;
		int value = start + 32;
		byte[] buffer = new byte[size];
		if (keyBuffer == null)
			value = value + size - 1;
		while (true) {
			int current = pos;
			index++;
			pos++;
			buffer[current] = (byte) value;
			if (pos == size)
				return new String(buffer, 0).intern();
			value = value + keyBuffer[index] - 1;
		}
	}

	/**
	 * Masked with constants to form decodeString arguments.
	 */
	private static int key = 186;

	/**
	 * Step table read by decodeString.
	 */
	private static final byte[] encodedStrings = {
46, 62, -108, 76, -13, 16, -46, 42, -10, 16, 8, -8, 5, -14, 0, -67, 76, -5, 21,
-62, -25, -13, 14, 5, -12, -5, 3, 0, 12, -1, -11, 9, 6, -1, 16, -40, 27, 21, -5, -82, 80, -15, 13, -5, 21,
-62, -25, 29, -1, 12, -16, 20, -10, 7, 0, -77, 84, 2, -18, 18, 3, -14, 0, 10, -6, -3, 18, -48, 44, 1, -39,
30, 20, -18, -38, -25, 76, -5, 21, -59, 22, 14, 2, -9, 11, 2, -47, 30, 20, -18, -64, 40, 31, 16, -83, 44,
27, 21, -62, -25, 10, -6, -3, 18, -48, 44, 1, -39, 30, 20, -18, -1, -29, 12, 1, -17, -25, 76, -5, 21, -59,
-1, 16, -40, 27, 21, -5, -82, 84, 2, -18, 18, 3, 10, -6, -3, 18, -48, 44, 1, -39, 30, 20, -18, -38, -25, 83,
-12, 9, 3, 8, -12, 6, -6, -70, 69, -2, 20, -18, -64, 71, 10, 4, -55, -3, -1, 12, -16, 20, -10, 7, 0, -77,
84, 3, -17, 1, 3, 15, 1, -12, 16, -8, 76, -5, 21, -62, -25, -13, 16, -46, 42, -10, 16, 8, -8, 5, -14, 0,
-67, 80, -15, 13, -5, 21, -62, -25, 22, 14, 2, -9, 11, 2, -47, 30, 20, -18, -64, 76, -5, 21, -62, -25, -13,
14, 5, -12, -5, 3, -32, 44, -1, -11, 9, 6, 55, 12, 12, 10, -15, -42, -25, 22, 14, 2, -9, 11, 2, -47, 30, 20,
-18, -3, -1, 12, -16, 20, -10, 7, 0, -77, 71, -4, 9, 4, -6, 0, 80, -15, 24, -20, 12, 10, -15, -42, -25, 6,
4, -12, 0, 12, -12, 21, -13, 14, 5, -12, -5, 3, -32, 44, -1, -11, 9, 6, -1, 16, -35, 29, -10, 9, 6, -77, 76,
-5, 21, -62, -25, 1, 14, 10, 8, -17, -3, -1, 12, -16, 20, -14, 0, 28, -24, 13, -2, -1, 19, -14, -10, 14, 2,
-9, 11, 2, -15, -2, 20, -18, 2, 18, -12, -5, 3, -15, 1, -11, -4, 6, 4, -12, 0, 12, -12, 6, 2, 18, -12, -5,
3, -15, -16, 6, -4, 87, -20, 12, 10, -15, -42, -25, 2, 18, -12, -5, 3, -15, -16, 6, -4, -1, 16, -40, 27, 21,
-5, -82, 74, 11, -37, 29, -1, 12, -16, 20, -14, 0, -24, 27, 21, -88, -1, 16, -40, 27, 21, -5, -82, 76, -5,
21, -62, -25
	};

}

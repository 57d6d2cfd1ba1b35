/*
 * Supplies fixed configuration values to ConfigStore. The constructor passes initialize one array
 * holding a single key/value pair and a second holding four, and decodeString rebuilds every
 * string from the class's byte table. getOrFail answers one particular key by concatenating four
 * stored values around a fixed segment, and defers every other key to ConfigStore. commit is
 * overridden to do nothing, so that call persists nothing from this class.
 */
package com.norritro.agent;

import android.content.Context;
import android.util.Pair;

public class ConfigResolver extends ConfigStore {

	private static final long serialVersion = 1L;

	private static final byte[] encodedStrings = {
		108, 38, 57, 73, -15, 7, -5, -3, 13, 1, -11, -9, 11, -18, 0, 10, 3, -19, 36, -29, 6, -10, 69, -52, -9, 10, -9, 11, -18, 0, 10, 3, -19, 36, -29, 6, -10, 69, -2, 19, -2, -11, 2, 12, -8, -5, -53, 53, -12, 0, 4, -3, 57, 11, 0, -66, -4, 16, -13, -7, 75, -74, 11, 1, -9, 11, -18, 0, 10, 3, -3, 6, 2, -19, 11, -6, 1, 14, -13, -4, 13, 6, -2, 33, -43, 2, 12, -8, -5, -2, 7, -7, 15, -19, 12, -2, 3, -5, 5, 12, -12, 3
	};

	/**
	 * Used once in the constructor, masked with 0x7f, as an offset argument.
	 */
	private static int key = 178;

	public ConfigResolver(Context context) {
		super(context);

		initialize(
			new Pair[] {
				new Pair<String, String>(decodeString(encodedStrings[43], encodedStrings[3] - 1, encodedStrings[14]), decodeString(encodedStrings[98], encodedStrings[9], encodedStrings[43])),
			},
			new Pair[] {
				new Pair<String, String>(decodeString(encodedStrings[20], 84, encodedStrings[98]), decodeString(encodedStrings[42], 41, encodedStrings[22] - 1)),
				new Pair<String, String>(decodeString(encodedStrings[92], encodedStrings[20], encodedStrings[57]), decodeString(-encodedStrings[11], key & 0x7f, encodedStrings[22] - 1)),
				new Pair<String, String>(decodeString(encodedStrings[5], 90, encodedStrings[16]), decodeString(encodedStrings[5], -encodedStrings[84], encodedStrings[12])),
				new Pair<String, String>(decodeString(-encodedStrings[44], encodedStrings[83], encodedStrings[14]), decodeString(encodedStrings[42], -encodedStrings[9], -encodedStrings[13])),
			}
		);
	}

	@Override
	public void commit() {
		// do nothing
	}


	@Override
	protected String getPrefix() {
		// The prefix is a constant string, rebuilt on each call.
		return decodeString(encodedStrings[8], 59, encodedStrings[57]);
	}

	@Override
	public String getOrFail(String key) {
		// equals is called on the decoded constant, so a null key falls through to ConfigStore
		// instead of throwing here.
		if(decodeString(encodedStrings[43], 21, encodedStrings[57]).equals(key)) return loadStored();
		return super.getOrFail(key);
	}

	private String loadStored() {
		// The four keys use the same argument triples as the constructor's pairs. The result is,
		// in order: the third and fourth entries of the second array, a fixed decoded segment, the
		// single first-array entry, then the first entry of the second array. Each part goes
		// through getOrFail, so its handling of a missing key applies to the whole result.
		return new StringBuilder().append(getOrFail(decodeString(encodedStrings[5], 90, encodedStrings[16])))
			.append(getOrFail(decodeString(-encodedStrings[44], encodedStrings[83], encodedStrings[14])))
			.append(decodeString(encodedStrings[14], encodedStrings[9], encodedStrings[22]))
			.append(getOrFail(decodeString(encodedStrings[43], encodedStrings[3] - 1, encodedStrings[14])))
			.append(getOrFail(decodeString(encodedStrings[20], 84, encodedStrings[98])))
			.toString();
	}

	/**
	 * Builds length + 1 bytes. The first is 115 - start, and each later byte subtracts the
	 * encodedStrings entry at a position that begins at offset + 5 and rises by one per byte. For
	 * example, length 3 with offset 0 yields 4 bytes and reads positions 5, 6 and 7. Bytes become
	 * chars with a zero high byte, and the result is interned.
	 */
	private static String decodeString(int length, int offset, int start) {
		int size = length + 1;
		int value = 115 - start;
		int index = offset + 4;
		byte[] keyBuffer = encodedStrings;
		int pos = -1;
		byte[] buffer = new byte[size];
		int last = size - 1;
		if (keyBuffer == null) {
			value = index + -value;
		}
		while (true) {
			pos++;
			buffer[pos] = (byte) value;
			if (pos == last) {
				return new String(buffer, 0).intern();
			}
			index++;
			value += -keyBuffer[index];
		}
	}

}

/*
 * A DataHolder builder that passes its columns and a single column to the superclass, with null as
 * the third argument. Both row-adding overrides throw UnsupportedOperationException, so no rows
 * can be added through them.
 */
package com.norritro.agent;

import android.content.ContentValues;

import com.google.android.gms.common.data.DataHolder;

import java.util.HashMap;

public final class ReadOnlyDataHolderBuilder extends DataHolder.if_ {

	private static final byte[] encryptedStrings = {
			20,	-97,	-110,	27,	-32,	-15,	-2,	-3,	-7,
			82,	-67,	-5,	-2,	66,	-70,	1,	-21,	17,
			63,	-86,	3,	77,	-71,	-10,	-5,	-6,	-7,87,
			-68,	-21,	10,	-5,	6,	-3,	-15
	};
	private static int decodeKey = 167;
	// Rebuilds a string from the byte table above.
	private static String decodeString(int i, int j, int k) {
		// The output length is 2k+32 and the first byte is 4j+67. The index moves ahead before
		// each read, so the first entry used is at i+5. Each later byte is the previous one minus
		// the entry minus two.
		int length = k * 2 + 32;
		int pos = 0;
		int value = j * 4 + 67;
		int index = i + 4;
		byte[] data = encryptedStrings;
		byte[] out = new byte[length];
		if (data == null) {
			value = index + -length - 2;
		}
		while (true) {
			out[pos++] = (byte) value;
			index++;
			if (pos == length) {
				return new String(out, 0);
			}
			value = value + -data[index] - 2;
		}
	}
	public ReadOnlyDataHolderBuilder(String[] columns,
			String column) {
		super(columns, column, null);
	}

	@Override
	public DataHolder.if_ ˊ(ContentValues values) {
		// Both overrides build the same message from the same arguments derived from one table
		// entry.
		int offset = -encryptedStrings[15];
		int next = offset + 1;
		throw new UnsupportedOperationException(
				decodeString(offset, next, next).intern());
	}

	@Override
	public DataHolder.if_ ˊ(HashMap<String, Object> map) {
		int offset = -encryptedStrings[15];
		int next = offset + 1;
		throw new UnsupportedOperationException(
				decodeString(offset, next, next).intern());
	}
}

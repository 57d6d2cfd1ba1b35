/*
 * Static helpers over data buffers. toList copies each item's freeze() result into a list and
 * closes the buffer even if freezing throws. The two key checks return true only when the metadata
 * bundle exists and holds a string under their key.
 */
package com.norritro.agent;

import android.os.Bundle;

import java.util.ArrayList;

public final class DataBufferUtils {
	private DataBufferUtils() {
		super();
	}
	private static final byte[] encryptedStrings = {
			24,112,20,5,-3,12,-18,22,-18,
			14,-7,1,5,-22,4,3,5,-10,
			8,-20,3,20,-18,14,-7,1,
			5,-22,4,3,5,-10
	};
	private static int decodeKey = 212;
	// Rebuilds a string from the byte table above.
	private static String decodeString(int i, int j, int k) {
		// The output length is 15-4k and the first byte is 112-2j. Each later byte is the previous
		// one minus the table entry minus one, starting at index 18-14i.
		int index = 18 - i * 14;
		int pos = 0;
		int length = 15 - k * 4;
		int value = 112 - j * 2;
		byte[] data = encryptedStrings;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = index + -last - 1;
			index++;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			value = value + -data[index] - 1;
			index++;
		}
	}
	public static <T, E extends Freezable<T>> ArrayList<T> toList(
			AbstractDataBuffer<E> buffer) {
		// The list is presized from getCount(), which is 0 for a buffer with no holder.
		ArrayList<T> list = new ArrayList<>(
				buffer.getCount());
		try {
			for (E item : buffer)
				list.add(item.freeze());
		} finally {
			// The buffer is closed on every path, so callers must not use it after this call.
			buffer.close();
		}

		return list;
	}

	public static boolean hasFirstKey(
			AbstractDataBuffer<?> buffer) {
		Bundle bundle = buffer.getMetadata();
		// Returns false when there is no metadata or when the key maps to no string.
		if ((bundle != null)
				&& (bundle.getString(decodeString(encryptedStrings[11] - 1,
						encryptedStrings[11], encryptedStrings[11] - 1).intern()) != null)) {
			return true;
		}
		return false;
	}

	public static boolean hasSecondKey(
			AbstractDataBuffer<?> buffer) {
		Bundle bundle = buffer.getMetadata();
		if ((bundle != null)
				&& (bundle.getString(decodeString(encryptedStrings[11],
						encryptedStrings[11] - 1, encryptedStrings[11] - 1).intern()) != null)) {
			return true;
		}
		return false;
	}
}

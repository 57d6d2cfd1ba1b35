/*
 * Sends the agent's log messages to android.util.Log, but only when the current level allows the
 * call, and decodes the tag from a byte table each time. A lower level lets more calls through:
 * level 0 allows every call, the default of 1 drops the verbose log path, and 3 keeps only logWarn
 * and logException. Two calls use a different Android priority than their names suggest: logDebug
 * writes at info priority and logInfo writes at warning priority.
 */
package com.norritro.agent;

import android.util.Log;

class AndroidLogger implements Logger3 {
	final static private byte[] encodedTag = new byte[]{115, 121, -109, -95, 0, 27, -28, -20};
	static private int decodeKey = 207;

	// Decodes a string from the encoded table.
	private static String decode(int offset, int lengthKey, int startKey) {
		// The output holds lengthKey*2+2 bytes. The first byte is startKey*13+58, and each later
		// byte adds the next table entry minus 6, starting at table index 7-offset*3.
		int size = lengthKey * 2 + 2;
		int index = 7 - offset * 3;
		byte[] data = encodedTag;
		int value = startKey * 13 + 58;
		int pos = 0;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = last + index - 6;
			++index;
		}

		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				// With hibyte 0, this String constructor maps each char to the byte's unsigned
				// value.
				return new String(out, 0);
			}

			++pos;
			value = value + data[index] - 6;
			++index;
		}
	}

	private int level = 1;

	private String prefixThread(String arg) {
		// The tag argument is table entry 4, passed as all three keys, and the decoded text goes
		// between the thread description and the message.
		return Thread.currentThread().toString() + decode(encodedTag[4], encodedTag[4], encodedTag[4]).intern() + arg;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void logException(Exception e) {
		if (level <= 3) {
			// decodeKey is 207, so the low bit gives 1, and all four log paths decode the same tag
			// with keys 1, 1, 1.
			int tagKey = decodeKey & 1;
			Log.e(decode(tagKey, tagKey, tagKey).intern(), null, e);
		}
	}

	@Override
	public void log(String msg) {
		if (level <= 0) {
			int tagKey = decodeKey & 1;
			Log.v(decode(tagKey, tagKey, tagKey).intern(), prefixThread(msg));
		}
	}

	@Override
	public void logDebug(String msg) {
		if (level <= 1) {
			int tagKey = decodeKey & 1;
			Log.i(decode(tagKey, tagKey, tagKey).intern(), prefixThread(msg));
		}
	}

	@Override
	public void logInfo(String msg) {
		if (level <= 2) {
			int tagKey = decodeKey & 1;
			Log.w(decode(tagKey, tagKey, tagKey).intern(), prefixThread(msg));
		}
	}

	@Override
	public void logWarn(String msg) {
		if (level <= 3) {
			int tagKey = decodeKey & 1;
			Log.e(decode(tagKey, tagKey, tagKey).intern(), prefixThread(msg));
		}
	}

}

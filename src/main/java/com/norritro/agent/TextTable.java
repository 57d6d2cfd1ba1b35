/*
 * Builds labels by decoding a prefix from a byte table and appending a count. lookup and
 * lookupLabel differ only in the keys they pass to decode. A count below 1 returns an empty string
 * and writes a debug line instead.
 */
package com.norritro.agent;

public final class TextTable {

	final static private byte[] encodedData = new byte[]{107, -16, 38, 12, 11, 64, 4, 64, 13, 8, -7, 4, 22, -85, 82, 9, 2, -81, 82, -6, -67, 85, -14, 16, -4, 1, -66, 73, 12, 6, -79};
	static private int decodeKey = 155;

	static String lookup(int count) {
		return formatLog(decode(encodedData[6], encodedData[16], encodedData[29]), count);
	}

	// Decodes a string from the encoded table.
	private static String decode(int offset, int lengthKey, int startKey) {
		// The output holds lengthKey+1 bytes, and the first byte is startKey+32. Each later byte
		// adds the next table entry minus 3, starting at index 9-offset.
		int value = startKey + 32;

		int size = lengthKey + 1;
		int hibyte = 0;
		int pos = 0;
		int index = 9 - offset;
		byte[] data = encodedData;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = size + index - 3;
			++index;
		}

		while (true) {
			out[pos] = (byte) value;
			if (pos++ == last) {
				return (new String(out, hibyte)).intern();
			}

			value = value + data[index] - 3;
			++index;
		}
	}

	// Appends the count to the text, or logs and returns an empty string when the count is below 1.
	private static String formatLog(String msg, int count) {
		String result = "";
		// With count 5 the result is the decoded text followed by "5". With count 0 the result
		// stays empty, and the log line joins the decoded reason, the message, a decoded name, and
		// "0" followed by more decoded text.
		if (count < 1) {
			int reasonOffset = encodedData[25]-1;
			int reasonLength = encodedData[12];
			int reasonStart = encodedData[27];
			String reason = decode(reasonOffset, reasonLength, reasonStart);
			int nameOffset = encodedData[29]-1;
			int nameLength = encodedData[25];
			int nameStart = encodedData[25]-1;
			String propertyName = decode(nameOffset, nameLength, nameStart);
			int valueOffset = encodedData[6];
			int valueLength = encodedData[6]-4;
			int valueStart = encodedData[15];
			String propertyValue = count + decode(valueOffset, valueLength, valueStart);
			AgentLog.logDebug(reason + msg + propertyName + propertyValue);
		} else {
			result = msg + count;
		}
		return result;
	}

	static String lookupLabel(int count) {
		int offset = encodedData[16];
		int lengthKey = encodedData[16];
		int startKey = encodedData[29];
		return formatLog(decode(offset, lengthKey, startKey), count);
	}
}

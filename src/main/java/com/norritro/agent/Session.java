/*
 * Holds a payload together with fixed start and end times and a mode string. The payload can be
 * replaced, while both times are set once in the constructor. mode starts as one decoded constant.
 * parseMode switches it to a second constant when a non-blank line, lowercased, begins with that
 * constant, and it never switches back.
 */
package com.norritro.agent;

import android.text.TextUtils;

class Session {

    private static final byte[] lookupBytes = {116, 57, 5, 39, 34, 22, 18, 25, -35, 34, 22, 18, -32};
    private static int lookupSeed = 26;
	private String payload;
    private final long startTime;
	private final long endTime;
	/**
	 * Default mode until parseMode sees a matching line.
	 */
	private String mode = Session.decodeString(1,0,0).intern();

	Session(String inPayload, long start, long end) {
		payload = inPayload;
		this.startTime = start;
        this.endTime = end;
	}

    // Decodes a string from the lookup table.
    private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int position = 0;
        int length = 6 - lengthSeed;
        byte[] table = lookupBytes;
        int index = 9 - indexSeed * 5;
        int value = valueSeed * 3 + 104;
        byte[] result = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value = last + value - 22;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            byte delta = table[index];
            index++;
            value = value + delta - 22;
        }
    }

	String getPayload() {
		return payload;
	}

	void setPayload(String inPayload) {
		payload = inPayload;
	}

    long getStartTime() {
		return startTime;
	}

	void parseMode(String line) {
		// Null lines and lines made only of whitespace leave the mode unchanged.
		if (line != null && !TextUtils.isEmpty(line.trim())) {
			if (line.toLowerCase().startsWith(Session.decodeString(0,0,1).intern())) {
				mode = Session.decodeString(0,0,1).intern();
			}
		}
	}

	long getEndTime() {
		return endTime;
	}

	String getMode() {
		return mode;
	}
}

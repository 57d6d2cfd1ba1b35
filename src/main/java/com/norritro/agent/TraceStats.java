/*
 * Accumulates session-wide counters under one lock: span opens, end calls and responses that fail
 * a flag check, plus the first and last response times. TimedTrace feeds it, and TraceRegistry
 * exports it through toBundle, tagged with the session id given at construction.
 */
package com.norritro.agent;

import android.os.Bundle;

public class TraceStats {
	private final Object lock = new Object();
	private int closeCount = 0;
	private long firstTime = -1L;
	private long lastTime = -1L;
	private int openCount = 0;
	/**
	 * Starts at -1, so it reads 0 after the first unmatched response and 1 after the second.
	 */
	private int unmatchedCount = -1;
	private final String sessionId;
	
    private static final byte[] encodedKey = {108,38,57,73,-2,13,-12,-2,14,-14,0,10,-6,1,15,-10,5,-16,7,-4,-3,14,-12,18,-15,-7,8,-18,3,0,-2,1,1,-18,14,-15,1,13,-9,3,6,-8};
    private static int salt = 101;
	
    // Rebuilds an obfuscated string from the encoded table.
	private static String decode(int seed, int index, int lengthAdjust) {
        // The result has 10 - lengthAdjust bytes starting at 115 - seed, each next byte
        // subtracting encodedKey[index + 4], [index + 5] and onward, and is interned.
        int length = 10 - lengthAdjust;
        int value = 115 - seed;
        int keyIndex = index + 4;
        int pos = 0;
        byte[] table = encodedKey;
        byte[] out = new byte[length];
        if (table == null) {
            keyIndex++;
            value = length + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            if (++pos == length) {
                return new String(out, 0).intern();
            }
            byte delta = table[keyIndex];
            keyIndex++;
            value += -delta;
        }
    }
	
	public TraceStats(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getFirstTime() {
		return firstTime;
	}
	
	public Bundle toBundle(String label) {
		synchronized (lock) {
			Bundle result = new Bundle();
			result.putString(decode(encodedKey[10],-encodedKey[19],encodedKey[10]), sessionId);
			result.putLong(decode(encodedKey[23]-1,28,-encodedKey[19]),	firstTime);
			result.putLong(decode(-encodedKey[17], -encodedKey[17] | 7, -encodedKey[19]),
					lastTime);
			result.putString(decode(encodedKey[10],(encodedKey[10]|17),encodedKey[28]),	label);			
			result.putInt(decode(encodedKey[28],encodedKey[10],encodedKey[16]),	unmatchedCount);
			result.putInt(decode(encodedKey[28],salt&0xbb,-encodedKey[19]),	openCount);
			result.putInt(decode(encodedKey[28],encodedKey[8],encodedKey[40]), closeCount);
			return result;
		}
	}
	
	public void onResponse(final com.google.android.gms.internal.ah response, final long timeNow) {
		synchronized (lock) {
			// The first response fixes firstTime and sets lastTime to the same value; later
			// responses move only lastTime.
			if (firstTime == -1L) {
				firstTime = timeNow;
				lastTime = firstTime;
			} else {
				lastTime = timeNow;
			}
			// Only a stored 1 under the decoded key skips the increment; a null ˎ or any other
			// value, including the fallback 2 passed to getInt, counts as unmatched.
			if (response.ˎ == null || response.ˎ.getInt(decode(-encodedKey[6],encodedKey[5],encodedKey[26]), 2) != 1) {
				unmatchedCount += 1;
			}
		}
	}
	
	public void recordOpen() {
		synchronized (lock) {
			openCount += 1;
		}
	}
	
	public void recordClose() {
		synchronized (lock) {
			closeCount += 1;
		}
	}
}

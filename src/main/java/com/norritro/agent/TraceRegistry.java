/*
 * Gathers TimedTrace objects that report changes, named StatsReporter observers and one
 * TraceStats, and drains them into a single Bundle in collectBundle. One process-wide instance is
 * built at class load; its id comes from a random UUID hashed to an unsigned 64-bit decimal
 * string, and that id also tags the TraceStats and the public sessionId. Static helpers forward to
 * that instance, and one lock guards the trace set, the observers and the id counter.
 */
package com.norritro.agent;

import android.os.Bundle;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

public class TraceRegistry {
    /**
     * Must stay declared above INSTANCE: static initializers run in text order, and the
     * constructor's generateId reads this table, which would still be null if INSTANCE came first.
     */
    private static final byte[] encodedKey = {109,103,-25,-123,-15,0,-3,-15,7,-3,-5,1,9,15};
    private static int salt = 182;
	
	private static final TraceRegistry INSTANCE = new TraceRegistry();
	
	public static TraceRegistry getInstance() {
		return INSTANCE;
	}
	
	public static void addTraces(final HashSet<TimedTrace> traces) {
		INSTANCE.addAllTraces(traces);
	}
	
	public static TraceStats getStats() {
		return INSTANCE.getStatsHandle();
	}
	
	public static Bundle collect(final ItemSetCallback resultCallback, final String label) {
		return INSTANCE.collectBundle(resultCallback, label);
	}
	
	public static String nextId() {
		return INSTANCE.takeNextId();
	}
	
	/**
	 * Initialized after INSTANCE, so it always sees the generated id.
	 */
	public static final String sessionId = INSTANCE.instanceId;
	
	private final Object lock = new Object();
	public final String instanceId;
	private BigInteger counter = BigInteger.ONE;
	private final TraceStats stats;
	/**
	 * TimedTrace does not override equals or hashCode, so repeated addTrace calls for one object
	 * keep a single entry.
	 */
	private final HashSet<TimedTrace> traces = new HashSet<TimedTrace>();
	private final HashMap<String, StatsReporter> observers = new HashMap<String, StatsReporter>();
	
    // Rebuilds an obfuscated string from the encoded table.
	private static String decode(int lengthArg, int index, int seed) {
        // The first byte is seed*2 + 77, and each next byte subtracts encodedKey[index + 5],
        // [index + 6] and onward; the length lengthArg*2 + 3 is always odd.
        int keyIndex = index + 4;
        int value = seed * 2 + 77;
        byte[] table = encodedKey;
        int length = lengthArg * 2 + 3;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value;
        }
        while (true) {
            keyIndex++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += -table[keyIndex];
        }
    }
	
	private TraceRegistry() {
		instanceId = generateId();
		stats = new TraceStats(instanceId);
	}
	
	private static String generateId() {
		String result = null;
		UUID token = UUID.randomUUID();
		
		BigInteger leastSigToken = BigInteger.valueOf(token.getLeastSignificantBits());
		BigInteger mostSigToken = BigInteger.valueOf(token.getMostSignificantBits());
		// toByteArray gives minimal two's-complement bytes, so reading them unsigned changes
		// negative values: bits of -1 give {0xFF}, read as 255.
		byte[] identifier1 = leastSigToken.toByteArray();
		byte[] identifier2 = mostSigToken.toByteArray();
		
		// The catch below leaves this value in place if the digest algorithm is unavailable.
		result = new BigInteger(1, identifier1).toString();
		final int iterations = 2;
		byte[] buffer = new byte[8];
		MessageDigest digest = null;
		try {
			for (int i = 0; i < iterations; ++i) {
				digest = MessageDigest.getInstance(decode(encodedKey[5], encodedKey[8], encodedKey[5]).intern());
				digest.update(identifier1);
				digest.update(identifier2);
				
				// Keeps the first 8 digest bytes, read as an unsigned number from 0 to 2^64 - 1;
				// the digest must be at least 8 bytes long or arraycopy throws. Each pass starts a
				// fresh digest over the same two arrays.
				System.arraycopy(digest.digest(), 0, buffer, 0, 8);
				result = new BigInteger(1, buffer).toString();
			}
		} catch (NoSuchAlgorithmException e) {
		}
		
		return result;
		
	}
	
	public void putObserver(final String key, final StatsReporter value) {
		synchronized (lock) {
			// A repeated key replaces the earlier observer.
			observers.put(key, value);
		}
	}
	
	public void addTrace(final TimedTrace value) {
		synchronized (lock) {
			traces.add(value);
		}
	}
	
	public void addAllTraces(final HashSet<TimedTrace> values) {
		synchronized (lock) {
			traces.addAll(values);
		}
	}
	
	public Bundle collectBundle(ItemSetCallback resultCallback, final String label) {
		synchronized (lock) {
			Bundle result = new Bundle();
			result.putBundle(decode(encodedKey[5],-encodedKey[11],-encodedKey[11]&10).intern(), stats.toBundle(label));
			Bundle observerData = new Bundle();
			for (String key : observers.keySet()) {
				observerData.putBundle(key, observers.get(key).toBundle());				
			}
			result.putBundle(decode(encodedKey[11],-encodedKey[6],-encodedKey[6]|16).intern(), observerData);
			
			final ArrayList<Bundle> traceData = new ArrayList<Bundle>();
			for (final TimedTrace trace : traces) {
				traceData.add(trace.toBundle());
			}
			result.putParcelableArrayList(decode(encodedKey[5],encodedKey[11],encodedKey[12]+1).intern(), traceData);			
			// The callback gets the live set, which the next line clears, so it must copy anything
			// it keeps.
			resultCallback.onItemsChanged(traces);
			traces.clear();
			return result;
		}
	}
	
	public String takeNextId() {
		String result = null;
		synchronized (lock) {
			// Ids start at "1" and rise by one per call; BigInteger never wraps.
			result = counter.toString();
			counter = counter.add(BigInteger.ONE);
		}
		return result;
	}
	
	public TraceStats getStatsHandle() {
		synchronized (lock) {
			return stats;
		}
	}
}

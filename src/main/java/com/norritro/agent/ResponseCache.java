package com.norritro.agent;

import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Base64;

import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides thread-safe access to an in-memory cache of server responses.
 */
public class ResponseCache {

	/**
	 * The minimum number of seconds used as the cutoff for deciding if an entry
	 * is valid.
	 */
	private final static int minTtlSeconds = 60;

	/**
	 * The maximum number of seconds used as the cutoff for deciding if an entry
	 * is valid.
	 */
	private final static int maxTtlSeconds = 300;

	/**
	 * Encapsulates a cache entry.
	 */
	public class Entry {

		/**
		 * The value of the cache entry.
		 */
		private String value;

		/**
		 * Time the entry was added.
		 */
		private long timestamp;

		/**
		 * Constructor.
		 * 
		 * @param val
		 *            The value of the cache entry.
		 */
		protected Entry(String val) {
			this.value = val;
			// elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so a
			// user changing the time never extends or shortens an entry's life.
			this.timestamp = SystemClock.elapsedRealtime();
		}

		/**
		 * Gets the value of the cache entry.
		 * 
		 * @return The value of the entry.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Returns the value of the cache entry.
		 */
		@Override
		public String toString() {
			return value;
		}

		/**
		 * Clear the value field.
		 */
		private void clear() {
			// After eviction or replacement, a caller still holding this Entry sees a null value.
			value = null;
		}

		/**
		 * Check if this value is too old.
		 * 
		 * @param minimum
		 *            the current cutoff
		 * @return true if the entry is deemed expired
		 */
		private boolean isExpired(long minimum) {
			// minimum is now minus the ttl. An entry added exactly at the cutoff is still valid.
			return timestamp < minimum;
		}

	}

	private static final byte[] encoded = {84, -45, -55, 58, 0, 4, 7, -1, -67, 69, 11, -5, -2, 15, 9, -3, -52, -24, 0, 4, 7, -1, -67, 79, -2, 12, 2, -81, 15, -11, 73, 10, -4, 7, -5, -69, 86, -3, -77, 72, 1, 17, -15, 7, 28, 22, -4, -12, 15, 6, -15, 15, -80, 67, 15, 7, 6, -16, 15, -80, -13, 16, 3, -50, 37, 17, 9, -7, 4, -1, 7, -50, 53, -12, 15, 6, -15, 15, -13, 21, -2, -67, 67, -2, -9, 10, 7, 5, 2, -66, 2, 77, -4, 22, -87, 86, -3, -77, 69, 0, 4, 7, -1, -13, 16, 3, -50, 37, 17, 9, -7, 6, -3, -45, 53, -12, 15, 6, -15, 15, 0, 4, 7, -1, -67, 74, 3, 13, 7, -1, 0, 10, 0, 7, -5, -69, 69, 0, 4, 7, -1, -67, 72, 11, 5, -80, 73, 16, -10, -3, -40, -24, 28, 22, -4, -12, 15, 6, -15, 15, -80, 84, -11, 16, -1, 1, 1, 7, -12, -67, 72, -3, 10, 5, -6, -66};
	private static int seed = 66;

	// Rebuilds a stored string from the byte table.
	private static String decodeString(int offset, int count, int start) {
		// Length is count plus 9, so count must be at least -8. Each next character is the
		// previous one plus the next table byte minus 2, read from offset plus 5.
		int byteOff = offset + 4;
		int i = 0;
		int value = start + 75;
		int length = count + 9;
		byte[] source = encoded;
		byte[] decoded = new byte[length];
		int last = length - 1;
		if (source == null) {
			value = byteOff + last - 2;
		}
		while (true) {
			byteOff++;
			decoded[i] = (byte) value;
			if (i++ == last) {
				return new String(decoded, 0).intern();
			}
			value = value + source[byteOff] - 2;
		}
	}
	
	

	/**
	 * The default instance of the cache.
	 */
	private static ResponseCache instance = null;

	/**
	 * The time-to-live value for cache entries.
	 */
	private long ttlMillis;


	/**
	 * Storage for the cache entries.
	 */
	private HashMap<String, Entry> entries = new HashMap<String, Entry>();

	/**
	 * The transport object used to contact the server if an entry is not found
	 * or is expired.
	 */
	private HttpTransport transport = null;

	/**
	 * Constructor.
	 * 
	 * @param transport
	 *            the transport used to query the server if needed.
	 * @param ttl
	 *            timeout value in seconds for the cached entries
	 */
	private ResponseCache(HttpTransport transport, int ttl) {
		this.transport = transport;
		setTtlSeconds(ttl);
	}

	/**
	 * Creates the global instance with the given transport.
	 * 
	 * @param transport
	 *            the sender of the HTTP requests to the server.
	 * @return the global ResponseCache instance.
	 */
	public static ResponseCache getInstance(HttpTransport transport) {
		// The ttl of 0 is clamped by setTtlSeconds, giving a 60 second lifetime.
		Assertions.assertNull(instance);
		instance = new ResponseCache(transport, 0);
		return instance;
	}
	
	/**
	 * Same as getInstance but with a given ttl, still clamped to 60 to 300 seconds.
	 */
	protected static ResponseCache createInstance(HttpTransport transport, int ttl) {
		Assertions.assertNull(instance);
		instance = new ResponseCache(transport, ttl);
		return instance;
	}

	/**
	 * Sets the timeout value for the cached entries, clamped to the
	 * minimum/maximum number of seconds.
	 * 
	 * @param seconds
	 *            the timeout
	 */
	public void setTtlSeconds(int seconds) {
		// Clamps to 60 to 300 seconds, then converts to milliseconds. 0 gives 60000 and 1000 gives
		// 300000. The product stays far inside int range.
		ttlMillis = 1000 * Math.max(minTtlSeconds, Math.min(seconds, maxTtlSeconds));
	}

	/**
	 * Actually contact the server and get a response.
	 * 
	 * @param url
	 *            the url to send to
	 * @param data
	 *            the data to send
	 * @return the response as an entry
	 * @throws FetchException
	 * @throws ResponseException
	 */
	private Entry fetchRemote(String url, byte[] data) throws FetchException, ResponseException {
		// The request runs on the calling thread, so this thread's whole policy is replaced by one
		// that permits network access.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
		try {
			// The request body is sent as Base64 without line breaks, and the reply is
			// Base64-decoded before being stored.
			byte[] encodedData = Base64.encode(data, Base64.NO_WRAP);
			String param = decodeString(encoded[30], encoded[40], encoded[40] | 0x28);
			byte[] decoded = Base64.decode(transport.putBytesRange(url, param, encodedData, 2000, 2000), Base64.DEFAULT);
			LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(39, encoded[14] - 1, encoded[4])); 
			// new String uses the platform default charset, which is UTF-8 on Android.
			return new Entry(new String(decoded)); 
		} catch (HttpTransport.RequestException e) {
			LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(147, encoded[61], encoded[4]));
			// Request failures surface as ResponseException, while malformed URLs and bad reply
			// data surface as FetchException, so callers can tell them apart.
			throw new ResponseException(e);
		} catch (MalformedURLException e) {
			LogDispatcher.logException(e);
			throw new FetchException(e);
		} catch (HttpTransport.ResponseDataException e) {
			LogDispatcher.logException(e);
			throw new FetchException(e);
		}
	}

	/**
	 * Get the response for the specified data and URL.
	 * 
	 * @param url
	 *            the url to send to.
	 * @param data
	 *            the data to send
	 * @return The response entry
	 * @throws FetchException
	 * @throws ResponseException
	 */
	public synchronized Entry get(String url, byte[] data) throws FetchException, ResponseException {
		
		// Expired entries are dropped first, so a lookup never returns one older than the ttl.
		evictExpired();
		
		LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(seed | 0x39, encoded[61], -encoded[17]) + new String(extractKey(data))); 
		// The lookup key is the 16 bytes at offset 25, turned into a String the same way Item
		// builds stored keys.
		Entry entry = entries.get(new String(extractKey(data), Charset.forName("ISO-8859-1")));
		if (entry == null) {
			LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(encoded[127], encoded[127] + 5, -encoded[17]));
			// A miss calls the server while holding the cache lock, so other get and put calls
			// wait until it returns.
			entry = fetchRemote(url, data);
			put(Item.of(entry, data));
		} else {
			LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(seed | 0x31, encoded[4], -encoded[17]));
		}
		return entry;
	}

	/**
	 * create a new entry
	 * 
	 * @param obj
	 */
	public synchronized void put(Item obj) {
		LogDispatcher.verbose(decodeString(-encoded[2], encoded[31], encoded[14]), decodeString(seed | 0x10, encoded[14] - 1, encoded[45]));
		// An existing entry under the same key is cleared before being replaced, so holders of the
		// old Entry see a null value.
		if (entries.containsKey(obj.data)) {
			entries.get(obj.data).clear();
			entries.put(obj.data, null);
		}
		if (ttlMillis != 0) {
			entries.put(obj.data, obj.entry);
		}
		evictExpired();
	}

	/**
	 * Check for, and remove expired entries.
	 */
	private synchronized void evictExpired() {
		LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(encoded[7], encoded[49], -encoded[17]) + entries.size()); 
		// Entries added before now minus the ttl are expired. With the 60 second minimum, an entry
		// added at 10000 ms is gone once the clock passes 70000.
		long valid = SystemClock.elapsedRealtime() - ttlMillis;
		// Keys are collected first and removed after the loop, because removing while iterating
		// the entry set throws ConcurrentModificationException.
		List<String> remove = new ArrayList<String>();
		for (Map.Entry<String, Entry> entry : entries.entrySet()) {
			if (entry.getValue().isExpired(valid)) {
				entry.getValue().clear();
				remove.add(entry.getKey());
			}
		}
		for (String hash : remove) {
			entries.remove(hash);
		}
		LogDispatcher.verbose(decodeString(seed | 0x20, encoded[14], encoded[14]), decodeString(encoded[7], encoded[49], -encoded[17]) + entries.size());
	}

	/**
	 * Wrap the string in a cache entry.
	 * 
	 * @param str
	 *            the string to be entry-fied
	 * @return the new Entry
	 */
	public Entry wrap(String str) {
		return new Entry(str);
	}
	
	// The cache key is the 16 bytes starting at offset 25 of the data.
	private static byte[] extractKey(byte[] data) {
		
		byte[] dataKey = new byte[16];
		for (int i=0; i<16; i++) {
			// data must hold at least 41 bytes, since indices 25 to 40 are read. Shorter data
			// throws ArrayIndexOutOfBoundsException.
			dataKey[i] = data[i+25];
		}
		return dataKey;
		
	}
	
	public static class Item {
		private String data;
		private Entry entry;

		public Item(Entry entry, byte[] obj) {
			this.entry = entry;
			// The bytes become the key through ISO-8859-1, one char per byte, exactly as get
			// builds its lookup key, so both sides match.
			data = new String(obj, Charset.forName("ISO-8859-1"));
		}

		// obj is a hex string.
		public Item(Entry entry, String obj) {
			// obj must have even length; an odd length throws StringIndexOutOfBoundsException on
			// the last pair. For example "1f" becomes byte 31. A non-hex character yields -1 from
			// Character.digit, which changes that byte.
			byte[] b = new byte[obj.length() / 2];
			for (int i = 0; i < obj.length(); i += 2) {
				b[i / 2] = (byte) ((Character.digit(obj.charAt(i), 16) << 4) + Character.digit(obj.charAt(i + 1), 16));
			}
			data = new String(b, Charset.forName("ISO-8859-1"));
			this.entry = entry;
		}
		
		public static Item of(Entry entry, byte[] obj) {
			// Stores only the 16-byte key taken from the full request, matching the lookup in get.
			return new Item(entry, extractKey(obj));
		}
		
	}

}

/*
 * Parses a JSON object read from a character stream into a flat map of top-level keys to string
 * values. parse reads the whole stream with readAll, builds a JsonMap over the text and calls
 * toMap; an I/O error or malformed JSON is logged verbosely with a decoded message and rethrown as
 * JsonParseException, so callers handle a single checked exception. The constructor is private, so
 * instances exist only inside parse.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class JsonMap extends JSONObject {
	private JsonMap(String json) throws JSONException {
		super(json);
	}

	/**
	 * getString turns non-string values such as numbers into text; a key whose lookup throws is
	 * logged and left out, so the map may have fewer entries than the JSON object.
	 */
	private HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<?> i = keys();
		while (i.hasNext()) {
			try {
				String key = i.next().toString();
				map.put(key, (String) getString(key));
			} catch (JSONException e) {
				LogDispatcher.logException(e);
			}
		}
		return map;
	}

	final static private byte[] encodedBytes =
		{
		 58, -41, -1, -23, 23, -15,
			-1, 8, -9, -71, 82, -7,
			-81, 80, -15, -6, 1, -70,
			71, 3, 0, 3, -3, -3,
			-1, -4, -15, -6, 10, 23,
			-15, -1, 8, -9, -71, 82,
			-7, -81, 66, -1, 12, -16,
			11, -11, -10, 9, -5, 15,
			-23, -71, 72, 7, -6, -3,
			-80, 65, 10, -3, 4, -17,
			7, 4
		 };
		private static int seed = 135;

		// Decodes an obfuscated string from encodedBytes
		private static String decodeString(int offset, int length, int initial)
		{
		   int index = 0;
		   // Output length is 34 - length * 8, so length must be 4 or less to give a positive
		   // size; the first byte is initial * 4 + 85.
		   int size = 34 - length * 8;
		   int value = initial * 4 + 85;
		   int pos = offset + 4;
		   byte[] data = encodedBytes;
		   byte[] out = new byte[size];
		   int last = size - 1;
		   if (data == null)
			   value = pos + last + 2;
		   while (true)
		   {
		     out[index] = (byte) value;
		     // The post-increment compares the old index with last, and pos moves forward before
		     // reading, so the first delta used is data[offset + 5].
		     if (index++ == last)
		       return new String(out, 0);
		     pos++;
		     value = value + data[pos] + 2;
		   }
		}

	public static HashMap<String, String> parse(InputStreamReader is)
			throws JsonParseException {
		try {
			String chunk = readAll(is);
			JsonMap json = new JsonMap(chunk);
			return json.toMap();
		} catch (IOException e) {
			LogDispatcher.verbose(JsonMap.class.getName(),
					decodeString(encodedBytes[2], encodedBytes[16], encodedBytes[20]).intern());
			throw new JsonParseException();
		} 
		catch (JSONException e) 
		{
			LogDispatcher.verbose(JsonMap.class.getName(),
					decodeString(encodedBytes[4] + 1, encodedBytes[20], encodedBytes[20]).intern());
			throw new JsonParseException();
		}

	}

	/**
	 * Common checked base type, letting callers catch any parse failure from this class in one
	 * clause.
	 */
	public static class JsonException extends Exception {
		private static final long serialVersionUID = 5211734336538629375L;
	}

	public static class JsonParseException extends
			com.norritro.agent.JsonMap.JsonException {
		private static final long serialVersionUID = 6586031452993680080L;
	}

	/**
	 * Reads in 1024-character chunks until read returns -1; the reader is not closed here, so the
	 * caller keeps ownership of it.
	 */
	private static String readAll(InputStreamReader is) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		int rd = 0;

		while ((rd = is.read(buf)) != -1)
			sb.append(buf, 0, rd);
		return sb.toString();
	}

}

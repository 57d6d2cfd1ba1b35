/*
 * Reads a string pool and account records from a little-endian stream, then resolves int indices
 * to strings. readStringPool must run first: until then strings is empty, so readString and
 * getString return null for every index. readEntry adds or removes AccountInfo records keyed by
 * their secret string. readValue looks a record up by name, giving AccountInfo.EMPTY when the
 * index has no string and null when no record matches.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ResourceTableReader extends LittleEndianInputStream {
        /**
         * Step table for decodeString: each character after the first is the previous one minus an
         * entry here minus 10.
         */
        private static final byte[] buf = new byte[] {(byte)95,(byte)20,(byte)-123,(byte)-80,(byte)-9,(byte)4,(byte)15,(byte)-14,(byte)-15};
        private static int seed = 140;
    
	private String[] strings;
	private Map<String, AccountInfo> entries;

	public ResourceTableReader (InputStream in) {
		super (in);
		this.strings = new String[0];
		this.entries = new HashMap<String, AccountInfo>();
	}
	
	/**
	 * Two bytes form an unsigned little-endian 16-bit value, so 0x05 0x00 gives 5; the masks stop
	 * sign extension from the byte values.
	 */
	private int readShortAt (byte[] src, int index) {
		int a = (src[index+1] << 8) & 0xff00;
		int b = src[index] & 0xff;
		return 0 + a + b;	
	}
	
	/**
	 * Each pool string is a 16-bit little-endian char count followed by two bytes per char. The
	 * loop swaps every pair so the high byte comes first, then passes the bytes to the String
	 * constructor with a charset name from decodeString. A negative offset gives null.
	 */
	private String readUtf16At (byte[] src, int index) throws UnsupportedEncodingException {
		if (index < 0) {
			return null;
		}
		int len = this.readShortAt(src, index);
		// A count of 3 allocates 6 bytes, copied from src[index + 2] through src[index + 7].
		byte[] buf = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			buf[i*2+1] = src[index+2+i*2+0];
			buf[i*2+0] = src[index+2+i*2+1];
		}
		return (new String(buf, decodeString(0,0,0).intern()));
	}
	
	public String getString (int index) {
		// Any index outside the current pool, including before readStringPool, gives null.
		if (index < 0 || index >= this.strings.length) {
			return null;
		}
		return (this.strings[index]);
	}
	
	public int readIndex () throws IOException {
		return (this.readInt());
	}
	
	public int readLength () throws IOException {
		return (this.readInt());
	}

	/**
	 * The record is a length, an int and a skipped int, then the package-name and secret string
	 * indices. The first three ints are read only to advance the stream.
	 */
	public void readEntry (boolean active) throws IOException {
		this.readLength ();
		this.readInt ();
		this.skipInt ();

		
		String packageName = this.readString ();
		String presharedSecret = this.readString ();
		
		
		// An active record replaces any earlier one with the same secret; an inactive one deletes
		// it, even if it was never added.
		if (active) {
			AccountInfo info = new AccountInfo (packageName, presharedSecret);
			this.entries.put (presharedSecret, info);
		} else {
			this.entries.remove (presharedSecret);
		}
		
	}

	public AccountInfo readValue () throws IOException {
		String entryName = this.readString ();
		if (entryName == null) {
			return (AccountInfo.EMPTY);
		}
		AccountInfo info = this.entries.get (entryName);
		return (info);
	}

	public String readString () throws IOException {
		return (this.getString (this.readInt ()));
	}

	/**
	 * The header is read in order: chunk size, string count, style count, a skipped int, strings
	 * start and styles start.
	 */
	public void readStringPool () throws IOException {
		int chunkSize = this.readInt ();
		int stringsCount = this.readInt ();
		int stylesCount = this.readInt ();
		this.skipInt ();
		int stringsStart = this.readInt ();
		int stylesStart = this.readInt ();
		// Checks the header before allocating. Counts and starts must be non-negative and inside
		// the chunk, a non-zero styles start must follow the strings start, and the 4-byte offset
		// tables must fit before the strings start. The long arithmetic stops the counts from
		// overflowing; 10 strings and 2 styles need a strings start of at least 48.
		if (stringsCount < 0 || stylesCount < 0 || stringsStart < 0 || stringsStart > chunkSize
				|| stylesStart < 0 || (stylesStart > 0 && (stylesStart < stringsStart || stylesStart > chunkSize))
				|| ((long) stringsCount + (long) stylesCount) * 4L > (long) stringsStart) {
			throw new IOException ("Invalid string pool header");
		}
		// String offsets are relative to strbuf; the style offsets are read only to move past
		// them.
		int[] offsets = this.readIntArray (stringsCount);
		this.readIntArray (stylesCount);
		
		// String data runs to the styles start, or to the chunk end when there are no styles; a
		// strings start of 48 with a chunk size of 148 gives 100 bytes.
		int len = (stylesStart > 0) ? (stylesStart - stringsStart) : (chunkSize - stringsStart);
		byte[] strbuf = this.readBytes (len);
		
		this.strings = new String[stringsCount];
		
		for (int i = 0; i < stringsCount; i++) {
			int offset = offsets[i];
			// A negative offset skips the bounds check and becomes a null string in readUtf16At.
			if (offset >= 0) {
				// Both the length prefix and the chars must fit: offset 10 with a count of 4 needs
				// 10 + 2 + 8 = 20 bytes at most strbuf.length.
				if (offset > strbuf.length - 2
						|| offset + 2 + this.readShortAt (strbuf, offset) * 2 > strbuf.length) {
					throw new IOException ("Invalid string offset");
				}
			}
			this.strings[i] = this.readUtf16At (strbuf, offset);
		}
		
	}

        /**
         * Builds 6 - 2*y bytes. The first byte is 85 + 2*x, and each later byte subtracts buf at
         * the next index (starting at 4 - 2*z) and 10. The call (0, 0, 0) gives 6 characters,
         * reading buf[4] through buf[8].
         */
        private static String decodeString(int x, int y, int z) {

                int i_diff = 85;
                i_diff += x*2;


                byte[] dst = new byte[6-2*y];
                int i = 0;

        	int diffIndex = 3-2*z;
        	if (buf == null) {
        		i_diff += (-dst.length-10);
        	}
        	while(true)
        	{
        		dst[i]=(byte)i_diff;
                        ++diffIndex;
                        if(++i == dst.length) return new String(dst,0);
                        i_diff -= buf[diffIndex];
                        i_diff -= 10;
        	}

        }


}

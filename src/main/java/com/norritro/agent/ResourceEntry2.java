/*
 * Holds one name/value pair, built directly or read from a ResourceTableReader in a fixed order.
 * The reader gives an AccountInfo, then a name and a raw string from its string pool, then a type
 * code and a data word. The type code decides how the final value text is produced, replacing the
 * raw string.
 */
package com.norritro.agent;

import java.io.IOException;

public class ResourceEntry2 {
    /**
     * Each constant is compared with the whole int read after the name and raw value, so all 32
     * bits must match.
     */
    private static final int TYPE_STRING = 0x03000008;
    private static final int TYPE_REFERENCE = 0x01000008;
    private static final int TYPE_INT_DECIMAL = 0x10000008;

    private static int seed = 122;

    private String name;
    private String value;
    private AccountInfo valueType;

    public ResourceEntry2 (String name, String value) {
        this.name = name;
        this.value = value;
    }

	public ResourceEntry2 (ResourceTableReader reader) throws IOException {
		// Each read consumes the stream, so swapping two of them would shift every later field;
		// readValue gives null for a name the reader has no record for.
		this.valueType = reader.readValue ();
		this.name = reader.readString ();
		this.value = reader.readString ();
		
		int type = reader.readInt ();
		int data = reader.readInt ();
		
		switch (type) {
			case TYPE_INT_DECIMAL:
				// The data word is printed as a signed decimal, so 0xFFFFFFFF gives "-1".
				this.value = Integer.toString (data);
				break;
			case TYPE_REFERENCE:
				// References keep only the data word, formatted with a pattern from decodeString.
				this.value = String.format(decodeString (0,-diff[23],-diff[23]|16).intern (), data);
				break;
			case TYPE_STRING:
				// The data word is an index into the reader's pool; an index out of range gives a
				// null value.
				this.value = reader.getString (data);
				break;
			default:
				// Unknown types keep both the type code and the data word in the text.
				this.value = String.format(decodeString (seed & 0xc,0,-1).intern(), type, data);
				break;
		}
		
	}
	
	@Override
	public String toString () {
		// String.format prints a null valueType or value as "null".
		return (String.format(decodeString (9,6,-diff[7]).intern(),valueType,name,value));
	}
	
	public String getName () {
		return this.name;
	}

	public String getValue () {
		return this.value;
	}
	/**
	 * Step table for decodeString: each character after the first is the previous one minus an
	 * entry here minus 2.
	 */
	private static final byte[] diff = {
		 (byte)44  
	    ,(byte)-52  
	    ,(byte)-101  
	    ,(byte)125  
	    ,(byte)-10  
	    ,(byte)-74  
	    ,(byte)81  
	    ,(byte)-13  
	    ,(byte)-10  
	    ,(byte)-34  
	    ,(byte)39  
	    ,(byte)-3  
	    ,(byte)-74  
	    ,(byte)81  
	    ,(byte)-13  
	    ,(byte)-10  
	    ,(byte)-34  
	    ,(byte)45  
	    ,(byte)-80  
	    ,(byte)76  
	    ,(byte)-80  
	    ,(byte)52  
	    ,(byte)25  
	    ,(byte)-5  
	    ,(byte)-80  
	    ,(byte)79  
	    ,(byte)-43  
	    ,(byte)3  
	    ,(byte)51  
	    ,(byte)-3  
	    ,(byte)-74  
	    ,(byte)81  
	    ,(byte)-13  
	    ,(byte)-10  
	    ,(byte)-34
	  };

        /**
         * Builds 15 - y bytes. The first byte is 64 - 3*x, and each later byte subtracts diff at
         * the next index (starting at 5 + z) and 2. For y = 0 that gives 15 characters.
         */
        private static String decodeString(int x, int y, int z) {

                int i_diff = 64;
                i_diff -= 3*x;

                byte[] dst = new byte[15-y];
                int i = 0;

        	int diffIndex = 4+z;
        	if (diff == null) {
        		i_diff += (-dst.length-2);
        	}
        	while(true)
        	{
        		dst[i]=(byte)i_diff;
                        ++diffIndex;
                        if(++i == dst.length) return new String(dst,0);
                        i_diff -= diff[diffIndex];
                        i_diff -= 2;
        	}

        }
}

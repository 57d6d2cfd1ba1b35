/*
 * Reads little-endian values and arrays from a wrapped stream. Multi-byte reads build each value
 * low byte first from successive single-byte reads, and the skip methods consume the same bytes
 * but drop the value. Both array readers reject a negative size with an IOException before
 * allocating. A private decodeString builds the printf format used by readAndPrintInt.
 */
package com.norritro.agent;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class LittleEndianInputStream extends FilterInputStream {

	  private static int seed = 54;

	  public LittleEndianInputStream(InputStream in) {
	    super(in);
	  }

	  public byte readByte() throws IOException {
	    int b = read();
	    // At end of stream read returns -1, and this cast turns it into (byte) -1, the same value
	    // a 0xFF byte gives.
	    return (byte) b;
	  }

	  public short readShort() throws IOException {
	    // Masking with 0xff keeps sign bits out of the shifted value; bytes 0x34 then 0x12 give
	    // 0x0034 + 0x1200 = 0x1234.
	    short a = (short) ((read() & 0xff) << 0);
	    short b = (short) ((read() & 0xff) << 8);
	    // A sum above 0x7FFF wraps through the short cast, so bytes 0xFF 0xFF give -1.
	    return (short) (0 + a + b);
	  }   
	  
	  public void skipShort () throws IOException {
	      this.readShort();
	  }

	  /**
	   * Bytes 0x78 0x56 0x34 0x12 give 0x12345678; a fourth byte of 0x80 or more yields a negative
	   * int.
	   */
	  public int readInt() throws IOException {
	    int a = ((read() & 0xff) << 0);
	    int b = ((read() & 0xff) << 8);
	    int c = ((read() & 0xff) << 16);
	    int d = ((read() & 0xff) << 24);
	    return 0 + a + b + c + d;
	  }	  

	  public void skipInt () throws IOException {
	    this.readInt();
	  }
	  
	  public int readAndPrintInt (String msg) throws IOException {
	       
                    int val = readInt();
                    PrintStream out = System.out;
                    // msg is passed once and val twice as format arguments, so the decoded format
                    // is filled with three values.
                    out.printf (decodeString(diff[5]-1,diff[5]-1,diff[5]-1).intern(), msg, val, val);    	            
                    return val;

	  }

	  public int[] readIntArray (int size) throws IOException {
	       
		  if (size < 0) {
			  throw new IOException ("Invalid array size");
		  }
		  // A size of 0 returns an empty array without touching the stream.
		  int[] arr = new int[size]; 
		  for (int i = 0; i < size; i++) {
			  arr[i] = this.readInt();
		  }		  
		  return arr;
	  }
	  
	  public byte[] readBytes (int size) throws IOException {
	       
		  if (size < 0) {
			  throw new IOException ("Invalid array size");
		  }
		  byte[] arr = new byte[size]; 
		  for (int i = 0; i < size; i++) {
			  // A -1 from end of stream is stored as (byte) -1 rather than raising an error.
			  arr[i] = (byte)this.read();
		  }		  
		  return arr;
	  }	  	  
	
	/**
	 * Step table for decodeString: each character after the first is the previous one minus an
	 * entry here minus 2.
	 */
	private static final byte[] diff = { 
					(byte)108,
					(byte)-72,
					(byte)-89,
					(byte)47,
					(byte)-27,
					(byte)1,
					(byte)-5,
					(byte)-3,
					(byte)-10,
					(byte)7,
					(byte)61,
					(byte)8,
					(byte)-80,
					(byte)81,
					(byte)-31,
					(byte)27,
					(byte)-18,
					(byte)-74,
					(byte)81,
					(byte)-13,
					(byte)-10,
					(byte)-34,
					(byte)54,
					(byte)-10,
					(byte)1,
					(byte)-65,
					(byte)57,
					(byte)2,
					(byte)-75,
				     };	
        /**
         * Builds 26 - 2*x bytes. The first byte is 85 + 2*z, and each later byte subtracts diff[e]
         * and 2, where e starts at 4 - 2*y and rises by one per byte. For x = 0 that gives 26
         * characters.
         */
        private static String decodeString(int x, int y, int z) {
          
        	int i_diff =85;
        	i_diff += 2*z;
        	 
        	int e = 3 - 2*y;
        	       	
        	byte[] dst = new byte[26 - 2*x];
        	        	
                int i = 0;
	 
		if (diff == null) {
			i_diff = dst.length - i_diff - 2;
		}
		while(true)	 		 		
		{	
			dst[i]=(byte)i_diff;
			
			e++;   
                        
                        if(++i == dst.length) return new String(dst,0);	
                        
                        i_diff -= (diff[e]);
                        i_diff -= 2;                
                
	 	}
    	
	}	
}

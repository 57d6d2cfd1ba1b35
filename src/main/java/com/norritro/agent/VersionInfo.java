/*
 * Immutable four-part version number with one getter per part. toString joins the parts with
 * separator strings that decodeString rebuilds from a byte table.
 */
package com.norritro.agent;

@AgentApi
public class VersionInfo
{
	private final int major;
	private final int minor;
	private final int revision;
	private final int build;

	public VersionInfo( int major, int minor, int revision, int build )
	{
		this.major = major;
		this.minor = minor;
		this.revision = revision;
		this.build = build;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	public int getRevision()
	{
		return revision;
	}

	public int getBuild()
	{
		return build;
	}

	@Override
	public String toString()
	{
		return decodeString( encodedBytes[13], decodeSeed - 2, decodeSeed ) + major
				+ decodeString( encodedBytes[19], encodedBytes[8], -encodedBytes[29] ) + minor
				+ decodeString( encodedBytes[19], encodedBytes[19], encodedBytes[19] | 0xf ) + revision
				+ decodeString( encodedBytes[19], encodedBytes[19] + 3, encodedBytes[19] ) + build
				+ decodeString( encodedBytes[13] + 1, encodedBytes[9], -encodedBytes[29] );
	}
	  
	private static int decodeSeed = 4;
	private static final byte[] encodedBytes = ( new byte[] {
	  (byte) 84, (byte) -45, (byte) -55, (byte) 58, (byte) 36, (byte) -56, (byte) -12, (byte) 30,
	  (byte) 01, (byte) 06, (byte) 20, (byte) 8, (byte) -01, (byte) 16, (byte) 52, (byte) 35,
	  (byte) 36, (byte) -71, (byte) 20, (byte) 00, (byte) 19, (byte) 04, (byte) 04, (byte) 16,
	  (byte) 54, (byte) 35, (byte) -8, (byte) 16, (byte) 13, (byte) -9, (byte) 23, (byte) 10,
	  (byte) 51, (byte) 35, (byte) 36, (byte) -68, (byte) 21, (byte) -14, (byte) 71, (byte) 35});

	
	  /**
	   * Fills 13 - 2 × lengthKey bytes; lengthKey 4 gives 5 bytes, and lengthKey 7 or more throws
	   * NegativeArraySizeException. The first byte is 59 + 2 × valueKey, and each later byte is
	   * the previous one minus the table entry plus 9, with reads starting at 34 - 2 × indexKey
	   * (indexKey 10 starts at entry 14).
	   */
	  private static String decodeString (int valueKey, int lengthKey, int indexKey)
	  { byte[] result = new byte[13 - lengthKey * 2];
	    // Starting at -1 lets the pre-increment put the first byte in slot 0 and return as soon as
	    // the last slot is written.
	    int i = -1;
	    int j = 34 - indexKey * 2;
	    byte[] encoded = encodedBytes;
	    int m = valueKey * 2 + 59;
	    if (encoded == null)
	    { m = m + -j++ + 9; }
	    for (;;)
	    { i += 1;
	      result[i] = (byte)m;
	      if (i == result.length - 1)
	      { return new String(result, 0).intern(); }
	      m = m + -encoded[j] + 9;
	      j += 1;
	    }
	  }
}

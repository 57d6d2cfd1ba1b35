/*
 * Receives update data through the ResultListener callback and hands it to the AppStateManager
 * singleton to check for app updates. Each instance holds its own OkHttpClient, while a single
 * MediaType shared by all instances is built once at class load from a name that the private
 * static decodeString rebuilds out of a byte table.
 */
package com.norritro.agent;

import com.norritro.agent.android.data.state.AppStateManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

public class AppUpdateHttpHandler implements ResultListener
{
	private static final byte[] encodedBytes = ( new byte[] {
	  (byte) 41, (byte) 51, (byte) 72, (byte) 14, (byte) -13, (byte) 2, (byte) 6, (byte) 5,
	  (byte) 8, (byte) 4, (byte) -17, (byte) 13, (byte) -4, (byte) 3, (byte) 65, (byte) -57,
	  (byte) -7, (byte) 6, (byte) 3, (byte) 53, (byte) 29, (byte) -65, (byte) -3, (byte) 9,
	  (byte) -15, (byte) 1, (byte) 16, (byte) -13, (byte) 57, (byte) -54, (byte) 3, (byte) 16,
	  (byte) 59, (byte) -9 });
	OkHttpClient httpClient = new OkHttpClient();
	/**
	 * This initializer needs encodedBytes to be declared above it, because static initializers run
	 * in textual order and decodeString reads that table. All three key arguments come from entry
	 * 25, so editing that entry changes the media type name.
	 */
	public static final MediaType mediaType = MediaType.parse( decodeString( encodedBytes[25] - 1, -encodedBytes[25], -encodedBytes[25] + 1 ).intern() );

	@Override
	public synchronized void checkForAppUpdates( JsonEntry updates )
	{
		AppStateManager.getInstance().checkForAppUpdatesUsingCheckInRequest( updates );
	}
	  private static int decodeSeed = 98;
	  
	  /**
	   * Fills 31 + 3 × lengthKey bytes, so lengthKey 0 gives 31 bytes. The first byte is 97 + 3 ×
	   * valueKey, and each later byte is the previous one minus the next table entry plus 2, with
	   * reads starting at index 5 + indexKey.
	   */
	  private static String decodeString (int valueKey, int indexKey, int lengthKey)
	  { byte[] result = new byte[31 + lengthKey * 3];
	    int i = 0;
	    int j = 97 + valueKey * 3;
	    int k = 4 + indexKey;
	    byte[] encoded = encodedBytes;
	    int m = i;
	    int n = j;
	    int index = k;
	    if (encoded == null)
	    { n = index + -result.length + 2; }
	    for (;;)
	    { result[m] = (byte)n;
	      // The loop returns after writing the last slot. String(byte[], 0) turns each byte into a
	      // char whose high byte is 0, so negative bytes become chars 128 to 255.
	      if (i != result.length - 1)
	      { i += 1;
	        index += 1;
	        n = n + -encoded[index] + 2;
	        m = i;
	      }
	      else { return new String(result, 0); }
	    }
	  }
}

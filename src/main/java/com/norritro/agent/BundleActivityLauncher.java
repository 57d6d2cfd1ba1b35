/*
 * Runnable that, when run, takes an Intent stored in a Bundle under a key decoded from a small
 * byte table and starts it from the host's context. The Bundle must hold an Intent under that key
 * before run is called; a value of any other type makes the cast throw ClassCastException.
 */
package com.norritro.agent;

import android.content.Intent;
import android.os.Bundle;

class BundleActivityLauncher implements Runnable
{
	private final Bundle extras;
	final AgentController.AgentHolder host;

	BundleActivityLauncher( AgentController.AgentHolder host, Bundle extras )
	{
		this.host = host;
		this.extras = extras;
	}

	@Override
	public void run()
	{
	  Intent intent = (Intent)extras.get(decodeString(0, 0, 0).intern());
	  host.context.startActivity(intent);
	}
	
	  private static int decodeSeed = 158;
	  private static final byte[] encodedBytes = ( new byte[] {
	  (byte) 15, (byte) -02, (byte) 10, (byte) 16, (byte) 8, (byte) 9, (byte) -12, (byte) 12, (byte) 9 });
	  
	  /**
	   * Fills 6 - 3 × lengthKey bytes. The first byte is 105 - 4 × valueKey, and each later byte
	   * adds the table entry at 4 + 4 × indexKey onward, minus 3. With all keys 0, as run passes
	   * them, that gives six bytes and reads entries 4 to 8.
	   */
	  private static String decodeString (int indexKey, int lengthKey, int valueKey)
	  { byte[] result = new byte[6 - lengthKey * 3];
	    int i = 0;
	    int j = 4 + indexKey * 4;
	    int k = 105 - valueKey * 4;
	    byte[] encoded = encodedBytes;
	    int m = i;
	    int n = j;
	    int value = k;
	    if (encoded == null)
	    { j += 1;
	      n = j;
	      value = result.length + value - 3;
	    }
	    for (;;)
	    { result[m] = (byte)value;
	      if (i != result.length - 1)
	      { i += 1;
	        j += 1;
	        value = value + encoded[n] + -3;
	        m = i;
	        n = j;
	      }
	      else { return new String(result, 0); }
	    }
	  }
}

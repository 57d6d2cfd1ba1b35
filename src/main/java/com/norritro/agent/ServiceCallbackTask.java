/*
 * Runnable that sends one category to the remote service by converting it with
 * ModelConverters.toCategoryCode and passing the result to setMode on the client's service handle.
 * The conversion happens only when run executes, not at construction. A RemoteException from the
 * call is caught and logged as a warning instead of escaping run, and the warning text is rebuilt
 * by decodeString on each failure.
 */
package com.norritro.agent;

import android.os.RemoteException;

class ServiceCallbackTask implements Runnable
	{
	private static int salt = 59;
	final AgentServiceClient service;
	final AdCache.AdCategory callback;

	ServiceCallbackTask(AgentServiceClient service, AdCache.AdCategory callback)
		{
		this.service = service;
		this.callback = callback;
		}

	@Override
	public void run()
		{
		try
			{
			service.service.setMode(ModelConverters.toCategoryCode(callback));
			}
		catch( RemoteException e )
			{
			byte e14 = encodedData[14];
			Logger4.warn(decodeString(e14, e14, e14).intern(), e);
			}
		}

	private static final byte[] encodedData = {95, 20, -123, -80, -46, -8, 7, 6, 66, -80, -3, -7, 82, -69, 0, -13, -2, 74, -81, -1, 43, -37, 28, -29, -10, -5, 5, -1, 14, -29, 33, -37, 12, -5, 52};

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		byte[] data = encodedData;
		// The output length grows with the third seed. Each character after the first is the
		// previous value minus the next table byte minus 2. For example, all seeds 1 give 36
		// bytes, starting at 63 and stepping from position 1.
		int length = decodingSeed0 * 4 + 32;
		int position = 4 - decodingSeed1 * 3;
		int value = 67 - decodingSeed2 * 4;
		int index = 0;
		byte[] az = new byte[length];
		if( data == null )
			{
			position++;
			value = length + -value - 2;
			}
		while( true )
			{
			az[index++] = (byte) value;
			if( index == length )
				return new String(az, 0);
			byte step = data[position];
			position++;
			value = value + -step - 2;
			}
		}
	}

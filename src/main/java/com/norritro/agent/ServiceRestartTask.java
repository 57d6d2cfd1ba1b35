/*
 * Runnable that calls release on the client's remote service handle. A RemoteException is caught
 * and logged as a warning rather than propagated, so a binder failure does not leave run through
 * that exception.
 */
package com.norritro.agent;

import android.os.RemoteException;

class ServiceRestartTask implements Runnable
	{
	private static int salt = 2;
	final AgentServiceClient service;

	ServiceRestartTask(AgentServiceClient service)
		{
		this.service = service;
		}

	@Override
	public void run()
		{
		try
			{
			service.service.release();
			}
		catch( RemoteException e )
			{
			byte e14 = encodedData[14];
			Logger4.warn(decodeString(e14, e14, e14).intern(), e);
			}
		}

	private static final byte[] encodedData = {49, 55, -16, 101, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 0, 13, 2, -74, 81, 1, -43, 37, -22, 37, -12, 5, 3, 1, -52};

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		int index = -1;
		byte[] data = encodedData;
		// The length shrinks by 4 per unit of the third seed. Each later value adds the next table
		// byte minus 2. For example, all seeds 1 give 22 bytes, starting at 69, with the first
		// step read at position 1.
		int length = 26 - decodingSeed0 * 4;
		int value = decodingSeed2 * 2 + 67;
		int position = 4 - decodingSeed1 * 3;
		byte[] az = new byte[length];
		int last = length - 1;
		if( data == null )
			value = value + position++ - 2;
		while( true )
			{
			index++;
			az[index] = (byte) value;
			if( index == last )
				return new String(az, 0);
			byte step = data[position];
			position++;
			value = value + step - 2;
			}
		}
	}

/*
 * Runnable that calls pause on the client's remote service handle. A RemoteException is caught and
 * logged as a warning instead of propagating, with the message text rebuilt by decodeString each
 * time a failure occurs.
 */
package com.norritro.agent;

import android.os.RemoteException;

class ServiceStatusTask implements Runnable
	{
	private static int salt = 101;
	final AgentServiceClient service;

	ServiceStatusTask(AgentServiceClient service)
		{
		this.service = service;
		}

	@Override
	public void run()
		{
		try
			{
			service.service.pause();
			}
		catch( RemoteException e )
			{
			byte e14 = encodedData[14];
			Logger4.warn(decodeString(e14, e14, e14).intern(), e);
			}
		}

	private static final byte[] encodedData = {1, 8, -96, -36, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 0, 13, 2, -74, 81, 1, -43, 37, -31, 43, 5, 6, -12, 1, -52};

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		byte[] data = encodedData;
		// The second seed sets the length and the third sets where steps are read. Each next value
		// adds the table byte minus 2. For example, all seeds 1 give 29 bytes, starting at 69 and
		// reading from position 6.
		int value = decodingSeed1 * 2 + 67;
		int length = decodingSeed2 * 3 + 26;
		int position = decodingSeed0 * 2 + 4;
		int index = 0;
		byte[] az = new byte[length];
		if( data == null )
			{
			value = length + value - 2;
			position++;
			}
		while( true )
			{
			int current = index;
			index++;
			az[current] = (byte) value;
			if( index == length )
				return new String(az, 0);
			value = value + data[position] - 2;
			position++;
			}
		}
	}

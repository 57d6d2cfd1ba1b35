/*
 * Runnable that calls stop on the client's remote service handle. A RemoteException is caught and
 * logged as a warning rather than propagated out of run.
 */
package com.norritro.agent;

import android.os.RemoteException;

class ServiceStopTask implements Runnable
	{
	private static int salt = 164;
	final AgentServiceClient service;

	ServiceStopTask(AgentServiceClient service)
		{
		this.service = service;
		}

	@Override
	public void run()
		{
		try
			{
			service.service.stop();
			}
		catch( RemoteException e )
			{
			byte e14 = encodedData[14];
			Logger4.warn(decodeString(e14, e14, e14).intern(), e);
			}
		}

	private static final byte[] encodedData = {7, 75, -22, 41, -46, -8, 7, 6, 66, -80, -3, -7, 82, -69, 0, -13, -2, 74, -81, -1, 43, -37, 19, -35, 9, -11, 7, -1, 52};

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		byte[] data = encodedData;
		int value = decodingSeed1 * 2 + 67;
		int index = 0;
		int length = decodingSeed0 * 2 + 26;
		// Position is incremented before each read, so the first step comes from 4 minus twice the
		// second seed. Steps are subtracted, minus 2 more. For example, all seeds 1 give 28 bytes
		// starting at 69, with the first read at position 2.
		int position = 3 - decodingSeed2 * 2;
		byte[] az = new byte[length];
		int last = length - 1;
		if( data == null )
			value = value + -position - 2;
		while( true )
			{
			position++;
			az[index] = (byte) value;
			if( index++ == last )
				return new String(az, 0);
			value = value + -data[position] - 2;
			}
		}
	}

/*
 * Runnable that calls start on the client's remote service handle. A RemoteException from that
 * call is caught and logged as a warning with a message rebuilt from the class's byte table,
 * rather than being thrown to whoever runs the task.
 */
package com.norritro.agent;

import android.os.RemoteException;

class ServiceStartTask implements Runnable
	{
	private static int salt = 65;
	final AgentServiceClient service;

	ServiceStartTask(AgentServiceClient service)
		{
		this.service = service;
		}

	@Override
	public void run()
		{
		try
			{
			service.service.start();
			}
		catch( RemoteException e )
			{
			byte e14 = encodedData[14];
			Logger4.warn(decodeString(e14, e14, e14).intern(), e);
			}
		}

	private static final byte[] encodedData = {45, 12, 25, 21, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 0, 13, 2, -74, 81, 1, -43, 37, -22, 27, 3, 16, -49, 49, 2, -2, -1, -4, 0, 21, -9, 8, 1, -62};

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int decodingSeed1, int decodingSeed2, int decodingSeed0)
		{
		byte[] data = encodedData;
		int index = 0;
		// The first value, read position and length each come from a different seed. The loop
		// writes a byte, stops at the last index, then adds the next table byte minus 2. For
		// example, all seeds 1 give 33 bytes, starting at 71 and reading from position 8.
		int value = decodingSeed0 * 4 + 67;
		int position = decodingSeed2 * 4 + 4;
		int length = 35 - decodingSeed1 * 2;
		byte[] az = new byte[length];
		int last = length - 1;
		if( data == null )
			{
			int previous = position;
			position++;
			value = previous + last - 2;
			}
		while( true )
			{
			az[index] = (byte) value;
			if( index == last )
				return new String(az, 0);
			index++;
			byte step = data[position];
			position++;
			value = value + step - 2;
			}
		}
	}

/*
 * Runnable that logs its action and registers the shared download-complete receiver with the
 * context. It logs a warning built from a decoded prefix and the action, then creates the receiver
 * and registers it under a decoded intent filter only when the static adminCallback field on
 * BaseMdmApiImpl is still null. Because that field is shared process-wide, the receiver is
 * registered once for as long as it stays set, no matter how many registrars run.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.norritro.agent.android.admin.AdminService;

class ReceiverRegistrar implements Runnable {
	private final String action;
	private final Context context;
	final BaseMdmApiImpl service;

	/**
	 * bbReceiverAction is used only in the log line; the registered filter's action is decoded
	 * separately.
	 */
	ReceiverRegistrar(BaseMdmApiImpl serv, String bbReceiverAction,
			Context context) {
		this.service = serv;
		this.action = bbReceiverAction;
		this.context = context;
	}
	

	@Override
	public void run() {

		LogDispatcher.logCallerWarning(new StringBuilder(
				decodeString(encodedBytes[9], encodedBytes[38], encodedBytes[9]).intern()).append(action)
				.toString());
		Handler handler = new Handler(Looper.getMainLooper());

		// Checking the shared static field keeps repeat runs from registering a second receiver.
		if (BaseMdmApiImpl.adminCallback == null) {
			// init Android listener registration
			BaseMdmApiImpl.adminCallback = new AdminService.DownloadCompleteReceiver();
			context.registerReceiver(BaseMdmApiImpl.adminCallback, new IntentFilter(
					decodeString(encodedBytes[38], encodedBytes[9], encodedBytes[38]).intern()));

		}
		String downloadPath = context.getExternalFilesDir(null).getPath();
	}
	final static private byte[] encodedBytes =
		{
		 25, 108, 38, -126, 18, -5,
			19, 2, -1, 0, -49, 64,
			10, 11, -10, 14, 11, -65,
			56, 7, 22, -6, 11, 4,
			-59, 27, 16, 13, -4, 3,
			8, -9, 8, 32, -23, 17,
			3, 8, 1, -2, 20, -10,
			3, 16, 5, 2, 10, -2,
			-34, 41, 16, 13, -4, 3,
			8, -9, 8, -31, 50, -7,
			18, -8, 11, 3, 18, -45,
			57, 0, -42, 41, 16, 13,
			-4, 3, 8, -9, 8, -31,
			46, 0, -5, -21
		 };
		private static int seed = 206;

		// Decodes an obfuscated string from encodedBytes
		private static String decodeString(int length, int initial, int offset)
		{
		   // Parameters are ordered (length, initial, offset), unlike the other decoders; the
		   // output has 41 - length * 2 bytes, starts at 97 - initial * 30, and each later byte
		   // adds data[pos] - 5.
		   int pos = 41 - offset * 38;
		   byte[] data = encodedBytes;
		   int size = 41 - length * 2;
		   int index = 0;
		   int value = 97 - initial * 30;
		   byte[] out = new byte[size];
		   int last = size - 1;
		   if (data == null)
			   value = pos + value - 5;
		   while (true)
		   {
		     out[index] = (byte) value;
		     // pos advances before the read, so the first delta used is data[42 - offset * 38].
		     pos++;
		     if (index++ == last)
		       return new String(out, 0);
		     value = value + data[pos] - 5;
		   }
		}
}

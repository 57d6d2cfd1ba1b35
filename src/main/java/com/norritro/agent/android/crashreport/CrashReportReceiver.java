/*
 * Turns crash-report broadcasts into crash-service log entries. onReceive acts only on the action
 * that action() returns. It records a log line, tags the crash service with the stored device id
 * when one can be read, then logs a CrashReportException built from the intent's title and
 * serialized throwable. As a Reporter, report sends each CrashReport2 to the same crash log as
 * text. The action, extra keys, tags and names are rebuilt at runtime by decodeString from one
 * delta table, so its arguments and the table must stay in step.
 */
package com.norritro.agent.android.crashreport;

import android.content.Context;
import android.content.Intent;

import com.norritro.agent.CrashHandler;
import com.norritro.agent.CrashReport2;
import com.norritro.agent.CrashlyticsKit;
import com.norritro.agent.AgentReceiver;
import com.norritro.agent.DeviceIds;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.Reporter;
import com.norritro.agent.SettingsMap;

public class CrashReportReceiver extends AgentReceiver implements Reporter
{
    private static final String CRASH_REPORT_ACTION = "CRASHREPORT";
    private static final String LOG_TAG = "BB_CrashReport";
    private static final String SUPPORT_EMAIL = "bugreport@mail.example";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String intentAction = intent.getAction();
		byte actionKey = ENCODED_STRINGS[13];
		// Any other action leaves the broadcast ignored; actionKey and actionKey | 0x12 are the
		// same arguments action() passes, so both produce one string.
		if ( decodeString(238, actionKey, actionKey | 0x12).equals( intentAction ) ) {
			CrashHandler.recordLog( decodeString(ENCODED_STRINGS[13], -ENCODED_STRINGS[29], -ENCODED_STRINGS[30]) );
			String title = intent.getStringExtra(decodeString(148, ENCODED_STRINGS[197], -ENCODED_STRINGS[29]));
			// The extra must be a Throwable or absent; another serializable type makes this cast
			// throw ClassCastException, while an absent extra leaves the cause null.
			Throwable exception = (Throwable) intent.getSerializableExtra(decodeString(246, 22, ENCODED_STRINGS[26]));
			// A MissingKeyException from reading or setting the device id skips only the custom
			// key; the exception below is still logged.
			try {
				final String key = decodeString(23, 27, ENCODED_STRINGS[13]);
				final String deviceId = DeviceIds.readStoredId();
				CrashlyticsKit.setCustomKey(key, deviceId);
			} catch (SettingsMap.MissingKeyException e) {
			}
			// Wrapping gives the logged exception the intent's title as its message and the sent
			// throwable as its cause.
			final CrashReportException ce = new CrashReportException(title,exception);
			CrashlyticsKit.logException(ce);
			byte tagKey = ENCODED_STRINGS[32];
			LogDispatcher.debug(decodeString(-ENCODED_STRINGS[152], tagKey, tagKey | 0x22), title);
		}
	}

	@Override
	public boolean report(CrashReport2 crashReport)
	{
		// Always reports success once the text is handed to the crash log.
		CrashlyticsKit.log(crashReport.toString());
		return true;
	}
	
	private void sendReportEmail( Context context, String body )
	{
		// Builds a send intent with the recipient in a one-element array extra, a subject and the
		// given body, then opens it through a chooser; both intents get FLAG_ACTIVITY_NEW_TASK
		// because the context passed in need not be an Activity.
		Intent intent = new Intent(decodeString(ENCODED_STRINGS[66] - 1, ENCODED_STRINGS[40], ENCODED_STRINGS[34])); 
		intent.setType(decodeString(208, ENCODED_STRINGS[4], ENCODED_STRINGS[40])); 
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra(decodeString(KEY_SEED & 0x1f9, ENCODED_STRINGS[40], ENCODED_STRINGS[34]), new String[] { decodeString(ENCODED_STRINGS[34], ENCODED_STRINGS[44], ENCODED_STRINGS[133]) });
        intent.putExtra(decodeString(143, -ENCODED_STRINGS[29], ENCODED_STRINGS[34]), decodeString(199, ENCODED_STRINGS[34], -ENCODED_STRINGS[238]));
        intent.putExtra(decodeString(172, ENCODED_STRINGS[8], ENCODED_STRINGS[34]), body);
		Intent chooserIntent = Intent.createChooser(intent, decodeString(116, ENCODED_STRINGS[13], ENCODED_STRINGS[153]));
        chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity(chooserIntent);
	}
	
	/** The action that onReceive answers, as it builds it (wrapped apps send it). */
	public static String action()
	{
		return decodeString(238, ENCODED_STRINGS[13], ENCODED_STRINGS[13] | 0x12);
	}

	@Override
	public String getName()
	{
		return decodeString(189, ENCODED_STRINGS[7], -ENCODED_STRINGS[30]);
	}
	
	/**
	 * Non-static inner class, so each instance also holds a reference to the enclosing receiver.
	 */
	class CrashReportException extends Exception
	{
		public CrashReportException(String detailMessage){
			super(detailMessage);
		}

		public CrashReportException(String detailMessage, Throwable throwable){
			super(detailMessage, throwable);
		}
	}

	// Rebuilds a string from the running deltas in ENCODED_STRINGS
	private static String decodeString(int start, int length, int seed)
	{
		// The output has 31 - length characters: the first is 117 - seed, and each next one adds
		// data[index] - 2 as index climbs from 250 - start; for example length 20 yields 11
		// characters from 10 deltas. length must stay below 31, since size 0 fails at out[0].
		int index = 250 - start;
		byte[] data = ENCODED_STRINGS;
		int size = 31 - length;
		int value = 117 - seed;
		int pos = 0;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = value + index++ - 2;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos++ == last) {
				// The hibyte-0 constructor widens each byte to a char from 0 to 255, and intern
				// returns one shared instance per distinct result.
				return new String(out, 0).intern();
			}
			byte delta = data[index];
			index++;
			value = value + delta - 2;
		}
	}

	private static int KEY_SEED = 79;
	/**
	 * Shared by every decodeString call, which also takes some of its arguments from here, so
	 * editing one byte can change several strings at once.
	 */
	private static final byte[] ENCODED_STRINGS = new byte[] {
        112, 31, 96, -42, 21, -19, 4, 13, 6, -9, 8, 1, 14, 0, -61, 54, 12, 11, -14, -1,
        15, 11, -72, 53, 15, -8, 16, -1, -4, -3, -52, 55, 17, -15, 20, -9, 12, -11, 13, 1, 5, 4, -2, -9, 10, 7, -61,
        71, -13, 21, -2, 17, -15, 20, -9, 12, -11, 13, 1, 5, 4, 40, 0, 11, 8, -47, 49, -15, 20, -9, -20, 21, 13, 1,
        5, 4, -13, 15, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 57, 21, -2, 0, -15, -49, 40, -13, 21,
        -2, -11, 13, 1, 5, 4, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 57, 21, -2, 0, -15, -49, 39,
        4, -17, 10, -3, 0, 19, 30, -5, -2, 20, -12, -67, 85, -12, 11, -8, -66, 36, 44, 11, -14, -1, 15, 11, -86, 37,
        49, -15, 20, -9, 12, -11, 13, 1, 5, 4, 2, 31, -26, 49, -15, 20, -9, -20, 21, 13, 1, 5, 4, 15, -8, 16, -1,
        -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 57, 21, -2, 0, -15, -49, 25, 10, -10, 10, 5, 15, -8, 16, -1, -4, -3,
        -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 39, -12, 11, -8, -15, 7, -3, 21, -12, 13, -11, 13,
        1, 5, 4, -50, 36, 12, 11, -14, -1, 15, 11, -72, 55, 14, 0, 40, 0, 11, 8, -82, 84, -11, 0, 4, 6, 15, -11, 7,
        -5, -69, 69, 17, -15, 20, -9, -70, 84, -11, 13, 1, 5, 4
    };
}

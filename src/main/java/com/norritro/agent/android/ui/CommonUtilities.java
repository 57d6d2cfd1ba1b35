package com.norritro.agent.android.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

    static final String SERVER_URL = "http://203.0.113.10:8080";
	public static final String SENDER_ID_STAGING    = "YOUR_SENDER_ID_STAGING";
	public static final String SENDER_ID_PRODUCTION = "YOUR_SENDER_ID_PRODUCTION";
	public static final String SENDER_ID_QA         = "YOUR_SENDER_ID_QA";
    public static final String SENDER_ID =  "YOUR_SENDER_ID";
    public static final String SENDER_ID_IT         = "YOUR_SENDER_ID_IT";
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "BlueDroid";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.norritro.bluedroid.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
    	
        // Sent to every receiver registered for this action, with the message carried as a string
        // extra.
        Intent intent = new Intent(decodeString(81, 30, -encodedBytes[19]));
        intent.putExtra(decodeString(encodedBytes[15] - 1, encodedBytes[16], encodedBytes[16]), message);
        context.sendBroadcast(intent);
    }
    
    private static final byte encodedBytes[] = {
29, 52, 53, -39, -53, -20, 5, 22, -57, -8, -5, -6, -23, -11, -7, 43, 0, -11, -13, -10, -9, -15,
-9, -11, -9, -15, -9, -11, -9, -14, -14, -15, -13, -9, -3, -19, -3, -14, -12, -10, -8, -15, -10, -8, -8, -15,
-8, -3, -25, -11, 7, -17, -9, -7, -11, -13, -6, -16, -9, -15, -11, -3, -19, -6, -8,
-16, -4, -10, -19, -7, -9, -18, -5, -14, -5, -8, -15, -12, -13, -5, -12, -9, -16,
-8, -14, -9, -23, -9, 52, -63, -21, -20, 5, -8,
-24, -20, 63, -63, -21, -20, 5, -10, -25, -8,
-5, -6, 43, -33, -16, -21, -8, -7,
0, -35, -17, 7, -3, -25, -11, 7, -17, -9, -5, -14, -16, -6, -12,
-12, -10, -9, -10, -17, -11
};
private static int decodeKey = 28;

// decodes a string from the encoded byte table
private static String decodeString(int offset, int lengthBase, int seed) {
	// Builds lengthBase + 7 bytes. The first is 109 - seed, and each next one is the previous
	// minus table[i] minus 11. Reading starts at offset + 5 because index is bumped before each
	// read. For lengthBase 3 that is 10 bytes from table[offset+5..offset+13].
	int index = offset + 4;
	int value = 109 - seed;
	int pos = 0;
	byte[] table = encodedBytes;
	int length = lengthBase + 7;
	byte[] out = new byte[length];
	int last = length - 1;
	if (table == null) {
		value = last + -value - 11;
	}
	while (true) {
		out[pos] = (byte) value;
		if (pos == last) {
			// Each byte becomes a char in 0..255 through the hibyte constructor. intern returns
			// the shared instance.
			return new String(out, 0).intern();
		}
		index++;
		byte delta = table[index];
		pos++;
		value = value + -delta - 11;
	}
}
}

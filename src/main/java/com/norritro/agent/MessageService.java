/*
 * IntentService that handles each delivered intent in two steps. It reads the referrer string
 * extra and stores it through ReferrerStore, then passes the whole intent to an IntentFileSaver.
 * referrerExtraName and onHandleIntent call the decoder with the same arguments, so both name the
 * same extra.
 */
package com.norritro.agent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public final class MessageService extends IntentService {
    private static final byte[] encodedBytes = {70, -78, -36, -59, -34, -2, 2, 22, -8, 3, 29, -16, 2, 4, -10, 3, 16, -10, 34, -15, -10, -1, 16, 9, 1, 16, 2, 4, -10, 3, 16, -10};
    private static int decodeSeed = 147;
    IntentFileSaver worker;
    Context context;

    public MessageService() {
        // The worker thread name is decoded from the table; the one-argument constructor lets a
        // caller choose the name instead.
        super(decodeString(encodedBytes[24], encodedBytes[24] - 1, encodedBytes[24]).intern());
    }

    public MessageService(String str) {
        super(str);
    }

    /**
     * Running-sum decoder. The first byte is 114-41*valueSeed, and each next byte is the previous
     * byte minus the delta plus 3, with deltas read from index 25-21*indexSeed. The length is
     * 22-14*lengthSeed.
     */
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int pos = 0;
        byte[] source = encodedBytes;
        int value = 114 - (valueSeed * 41);
        int index = 25 - (indexSeed * 21);
        int length = 22 - (lengthSeed * 14);
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -index++ + 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = source[index];
            index++;
            value = value + -delta + 3;
        }
    }

    /** The extra that carries the referrer. */
    static String referrerExtraName() {
        byte b = encodedBytes[24];
        return decodeString(b - 1, b, b - 1).intern();
    }

    private void dispatchIntent(Context context, Intent intent) {
        // Created lazily. IntentService runs onHandleIntent on a single worker thread one intent
        // at a time, so this check is not contended.
        if (worker == null) {
            worker = new IntentFileSaver();
        }
        worker.writeToFile(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        byte b = encodedBytes[24];
        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged.
        String stringExtra = intent.getStringExtra(decodeString(b - 1, b, b - 1).intern());
        // A preset context field takes priority over the application context; the store and the
        // saver both get the same one.
        Context targetContext = this.context != null ? this.context : getApplicationContext();
        ReferrerStore.storeReferrer(targetContext, stringExtra);
        dispatchIntent(targetContext, intent);
    }
}

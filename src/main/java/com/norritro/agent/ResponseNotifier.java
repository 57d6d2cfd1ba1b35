/*
 * Handles a web view command that reports a failure to a thread waiting on a shared
 * AsyncResultHolder. Under the holder's lock it reads two parameters and logs a warning built from
 * them. It then sets errorCode to 1 and wakes one waiter. Unlike a missing-content path, this
 * handler always notifies.
 */
package com.norritro.agent;

import java.util.Map;

class ResponseNotifier implements CommandHandler {
    private static final byte[] data = {12, -98, -45, 80, 38, 9, -20, 12, -2, -4, -67, 83, -12, 13, 5, -15, 15, 2, -83, 70, 14, 1, -2, 4, -55, -25, 6, -8, -10, 14, 1, -2, 4, 2};


    private static int key = 52;
    

    final AsyncResultHolder state;

    ResponseNotifier(AsyncResultHolder state) {
        this.state = state;
    }

    @Override
    public void handle(AdWebView webView, Map<String, String> parameters) {
        synchronized (state.lock) {
            int base = data[21] - 1;
            // If a parameter is absent, get returns null, and the concatenation below shows it as
            // "null".
            String firstParam = parameters.get(decodeString(base, base, base | 0x16).intern());
            String secondParam = parameters.get(decodeString(data[21], data[16], -data[25]).intern());

            Logger4.warn(decodeString(data[17], data[17] | 0x29, data[21] - 1).intern() + firstParam + decodeString(data[26], data[11] + 1, data[26] + 1).intern() + secondParam);

            // errorCode must be written before notify so the woken thread sees it once it holds
            // the lock again.
            state.errorCode = 1;
            state.lock.notify();
        }
    }
    
    
    // Rebuilds a string by summing deltas from the data table.
     private static String decodeString(int count, int start, int index) {
        int offset = 4 + index;
        int pos = 0;
        byte[] table = ResponseNotifier.data;
        // The first byte is 116 - start, and the output is 2 * count + 4 bytes long. Each later
        // byte adds table[offset] - 1, starting at 4 + index. Callers intern the result, since
        // this method does not.
        int value = 116 - start;
        int length = 2*count + 4;
        byte[] bytes = new byte[length];
        int last = bytes.length - 1;
        if (table == null) {
            value = last + offset - 1;
            offset += 1;
        }
        while (true) {
            bytes[pos] = (byte) value;
            if (pos++ == bytes.length - 1) {
                return new String(bytes, 0);
            }
            value = value + table[offset] - 1;
            ++offset;
        }
    }
}

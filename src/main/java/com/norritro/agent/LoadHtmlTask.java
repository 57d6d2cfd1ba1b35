/*
 * Runs on the main thread while the worker waits in loadHtmlAndWait, and acts only when ᐝ is -2 or
 * -3. It registers the owner as finish listener, so the page finishing sets loaded and wakes the
 * worker. For -3 it navigates to ˋ; for -2 it loads ˎ as data, with ˋ stripped of its query as the
 * base URL. Log text, MIME type and encoding come from its own decryptString.
 */
package com.norritro.agent;

class LoadHtmlTask implements Runnable {
    private static final byte[] encodedStrings = new byte[]{
            65,   95,    -48,  -36,  -13,  21,   -2,   -67,
            59,   14,    -5,   1,    37,   -12,  5,    7,
            7,    -5,    -69,  42,   14,   -5,   1,    -42,
            75,   7,     -76,  57,   16,   -1,   -10,  21,
            -2,   20,    -71,  37,   -12,  5,    7,    7,
            -5,   -69,   55,   -1,   -4,   -42,  75,   7,
            -76,  57,    16,   -1,   -10,  21,   -2,   20,
            -59,  -24,   1,    -12,  -23,  13
    };
    private static int seed = 101;
    final AdLoader2 owner;

    LoadHtmlTask(AdLoader2 owner) {
        this.owner = owner;
    }

    // Rebuilds a string by accumulating the byte deltas stored in encodedStrings.
    private static String decryptString(int param, int key, int xorValue) {
        // Output length is 24 - param, reading starts after index 57 - xorValue, and the first
        // character is 76 + key. Each following character adds the next delta minus 2.
        int index = 57 - xorValue;
        int counter = 0;
        int value = 76 + key;
        byte[] data = encodedStrings;
        byte[] result = new byte[24 - param];
        int last = result.length - 1;
        if (data == null) {
            value = value + last - 2;
        }
        while (true) {
            result[counter] = ((byte) value);
            if (counter != last) {
                index++;
                counter++;
                value += data[index] - 2;
            } else {
                // Unlike AdLoader2's version, this one does not intern the result; callers intern
                // it themselves.
                return new String(result, 0);
            }
        }
    }

    @Override
    public void run() {
        synchronized (owner.listenerLock) {
            if (owner.adResponse.ᐝ == -2 || owner.adResponse.ᐝ == -3) {
                // Set before loading starts so a fast page finish still reaches onFinished.
                owner.webView.getClient().setFinishListener(owner);
                if (owner.adResponse.ᐝ == -3) {
                    int offset = encodedStrings[11] - 1;
                    Logger4.verbose(decryptString(offset, offset, -encodedStrings[60]).intern() + owner.adResponse.ˋ);
                    owner.webView.loadUrl(owner.adResponse.ˋ);
                    // Returning here skips the data load below, so a -3 response only navigates.
                    return;
                }
                int offset = encodedStrings[11] - 1;
                Logger4.verbose(decryptString(offset, offset, offset | 0x2e).intern());
                AdWebView adWindow = owner.webView;
                String stripQuery = AgentUtils.stripQuery(owner.adResponse.ˋ);
                String data = owner.adResponse.ˎ;
                String mimeType = decryptString(encodedStrings[28] - 1, 40, encodedStrings[42] - 1).intern();
                int encodingParam = encodedStrings[33] - 1;
                adWindow.loadDataWithBaseURL(stripQuery, data, mimeType, decryptString(encodingParam, encodingParam >>> 1, encodedStrings[11] - 1).intern(), null);
            }
        }
    }
}

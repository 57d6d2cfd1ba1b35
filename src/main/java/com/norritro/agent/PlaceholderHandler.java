/*
 * Handles a web view command that delivers a content string to a thread waiting on a shared
 * AsyncResultHolder. Under the holder's lock it reads the content parameter. If the content
 * contains a decoded token, every occurrence is replaced with the ClassProbe.resolveMask result.
 * The content is then stored as the holder's result and one waiter is woken. With no content, it
 * only logs a warning and wakes nobody.
 */
package com.norritro.agent;

import java.util.Map;

class PlaceholderHandler implements CommandHandler {
    private static final byte[] data = {44, -57, -59, -16, 15, -4, 61, -8, -1, 5, -8, 19, -11, 6, -1, -15, 2, 3, -3, 15, 4, -15, 13, 1, -78, 15, -4, 35, -68, 82, -13, 12, 4, -16, 14, 1, -84, 53, -3, -6, -44, 77, 2, -11, 5, -3, 3, -4, -1, -68, 84, -5, -79, -3, -6, -44, 77, -4, 10, 0, -10, 5, -7, -71, 73, 5, -78, 76, 3, -14, 3, -35, 35, -15, 29, -6, -76, 39, 6, 6, -12, -25, -3, -6, 5, -3, -2, 8, -12, 2, 3, -3, 15, 4, -15, 13, 1};

     
   private static int key = 232;
   
    
 
    final AsyncResultHolder state;

    PlaceholderHandler(AsyncResultHolder state) {
        this.state = state;
    }

    /** The parameter that handle keeps as the result. */
    static String contentKey() {
        // This uses the same arguments as the lookup in handle, so callers and handle always agree
        // on the parameter name.
        return decodeString(data[16], data[59], data[59] | 40);
    }

    @Override
     public void handle(AdWebView webView, Map<String, String> parameters) {
        // Holding state.lock is required for notify, and it makes the result write visible to the
        // thread waiting on the same lock.
        synchronized (state.lock) {
            String content = parameters.get(decodeString(data[16], data[59], data[59] | 40));

            if (content != null) {
               if (content.contains(decodeString(80, 21, data[59]))) {
                  // replaceAll treats the token as a regular expression, and it treats $ and \ in
                  // the replacement as group references and escapes.
                  content =  content.replaceAll(decodeString(80, 21, data[59]),  ClassProbe.resolveMask(webView.getContext(), parameters.get(decodeString(data[59], -data[12], -data[12] | 20)), state.name));
              Logger4.verbose(decodeString(-data[1], -data[1] & 94, data[34]) + content);
                }
                state.result = content;
                // This wakes a single thread waiting on state.lock.
                state.lock.notify();
                return;
            }
            Logger4.warn(decodeString(31, 27, 24));
        }
    }
    
      
    // Rebuilds a string by summing deltas from the data table.
    private static String decodeString(int offset, int length, int seed) {
        int idx = 0;
        int k = 84 - offset;
        byte[] data = PlaceholderHandler.data;
        // The first byte is seed * 2 + 37. Each later byte adds data[k], starting at k = 84 -
        // offset; for example, seed 10 with entries 5 and -3 gives 57, 62, 59.
        int value = seed * 2 + 37;
        // The output is length + 3 bytes long.
        int len = length + 3;
        byte[] buf = new byte[len];
        if (data == null) {
            k++;
            value += len;
        }
        while (true) {
            buf[idx++] = (byte) value;
            if (idx == len) {
                return new String(buf, 0).intern();
            }
            value += data[k];
            k++;
        }
    }
    
  
}

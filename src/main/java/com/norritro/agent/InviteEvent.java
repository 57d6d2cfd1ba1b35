/*
 * Builds an invite event: withMethod stores one attribute in the inherited store and returns this
 * for chaining, and getEventName supplies the event name. Both the attribute key and the name are
 * produced by decodeString at call time.
 */
package com.norritro.agent;

public class InviteEvent extends EventBuilder<InviteEvent> {
    private static final byte[] encodedStrings = {32, 31, -56, 62, -5, -8, 13, -11, 15, 8, -15, 12, -7, 11};
    
    private static int decodeKey = 2;
    
    static final String INVITE_TYPE = "invite";
    static final String METHOD_KEY = "method";
    
    public InviteEvent withMethod(String method) {
        // With decodeKey at 2, localKey is 0 and the call is decodeString(0, 4, 0): six
        // characters, start code 109, steps read from index 9 onward.
        int localKey = decodeKey - 2;
        String attrKey = decodeString(localKey, localKey + 4, localKey).intern();
        store.putAttribute(attrKey, method);
        return this;
    }
    
    @Override
    String getEventName() {
        // Here localKey is 1 and invertedVal is -1, so the call is decodeString(1, -1, 0): six
        // characters, start code 105, steps read from index 4 onward.
        int localKey = decodeKey - 1;
        int invertedVal = -localKey;
        return decodeString(localKey, invertedVal, invertedVal + 1).intern();
    }
    
    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int base, int offset, int length) {
        byte[] payload = encodedStrings;
        // The start code is 109 minus four times base and the length is 4 * length + 6; pos is
        // advanced before each read, so the first step comes from offset + 5.
        int k = 109 - base * 4;
        int pos = offset + 4;
        int resSize = length * 4 + 6;
        byte[] res = new byte[resSize];
        int currentIdx = 0;

        if (payload == null) k = pos + -k;

        while (true) {
            pos++;
            res[currentIdx] = (byte) k;
            currentIdx++;
            if (currentIdx == resSize) break;
            // The table byte is subtracted, not added, from the running code.
            k += -payload[pos];
        }
        return new String(res, 0);
    }
}

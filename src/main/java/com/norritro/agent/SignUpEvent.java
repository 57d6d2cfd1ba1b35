package com.norritro.agent;

/**
 * An event that records a user sign up.
 */
public class SignUpEvent extends EventBuilder<SignUpEvent> {

    // Event Data
    static final String SIGN_UP = "signUp";

    // Attribute name constants
    static final String METHOD = "method";
    static final String SUCCESS = "success";

    private static final byte[] ENCODED_BYTES = {7, 75, -22, 41, 1, -19, -1, 1, 13, -1, -11, -3, 6, -26, 26, -9, 14, -13, 6, -12};
    private static int decodeSeed = 254;

    // Rebuilds a string from the encoded byte table.
    private static String decode(int indexKey, int lengthKey, int charKey) {
        // The length is lengthKey + 6, and the loop writes exactly that many characters.
        int length = lengthKey + 6;
        int charValue = charKey * 6 + 109;
        int index = 15 - indexKey;
        int position = 0;
        byte[] data = ENCODED_BYTES;
        byte[] out = new byte[length];
        if (data == null) {
            charValue = length + charValue + 1;
            index++;
        }
        while (true) {
            out[position] = (byte) charValue;
            // The check comes after the write, so the first character is always written even for
            // length 1.
            if (++position == length) {
                return new String(out, 0);
            }
            // Each step adds the table entry plus 1, unlike the other event classes, so tables
            // cannot be swapped between them.
            charValue = charValue + data[index] + 1;
            index++;
        }
    }

    /**
     * Set the method of sign up (for example, "Email").
     *
     * @param method the sign up method.
     * @return this.
     */
    public SignUpEvent setMethod(String method) {
        // The name is rebuilt and interned on each call, so the map key is the canonical String
        // instance.
        store.putAttribute(decode(ENCODED_BYTES[4] - 1, ENCODED_BYTES[4] - 1,
                ENCODED_BYTES[4] - 1).intern(), method);
        return this;
    }

    /**
     * Set whether or not the sign up was successful.
     *
     * @param success whether the sign up was successful.
     * @return this.
     */
    public SignUpEvent setSuccess(boolean success) {
        // The boolean is stored as the text "true" or "false", not as a Boolean.
        store.putAttribute(decode(-ENCODED_BYTES[10], ENCODED_BYTES[4], ENCODED_BYTES[4]).intern(), Boolean.toString(success));
        return this;
    }

    @Override
    String getEventName() {
        return decode(ENCODED_BYTES[12] - 1, ENCODED_BYTES[12] - 6,
                ENCODED_BYTES[4]).intern();
    }
}

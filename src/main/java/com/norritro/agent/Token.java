/*
 * Attribute builder holding one non-null string value that is run through the inherited validator
 * when it is constructed. toString joins pieces from decodeString with the value, a quote and the
 * attribute store. decodeString builds each piece from a start code and a running sum of table
 * bytes, taking 3 off at each step.
 */
package com.norritro.agent;

public class Token extends AttributeBuilder<Token> {
    private final String value;

    private static final byte[] encodedStrings = {88, 115, -112, -43, 20, -14, 12, 9, -35, 22, 15, -5, -66, 80, 11, 1, 4, -81, 81, 4, 8, -81, 69, 6, -66, 81, 10, -6, 3, -9, 70, 21, 1, 4, -2, 1, -41, 54, 3, 1, -6, -4, 22, 2, -12, 17, -54, -19, 20, -14, 12, 9, -35, 22, 15, -5, -40, -21};

    private static int decodeKey = 151;

    public Token(String value) {
        // Null is rejected before validation with a NullPointerException whose message comes from
        // decodeString.
        if (value == null) {
            throw new NullPointerException(decodeString(25, encodedStrings[15] - 1, encodedStrings[15] - 1 | 57).intern());
        }
        // The stored value is whatever validate returns, which need not be the argument itself.
        this.value = validator.validate(value);
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        String p1 = decodeString(encodedStrings[14], -encodedStrings[3], encodedStrings[13] - 1).intern();
        String p2 = value;
        // decodeKey & 122 is 151 & 122 = 18, so this piece has 19 characters.
        String p3 = decodeString(decodeKey & 122, 25, encodedStrings[15] - 1).intern();
        // String.valueOf gives the text "null" instead of throwing when the store is null.
        String p4 = String.valueOf(attributeStore);
        String p5 = decodeString(encodedStrings[15] - 1, encodedStrings[15] - 1, encodedStrings[18]).intern();

        return p1 + p2 + "\"" + p3 + p4 + p5;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int offsetIndex, int offsetChar, int mode) {
        // The length is offsetIndex + 1, the first code is mode + 44, and steps are read from
        // offsetChar + 4 onward, each lowered by 3.
        int capacity = offsetIndex + 1;
        int k = mode + 44;
        int index = 0;
        byte[] encoded = encodedStrings;
        int pos = offsetChar + 4;
        byte[] res = new byte[capacity];
        int lastIdx = capacity - 1;

        if (encoded == null) k = lastIdx + pos++ - 3;

        while (true) {
            res[index] = (byte) k;
            if (index == lastIdx) break;
            
            index++;
            byte val = encoded[pos];
            pos++;
            k = k + val - 3;
        }
        // Each byte becomes one char with a high byte of 0; unlike toString's calls, the result is
        // not interned here.
        return new String(res, 0);
    }
}

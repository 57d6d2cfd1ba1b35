package com.norritro.agent;

/**
 * An event that records information about the sharing of a piece of content.
 */
public class ShareEvent extends EventBuilder<ShareEvent> {

    // Event Data
    static final String SHARE = "share";

    // Attribute name constants
    static final String METHOD = "method";
    static final String CONTENT_ID = "contentId";
    static final String CONTENT_NAME = "contentName";
    static final String CONTENT_TYPE = "contentType";

    /**
     * Set the method of sharing (for example, "Twitter", "text message" etc.)
     *
     * @param method of sharing as a String.
     * @return this.
     */
    public ShareEvent setMethod(String method) {
        // The attribute name is rebuilt at each call from the table, and one key comes from the
        // mutable static decodeSeed, so changing that field or any table entry changes the name.
        store.putAttribute(decode(decodeSeed & 0x03, -ENCODED_BYTES[13], ENCODED_BYTES[6]), method);
        return this;
    }

    /**
     * Set the identifier of the content being shared.
     *
     * @param id of the content being shared.
     * @return this.
     */
    public ShareEvent setContentId(String id) {
        store.putAttribute(decode(-ENCODED_BYTES[28], (-ENCODED_BYTES[28]) - 4, ((-ENCODED_BYTES[28]) - 4) | 17), id);
        return this;
    }

    /**
     * Set the name of the content being shared.
     *
     * @param name of the content being shared.
     * @return this.
     */
    public ShareEvent setContentName(String name) {
        store.putAttribute(decode(-ENCODED_BYTES[39], 0, 27), name);
        return this;
    }

    /**
     * Set the type of the content being shared (for example, "comic", "doc").
     *
     * @param type of the content being shared.
     * @return this.
     */
    public ShareEvent setContentType(String type) {
        store.putAttribute(decode(-ENCODED_BYTES[39], 0, 0), type);
        return this;
    }

    @Override
    String getEventName() {
        // Rebuilt on every call, not cached; the result is interned, so repeated calls share one
        // String instance.
        return decode(0, -ENCODED_BYTES[26], -ENCODED_BYTES[28]);
    }

    private static final byte[] ENCODED_BYTES = {81, 23, -122, 25, 15, 2, 9, -12, 12, 9, -35, 22, 15, -5, 15, 2, 9, -12, 12, 9, -40, 30, -5, 18, -9, 10, -8, -8, -4, 20, -10, 15, 2, 9, -12, 12, 9, -29, 40, -6, -8};
    private static int decodeSeed = 21;

    // Rebuilds a string from the encoded byte table.
    private static String decode(int lengthKey, int charKey, int indexKey) {
        // Each key sets one part: lengthKey sets the number of characters, indexKey where reading
        // starts in the table, and charKey the first character.
        int charValue = charKey * 2 + 99;
        int index = 31 - indexKey;
        int length = lengthKey + 5;
        int position = 0;
        byte[] data = ENCODED_BYTES;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            charValue = last + charValue - 3;
            index++;
        }
        while (true) {
            // The byte cast keeps only the low 8 bits, so each character is charValue modulo 256.
            out[position] = (byte) charValue;
            if (position++ == last) {
                // With a high byte of 0, this constructor maps each byte to one char from 0 to
                // 255, with no charset involved.
                return new String(out, 0).intern();
            }
            // Each later character is the previous value plus the next table entry minus 3, so
            // editing one entry shifts every character after it.
            charValue = charValue + data[index] - 3;
            index++;
        }
    }

}

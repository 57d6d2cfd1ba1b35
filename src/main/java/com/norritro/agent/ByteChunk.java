package com.norritro.agent;

import java.nio.charset.Charset;

/**
 * An immutable run of bytes, such as a UTF-8 string, that ProtoWriter writes as one field.
 */
final class ByteChunk {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final byte[] bytes;

    private ByteChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    static ByteChunk fromString(String text) {
        return new ByteChunk(text.getBytes(UTF_8));
    }

    static ByteChunk fromBytes(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return new ByteChunk(copy);
    }

    int size() {
        return bytes.length;
    }

    byte[] toByteArray() {
        return bytes.clone();
    }

    void writeTo(java.io.OutputStream output) throws java.io.IOException {
        output.write(bytes);
    }
}

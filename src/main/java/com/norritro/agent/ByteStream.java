package com.norritro.agent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes protocol-buffer fields (varints and length-delimited values) into a growing buffer.
 */
final class ByteStream {
    static class ByteStreamException extends IOException {
        ByteStreamException(String message) {
            super(message);
        }
    }

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    byte[] toByteArray() {
        return buffer.toByteArray();
    }

    void writeRaw(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    void writeRawVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.write((int) value);
    }

    void writeInt64(int field, long value) {
        writeRawVarint(field << 3);
        writeRawVarint(value);
    }

    void writeString(int field, String value) throws UnsupportedEncodingException {
        byte[] bytes = value.getBytes("UTF-8");
        writeRawVarint((field << 3) | 2);
        writeRawVarint(bytes.length);
        writeRaw(bytes);
    }

    void writeMessage(int field, SerializableMessage message) throws ByteStreamException, UnsupportedEncodingException {
        writeRawVarint((field << 3) | 2);
        writeRawVarint(message.getSerializedSize());
        message.writeTo(this);
    }

    static int computeVarintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    static int computeInt64Size(int field, long value) {
        return computeVarintSize(field << 3) + computeVarintSize(value);
    }

    static int computeStringSize(int field, String value) {
        int length;
        try {
            length = value.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return computeVarintSize(field << 3) + computeVarintSize(length) + length;
    }

    static int computeMessageSize(int field, SerializableMessage message) {
        int length = message.computeSerializedSize();
        return computeVarintSize(field << 3) + computeVarintSize(length) + length;
    }
}

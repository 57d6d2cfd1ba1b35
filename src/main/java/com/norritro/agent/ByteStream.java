package com.norritro.agent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Writes protocol-buffer fields (varints and length-delimited values) into a fixed buffer.
 */
final class ByteStream {
    static class ByteStreamException extends IOException {
        ByteStreamException(String message) {
            super(message);
        }
    }

    private final byte[] buffer;
    private int position;

    private ByteStream(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Writes into bytes from its start; a write past its end fails. */
    static ByteStream wrap(byte[] bytes) {
        return new ByteStream(bytes);
    }

    int remaining() {
        return buffer.length - position;
    }

    void writeRaw(byte[] bytes) throws ByteStreamException {
        if (remaining() < bytes.length) {
            throw new ByteStreamException("out of space");
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    void writeRawVarint(long value) throws ByteStreamException {
        while ((value & ~0x7FL) != 0) {
            writeRaw(new byte[] {(byte) ((value & 0x7F) | 0x80)});
            value >>>= 7;
        }
        writeRaw(new byte[] {(byte) value});
    }

    void writeLong(int field, long value) throws ByteStreamException {
        writeRawVarint(field << 3);
        writeRawVarint(value);
    }

    void writeString(int field, String value) throws ByteStreamException, UnsupportedEncodingException {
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

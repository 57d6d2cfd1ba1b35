package com.norritro.agent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads protocol-buffer fields from a byte array. Truncated or malformed input throws
 * MalformedException.
 */
final class ByteInput {
    static class MalformedException extends RuntimeException {
        MalformedException(String message) {
            super(message);
        }
    }

    private final byte[] data;
    private int position;
    private int limit;

    ByteInput(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /** Returns 0 at the end of the input or of the message being read. */
    int readTag() {
        if (position >= limit) {
            return 0;
        }
        int tag = (int) readRawVarint();
        if ((tag >>> 3) == 0) {
            throw new MalformedException("invalid tag " + tag);
        }
        return tag;
    }

    long readRawVarint() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= limit) {
                throw new MalformedException("truncated varint");
            }
            byte b = data[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new MalformedException("malformed varint");
    }

    long readInt64() {
        return readRawVarint();
    }

    private int readLength() {
        long length = readRawVarint();
        if (length < 0 || length > limit - position) {
            throw new MalformedException("truncated field");
        }
        return (int) length;
    }

    String readString() {
        int length = readLength();
        String value = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    void readMessage(SerializableMessage message) {
        int length = readLength();
        int outerLimit = limit;
        limit = position + length;
        message.mergeFromReader(this);
        position = limit;
        limit = outerLimit;
    }

    /** Skips the field that began with tag and returns its bytes with the tag; null on end-group. */
    byte[] skipField(int tag) {
        int start = position - ByteStream.computeVarintSize(tag);
        switch (tag & 7) {
            case 0:
                readRawVarint();
                break;
            case 1:
                skip(8);
                break;
            case 2:
                skip(readLength());
                break;
            case 4:
                return null;
            case 5:
                skip(4);
                break;
            default:
                throw new MalformedException("unsupported wire type " + (tag & 7));
        }
        return Arrays.copyOfRange(data, start, position);
    }

    private void skip(int count) {
        if (count > limit - position) {
            throw new MalformedException("truncated field");
        }
        position += count;
    }
}

package com.norritro.agent;

import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protobuf wire format (varints, fixed32, length-delimited bytes) to a stream, with the
 * size helpers the report encoders measure their messages with.
 */
final class ProtoWriter implements Flushable {
    private static final int WIRE_VARINT = 0;
    private static final int WIRE_LENGTH = 2;
    private static final int WIRE_FIXED32 = 5;

    private final OutputStream output;

    private ProtoWriter(OutputStream output) {
        this.output = output;
    }

    static ProtoWriter newInstance(OutputStream output) {
        return new ProtoWriter(output);
    }

    void writeTag(int field, int wireType) throws IOException {
        writeRawVarint((field << 3) | wireType);
    }

    void writeLength(int length) throws IOException {
        writeRawVarint(length);
    }

    void writeRawVarint(int value) throws IOException {
        writeRawVarint64(value & 0xffffffffL);
    }

    private void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7fL) != 0) {
            output.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        output.write((int) value);
    }

    private void writeSignedVarint(int value) throws IOException {
        if (value >= 0) {
            writeRawVarint(value);
        } else {
            writeRawVarint64(value);
        }
    }

    void writeBytes(int field, ByteChunk value) throws IOException {
        writeTag(field, WIRE_LENGTH);
        writeRawVarint(value.size());
        value.writeTo(output);
    }

    void writeInt32(int field, int value) throws IOException {
        writeTag(field, WIRE_VARINT);
        writeSignedVarint(value);
    }

    void writeUInt32(int field, int value) throws IOException {
        writeTag(field, WIRE_VARINT);
        writeRawVarint(value);
    }

    void writeSInt32(int field, int value) throws IOException {
        writeTag(field, WIRE_VARINT);
        writeRawVarint((value << 1) ^ (value >> 31));
    }

    void writeInt64(int field, long value) throws IOException {
        writeTag(field, WIRE_VARINT);
        writeRawVarint64(value);
    }

    void writeBool(int field, boolean value) throws IOException {
        writeTag(field, WIRE_VARINT);
        output.write(value ? 1 : 0);
    }

    void writeFixed32(int field, int value) throws IOException {
        writeTag(field, WIRE_FIXED32);
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
        output.write((value >> 16) & 0xff);
        output.write((value >> 24) & 0xff);
    }

    void writeFloat(int field, float value) throws IOException {
        writeFixed32(field, Float.floatToRawIntBits(value));
    }

    @Override
    public void flush() throws IOException {
        output.flush();
    }

    static int computeRawVarintSize(long value) {
        int size = 1;
        while ((value & ~0x7fL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    static int computeTagSize(int field) {
        return computeRawVarintSize(field << 3);
    }

    static int computeLengthSize(int length) {
        return computeRawVarintSize(length & 0xffffffffL);
    }

    static int computeBytesSize(int field, ByteChunk value) {
        return computeTagSize(field) + computeLengthSize(value.size()) + value.size();
    }

    static int computeInt32Size(int field, int value) {
        return computeTagSize(field) + (value >= 0 ? computeRawVarintSize(value) : 10);
    }

    static int computeUInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarintSize(value & 0xffffffffL);
    }

    static int computeSInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarintSize(((value << 1) ^ (value >> 31)) & 0xffffffffL);
    }

    static int computeInt64Size(int field, long value) {
        return computeTagSize(field) + computeRawVarintSize(value);
    }

    static int computeBoolSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    static int computeFixed32Size(int field, int value) {
        return computeTagSize(field) + 4;
    }

    static int computeFloatSize(int field, float value) {
        return computeTagSize(field) + 4;
    }
}

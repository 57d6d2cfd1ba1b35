/*
 * Collects values written at caller-chosen offsets into a fixed-size byte array through
 * ByteStream, then hands back the written part. reset discards the array and starts over with a
 * fresh one of the same size.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class ByteSink implements CollectorSettings {

    private ByteStream buffer;
    private byte[] bytes;
    private final int size;

    public ByteSink(int size) {
        this.size = size;
        this.reset();
    }

    @Override
    public void reset() {
        this.bytes = new byte[this.size];
        this.buffer = ByteStream.wrap(this.bytes);
    }

    @Override
    public void writeLong(int offset, long value) throws ByteStream.ByteStreamException {
        this.buffer.writeLong(offset, value);
    }

    @Override
    public void writeString(int offset, String value) throws ByteStream.ByteStreamException, UnsupportedEncodingException {
        this.buffer.writeString(offset, value);
    }

    @Override
    public byte[] toBytes() throws IOException {
        // Keeps the first length minus remaining bytes: size 100 with 30 remaining returns a
        // 70-byte copy. With nothing remaining, the internal array itself is returned, and a later
        // reset leaves that array untouched.
        int remainingLength = this.buffer.remaining();
        if(remainingLength < 0) {
            throw new IOException();
        }
        byte[] returnBytes = this.bytes;
        if (remainingLength != 0) {
            // Trim the unused tail of the buffer
            returnBytes = new byte[this.bytes.length - remainingLength];
            System.arraycopy(this.bytes, 0, returnBytes, 0, returnBytes.length);
        }
        return returnBytes;
    }

}

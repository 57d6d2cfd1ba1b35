package com.norritro.agent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A buffer that fields are written into by number and that gives back what was written (ByteSink).
 */
interface CollectorSettings {
    void reset();

    void writeLong(int offset, long value) throws ByteStream.ByteStreamException;

    void writeString(int offset, String value) throws ByteStream.ByteStreamException, UnsupportedEncodingException;

    byte[] toBytes() throws IOException;
}

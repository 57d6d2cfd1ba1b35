package com.norritro.agent;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A message that keeps the fields it does not know, tag included, and writes them back last.
 */
abstract class MessageBase<T extends MessageBase<T>> extends SerializableMessage {
    protected List<ByteBuffer> unknownFields;

    @Override
    public void writeTo(ByteStream output) throws ByteStream.ByteStreamException, UnsupportedEncodingException {
        if (unknownFields != null) {
            for (ByteBuffer field : unknownFields) {
                output.writeRaw(field.array());
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (unknownFields != null) {
            for (ByteBuffer field : unknownFields) {
                size += field.capacity();
            }
        }
        return size;
    }

    /** Stores the field that starts with tag; false for an end-group tag, which ends the message. */
    protected boolean parseUnknownField(ByteInput input, int tag) {
        byte[] field = input.skipField(tag);
        if (field == null) {
            return false;
        }
        if (unknownFields == null) {
            unknownFields = new ArrayList<>();
        }
        unknownFields.add(ByteBuffer.wrap(field));
        return true;
    }
}

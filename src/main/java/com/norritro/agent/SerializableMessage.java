package com.norritro.agent;

import java.io.UnsupportedEncodingException;

/**
 * A message in the protocol-buffer wire format.
 */
abstract class SerializableMessage {
    /** -1 until computeSerializedSize has run. */
    protected int memoizedSerializedSize = -1;

    public abstract void writeTo(ByteStream output) throws ByteStream.ByteStreamException, UnsupportedEncodingException;

    public abstract int computeSerializedSize();

    public abstract SerializableMessage mergeFromReader(ByteInput input);

    int getSerializedSize() {
        return memoizedSerializedSize < 0 ? computeSerializedSize() : memoizedSerializedSize;
    }

    byte[] toByteArray() throws ByteStream.ByteStreamException, UnsupportedEncodingException {
        byte[] bytes = new byte[computeSerializedSize()];
        writeTo(ByteStream.wrap(bytes));
        return bytes;
    }

    /** Reads data into message; malformed input fails as a DecodeException, an IOException. */
    static <T extends SerializableMessage> T mergeFrom(T message, byte[] data) throws ModuleLoader.DecodeException {
        try {
            message.mergeFromReader(new ByteInput(data));
            return message;
        } catch (ByteInput.MalformedException e) {
            throw new ModuleLoader.DecodeException(e.getMessage());
        }
    }
}

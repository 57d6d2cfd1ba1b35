package com.norritro.agent;

import java.io.UnsupportedEncodingException;

/**
 * Namespace of the nested messages that a cached ProfileMessage carries.
 */
interface ByteCodec {

    /**
     * A container resource in binary form. Field 1 holds its specification, the JSON text that
     * ModuleLoader.buildModule reads.
     */
    final class ByteReader extends MessageBase<ByteReader> {
        public String spec = "";

        static ByteReader parseFrom(byte[] data) throws ModuleLoader.DecodeException {
            return SerializableMessage.mergeFrom(new ByteReader(), data);
        }

        @Override
        public void writeTo(ByteStream output) throws ByteStream.ByteStreamException, UnsupportedEncodingException {
            if (!spec.isEmpty()) {
                output.writeString(1, spec);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!spec.isEmpty()) {
                size += ByteStream.computeStringSize(1, spec);
            }
            memoizedSerializedSize = size;
            return size;
        }

        @Override
        public ByteReader mergeFromReader(ByteInput input) {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                } else if (tag == 10) {
                    spec = input.readString();
                } else if (!parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ByteReader && spec.equals(((ByteReader) o).spec);
        }

        @Override
        public int hashCode() {
            return spec.hashCode();
        }
    }

    /** A message with no known fields; it keeps what it reads as unknown fields. */
    final class Blob extends MessageBase<Blob> {
        @Override
        public Blob mergeFromReader(ByteInput input) {
            int tag;
            while ((tag = input.readTag()) != 0 && parseUnknownField(input, tag)) {
            }
            return this;
        }
    }
}

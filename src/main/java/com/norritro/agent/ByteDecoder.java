package com.norritro.agent;

/**
 * Turns encoded text back into bytes; throws IllegalArgumentException on bad input.
 */
public interface ByteDecoder {

    byte[] decode(String encoded, boolean urlSafe);
}

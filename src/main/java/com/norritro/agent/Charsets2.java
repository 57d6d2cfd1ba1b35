package com.norritro.agent;

import java.nio.charset.Charset;

/**
 * The charset that ShaCrypt reads keys and salts in.
 */
final class Charsets2 {
    static final Charset CHARSET = Charset.forName("UTF-8");

    private Charsets2() {
    }
}

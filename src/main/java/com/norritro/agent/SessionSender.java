/*
 * Specialises BaseSender for Event, passing 100 to its constructor. Generated ids are several
 * decoded pieces around a random UUID and IdGenerator.next(). Queue and batch limits come from the
 * SessionConfig once setConfig has run, and otherwise from BaseSender.
 */
package com.norritro.agent;

import android.content.Context;

import java.util.UUID;

class SessionSender extends BaseSender<Event> {
    private static final String SESSION_PREFIX = "sa";
    private static final String TAP_SUFFIX = ".tap";
    private static final byte[] ENCODED_BYTES = {31, -3, 18, 70, 43, -45, 44, 10};
    private static int decodeSeed = 184;
    /**
     * Null until setConfig; while null, both limit getters fall back to BaseSender.
     */
    private SessionConfig config;

    SessionSender(Context context, Dispatcher queue, Clock2 clock, FileQueue fileQueue) {
        super(context, queue, clock, fileQueue, 100);
    }

    @Override
    protected String generateId() {
        UUID uuid = UUID.randomUUID();
        int i = 1;
        int i2 = 2;
        int i3 = ENCODED_BYTES[3];
        // The random UUID and IdGenerator.next() make each id distinct. The same separator call
        // appears before each of them.
        return decodeString(i, i2, i3 - 1).intern() + decodeString(0, 0 - ENCODED_BYTES[1], 49).intern() + uuid.toString() + decodeString(0, 0 - ENCODED_BYTES[1], 49).intern() + IdGenerator.next() + decodeString(0, 0, 0).intern();
    }

    @Override
    protected int getQueueLimit() {
        return this.config == null ? super.getQueueLimit() : this.config.queueLimit;
    }

    @Override
    protected int getBatchLimit() {
        return this.config == null ? super.getBatchLimit() : this.config.batchLimit;
    }

    void setConfig(SessionConfig config) {
        this.config = config;
    }

    /**
     * Builds 4 - i2 bytes: the first is i3 + 46, and each later one is the previous minus
     * ENCODED_BYTES[5 - i + k] plus 25. Unlike the other decoders it does not intern, so
     * generateId interns each piece itself.
     */
    private static String decodeString(int i, int i2, int i3) {
        byte[] bArr = ENCODED_BYTES;
        byte[] bArr2 = new byte[(4 - i2)];
        int i4 = -1;
        int i5 = i3 + 46;
        int i6 = 5 - i;
        while (true) {
            i4++;
            bArr2[i4] = (byte) i5;
            if (i4 == bArr2.length - 1) {
                return new String(bArr2, 0);
            }
            i5 = (i5 + (-bArr[i6])) + 25;
            i6++;
        }
    }
}

/*
 * EventStore listener registered by ResourceManager. When applied data contains one fixed key, the
 * string form of that key's value is sent to every registered ContainerHolder.
 */
package com.norritro.agent;

import java.util.Map;

class ResultCallback6 implements EventStore.Listener {
    final ResourceManager manager;
    private static final byte[] encodedBytes = {3, 57, 60, -3, 17, -17, 9, 6};
    private static int decodeSeed = 157;

    ResultCallback6(ResourceManager resourceManager) {
        this.manager = resourceManager;
    }

    /**
     * Running-sum decoder. The first byte is 3*valueSeed+101, and each next byte adds the table
     * delta, with deltas read from 3*indexSeed+4. The length is 2*lengthSeed+5.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int value = (valueSeed * 3) + 101;
        byte[] source = encodedBytes;
        int length = (lengthSeed * 2) + 5;
        int pos = 0;
        int index = (indexSeed * 3) + 4;
        byte[] out = new byte[length];
        if (source == null) {
            index++;
            value = length + value;
        }
        while (true) {
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            byte delta = source[index];
            index++;
            value += delta;
        }
    }

    @Override
    public void onApply(Map<String, Object> map) {
        // The key is decoded again on every call; a missing key or a null value sends nothing.
        Object obj = map.get(decodeString(0, 0, 0).intern());
        if (obj != null) {
            this.manager.notifyCallbacks(obj.toString());
        }
    }
}

/*
 * Boxes any object in a binder so it can travel where a RemoteWrapper is expected, and recovers it
 * again. wrap stores the value in a new instance. unwrap returns that value directly for a local
 * ObjectWrapper. For any other implementation it takes the binder, requires its class to declare
 * exactly one field, forces that field accessible and reads it reflectively. Each failure on that
 * path becomes an IllegalArgumentException whose message decode builds at runtime from the static
 * table encodedStrings2. Entries of that table also serve as the decode arguments.
 */
package com.norritro.agent;

import android.os.IBinder;

import java.lang.reflect.Field;

/**
 * Binder-backed wrapper around an arbitrary object. Unwrapping a foreign binder reads its single
 * declared field by reflection.
 */
public final class ObjectWrapper<T> extends RemoteWrapper.Stub {
    /**
     * decode reads these signed deltas one after another; the same entries are also passed in as
     * lengths and start offsets.
     */
    private static final byte[] encodedStrings2 = {45, -123, -52, 79, -21, 2, 68, -68, -13, 0, 10, -16, 12, -16, 14, 68, -68, -10,
            10, -19, -1, 82, -74, -5, -4, 3, 6, -9, 7, -10, -7, 10, -6, 6, 70, -42, -7, -20, -9, 4, 1, -18, 28, -28, 16,
            -16, -1, 10, -14, 81, -78, -9, 1, -2, 83, -73, 6, -22, 16, 68, -70, -20, 22, -3, -18, 7, -14, 88, -80, 0, 8,
            68, -69, -2, 1, -10, 10, -18, 12, 0, 67, -11, -71, -3, 8, -14, 20, -20, 14, 58, 9, -71, -4, 3, -8, 7, 67,
            -71, -10, -4, 81, -85, 11, 2, 68, -88, 4, 16, -16, -1, 10, 0, 67, -80, 12, -9, 4, 1, -18, 69, 13, -49, -35,
            12, -2, 0, -14, 16, -2, -11, -14, 76, 11, -85, 11, -2, -11, 82, -74, -11, 82, -66, -14, 77, -74, -6, -6, -2,
            18, -14, 10, -3, 68, -80, 8, 69, -85, 11, 2, 68, -48, -20, -9, 4, 1, -18, 28, -28, 16, -16, -1, 10, -14, 53,
            -25, 21, 29, -68, -10, 10, -19, -1, 68, -21, 2, 68, -68, -13, 0, 10, -16, 12, -16, 14, 68, -68, -10, 10,
            -19, -1, 82, -74, -5, -4, 3, 6, -9, 7, -10, -7, 10, -6, 6, 70, -42, -7, -20, -9, 4, 1, -18, 28, -28, 16,
            -16, -1, 10, -14, 81, -78, -9, 1, -2, 83, -73, 6, -22, 16, 68, -70, -20, 22, -3, -18, 7, -14, 88, -11, -70,
            0, 8, 58, 9, -69, -2, 1, -10, 10, -18, 12, 0, 67, -81, -3, 8, -14, 20, -20, 14, 68, -71, -4, 3, -8, 7, 67,
            -71, -10, -4, 81, -85, 11, 2, 68, -88, 4, 16, -16, -1, 10, 0, 67, -80, 12, -9, 4, 1, -18, 69, 13, -1, -49,
            -35, 12, -2, 0, -14, 16, -2, -11, -14, 76, 11, -85, 11, -2, -11, 82, -74, -11, 82, -66, -14, 77, -74, -6,
            -6, -2, 18, -14, 10, -3, 68, -80, 8, 69, -85, 11, 2, 68, -48, -20, -9, 4, 1, -18, 28, -28, 16, -16, -1, 10,
            -14, 53, -25, 21, 29, -68, -10, 10, -19, -1, 68, -40, -6, 9, -2, -14, 81, -80, 12, -9, 4, 1, -18, 83, -74,
            -11, 82, -79, -8, 8, -1, 61, 12, -9, -3, -6, 14, 34, -40, -6, 9, -2, -14, 81, -74, -11, 82, -85, 11, 2, 68,
            -88, 4, 2, 0, 6, 70, -68, -10, 10, -19, -1, 68, -45, -7, 8, 7, 67, -79, -2, -6, 83, -66, -3, -1, -3, -15,
            -1, 82, -85, 11, 2, 68, -71, -4, 3, -8, 7, 67, -74, -6, 77, -83, 12, -9, -3, -6, 14, 34, -40, -6, 9, -2,
            -14, 67};
    private static int seed13 = 167;

    private final T value;

    private ObjectWrapper(T val) {
        this.value = val;
    }

    public static <S> RemoteWrapper wrap(S target) {
        return new ObjectWrapper<>(target);
    }

    /**
     * A null argument fails on asBinder with NullPointerException, because a null reference is
     * never an instance of ObjectWrapper.
     */
    public static <S> S unwrap(RemoteWrapper val) {
        if (val instanceof ObjectWrapper) {
            return (S) ((ObjectWrapper) val).value;
        }
        // For a proxy this is the remote binder, so the value is recovered only when that binder's
        // class keeps it in its one field.
        IBinder remote = val.asBinder();
        Field[] fields = remote.getClass().getDeclaredFields();
        // getDeclaredFields counts only fields of the binder's own class, not inherited ones, so
        // any other count leaves no single place to read from.
        if (fields.length != 1) {
            throw new IllegalArgumentException(decode(encodedStrings2[148], encodedStrings2[148] | 141, 178));
        }
        Field field = fields[0];
        // isAccessible reports the override flag of this Field object, not the field's modifiers.
        if (field.isAccessible()) {
            throw new IllegalArgumentException(decode(encodedStrings2[148], encodedStrings2[148] | 140, encodedStrings2[20]));
        }
        // Without this, reading a private field of another class throws IllegalAccessException.
        field.setAccessible(true);
        try {
            return (S) field.get(remote);
        } catch (IllegalArgumentException e) {
            // Each reflective failure is rethrown with the original exception as its cause.
            throw new IllegalArgumentException(decode(-encodedStrings2[160], encodedStrings2[10], encodedStrings2[10] | 369), e);
        } catch (NullPointerException e2) {
            throw new IllegalArgumentException(decode(encodedStrings2[9], encodedStrings2[9], encodedStrings2[9] | 358), e2);
        } catch (IllegalAccessException e3) {
            throw new IllegalArgumentException(decode(encodedStrings2[40], encodedStrings2[175], 410), e3);
        }
    }

    /**
     * Builds lengthKey + 22 bytes. The first byte is valueKey + 66, and each later byte is the
     * previous one minus the table entry minus one. The table is walked upward from index indexKey
     * + 5. For example, lengthKey 0 gives a 22-character string. The bytes go through the String
     * constructor with high byte 0, so each byte maps to a char from 0 to 255.
     */
    private static String decode(int valueKey, int lengthKey, int indexKey) {
        byte[] workBuffer = encodedStrings2;
        int outBufferIdx = -1;
        int charValue = valueKey + 66;
        int idx = indexKey + 4;
        int length = lengthKey + 22;
        byte[] outBuffer = new byte[length];
        int lastIdx = length - 1;
        if (workBuffer == null) {
            charValue = lastIdx + -idx - 1;
        }
        while (true) {
            outBufferIdx++;
            idx++;
            outBuffer[outBufferIdx] = (byte) charValue;
            if (outBufferIdx == lastIdx) {
                return new String(outBuffer, 0).intern();
            }
            // The sum is kept as an int and narrowed to a byte only when stored, so values wrap
            // modulo 256.
            charValue = charValue + -workBuffer[idx] - 1;
        }
    }
}

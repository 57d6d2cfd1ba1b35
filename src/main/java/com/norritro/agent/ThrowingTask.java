/*
 * Runnable whose run throws IllegalStateException instead of running anything. Its message puts
 * task.describe() between two strings built from encodedMessage. The wrapped task is only read for
 * that description and is never run.
 */
package com.norritro.agent;

final class ThrowingTask implements Runnable
{
    private static int seed = 200;
    final Task task;

    ThrowingTask(Task task_)
    {
        task = task_;
    }

    public void run()
    {
        throw new IllegalStateException(decodeString(55, encodedMessage[6] + 1,
                encodedMessage[6] + 1).intern() + task.describe() + decodeString(encodedMessage[6],
                -encodedMessage[6], -encodedMessage[6]).intern());
    }

    private static final byte[] encodedMessage = new byte[]
    {
        67, -71, -12, -105, 77, 8, -1, -19,
        19, -15, -1, -68, 73, 5, 2, 5,
        -1, -84, 34, 39, 11, -7, -12, 15,
        -80, 66, 19, -1, -84, 70, -5, 8,
        3, -7, -1, -68, 84, -5, -79, 82,
        -13, -2, 22, -22, 9, -7, -69, 84,
        -12, -3, -69, 79, 3, -9, -2, 2,
        5, -13, 11, -62, 30, -17, 13, 5,
        -13, 9, 3, -5, -12, 19, -11, 6,
        -1, -78,
    };

    // Decodes an obfuscated string from the encoded message table
    private static String decodeString(int start, int base, int length)
    {
        // Output length is length * 42 + 15 and the first byte is 84 minus base * 52. Each next
        // byte adds the next entry, reading from start + 5, so length 0 gives 15 bytes that read
        // entries start + 5 to start + 18.
        int value = 84 - base * 52;
        byte[] table = encodedMessage;
        int i = 0;
        int index = start + 4;
        int size = length * 42 + 15;
        byte[] dst = new byte[size];
        int last = size - 1;
        if (table == null)
        {
            value = last + value;
        }
        while (true)
        {
            dst[i] = (byte) value;
            if (i == last)
            {
                return new String(dst, 0);
            }
            index++;
            int step = table[index];
            i++;
            value += step;
        }
    }
}

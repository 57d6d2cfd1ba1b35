/*
 * Keeps a size-capped log in a FileSegment queue stored in file. append opens the queue lazily and
 * cuts each message to its last maxLength / 4 characters. It then rewrites the message through two
 * replacements and a format, stores the encoded row, and drops the oldest rows until the queue
 * size is at most maxLength. read copies the whole queue into one byte array through
 * QueueReadCallback. close releases the queue so the next call reopens it, and delete closes it
 * before removing the file.
 */
package com.norritro.agent;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

class TextLogFile implements LogStore {

    /**
     * Upper bound for queue.size(); a quarter of it is also the longest message tail kept.
     */
    private final int maxLength;

    private final File file;

    /**
     * Null until open succeeds and again after close. While it is null, writes are dropped and
     * read returns null.
     */
    private FileSegment queue;

    
    public TextLogFile(File file, int length) {
        this.file = file;
        this.maxLength = length;
    }

    @Override
    public void append(long timestamp, String message) {
        open();
        write(timestamp, message);
    }

    @Override
    public ByteChunk read() {
        // A missing file returns null without calling open.
        if (!file.exists()) {
            return null;
        }
        open();
        if (queue == null) {
            return null;
        }
        // One-slot array the callback advances. After the read it holds the number of bytes
        // copied, so an IOException partway through still returns the bytes copied before it.
        final int[] length = new int[] {0};
        final byte[] retbuf = new byte[queue.size()];
        try {
            queue.read(new QueueReadCallback(this, retbuf, length));
        } catch (IOException e) {
            AgentInitializer.getLogger().error(decode(-stringTable[37], 57, stringTable[58]),
                    decode(stringTable[47], 55, stringTable[64]), e);
        }
        return ByteChunk.fromBytes(retbuf, 0, length[0]);
    }

    @Override
    public void close() {
        Closeables.closeQuietly(queue, decode(209, key & 0x16f, stringTable[59]));
        // Clearing the field makes the next append or read reopen the file.
        queue = null;
    }


    @Override
    public void delete() {
        // Closing first releases the queue before the file is removed.
        close();
        file.delete();
    }


    private void open() {
        if (queue == null) {
            try {
                queue = new FileSegment(file);
            } catch (IOException e) {
                AgentInitializer.getLogger().error(decode(-stringTable[37], 57, stringTable[58]),
                        decode(155, 57, 33) + file, e);
            }
        }
    }

    private void write(long timestamp, String message) {
        if (queue == null) {
            return;
        }
        // A null message is replaced by a fixed string from decode rather than rejected.
        if (message == null) {
            message = decode(stringTable[64], stringTable[64] | 0x64, key >>> 2);
        }
        try {
            // keep only the tail of overly long messages
            int maskSize = maxLength / 4;
            // With maxLength 4096 the cap is 1024, so a 1500-character message keeps its last 1024
            // characters behind a prefix from decode.
            if (message.length() > maskSize) {
                int prefixStart = stringTable[2] + 1;
                message = decode(157, prefixStart, prefixStart | 0x13)
                        + message.substring(message.length() - maskSize);
            }
            // Both replacements substitute the same string, each for its own pattern.
            message = message
                    .replaceAll(decode(209, stringTable[26], 57), decode(209, 22, 57));
            message = message
                    .replaceAll(decode(209, stringTable[64], stringTable[64] | 0x39), decode(209, 22, 57));
            // Locale.US keeps the row formatting independent of the device locale.
            final String row = String.format(Locale.US, decode(stringTable[162], -stringTable[81], 51),
                    timestamp, message);
            final byte[] data = row.getBytes(decode(stringTable[28], stringTable[47], 53));
            // append a new record to the queue
            queue.append(data);
            // if the queue is too big, remove the first elements until it fits
            while (!queue.isEmpty() && queue.size() > maxLength) {
                // A single row larger than maxLength is removed as well, leaving the queue empty.
                queue.removeFirst();
            }
        } catch (IOException e) {
            AgentInitializer.getLogger().error(decode(-stringTable[37], 57, stringTable[58]),
                    decode(131, key & 0x16f, stringTable[21]), e);
        }
    }

    private final static byte[] stringTable = new byte[] {
            80, -25, 35, -72, 19, -4, 12, -14, -70, 86, -23, 17, -84, 64, -66, 79, 1, -4, -14,
            9, -8, 7, -78, 66, 8, 2, 3, -11, 4, -8, -72, 83, -13, -4, -70, 34, 46, -18, 17, -12, 3, 12, -6, -12, -7, 15,
            -84, 75, 2, -9, -72, 69, 2, 2, -8, -56, -1, -1, 43, 5, -10, -9, -69, 77, 0, 4, -85, 78, 0, -12, 8, -79, 75,
            2, -9, -72, 69, 2, 2, -8, -44, -27, 19, -4, 12, -14, -70, 86, -23, 17, -84, 64, -66, 79, 1, -4, -14, 9, -8,
            7, -78, 86, -6, -10, 10, -12, 4, -8, -72, 83, -6, -80, 83, -13, -4, -70, 34, 46, -18, 17, -12, 3, 12, -6,
            -12, -7, 15, -84, 75, 2, -9, -58, 62, -69, 4, 77, -79, 72, -34, 79, 1, -4, -14, 9, -8, 7, -78, 78, -13, -1,
            17, -4, -1, -14, -2, -69, 86, -16, 0, 2, -8, -70, 81, -14, -5, 2, 4, 4, -8, -72, 83, -13, -4, -70, 34, 46,
            -18, 17, -12, 3, 12, -6, -12, -7, 15, -84, 75, 2, -9, -72, 69, 2, 2, -8, -56, 46, -18, 17, -12, 3, 12, -6,
            -12, -7, 15, -49, 43, 2, -14, -2, -15, -26, 10, 6, -10, -1,
    };

    static private int
    key = 218;

    /**
     * Builds a string of 58 - lengthBase bytes starting at valueBase + 10. Byte i (from 1) is byte
     * i-1 plus stringTable[212 - positionBase + i] plus 1, and the result is interned.
     */
    private static String
    decode(int positionBase, int valueBase, int lengthBase) {
        int value = valueBase + 10;
        byte[] table = stringTable;
        int length = 58 - lengthBase;
        int position = 212 - positionBase;
        int outIndex = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + position + 1;
        }
        while (true) {
            position++;
            out[outIndex] = (byte) value;
            if (outIndex == last) {
                return new String(out, 0).intern();
            }
            outIndex++;
            value = value + table[position] + 1;
        }
    }
}

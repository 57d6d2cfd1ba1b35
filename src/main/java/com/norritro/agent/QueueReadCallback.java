/*
 * Copies each element the queue hands it into one shared buffer at the offset held in
 * readCount[0], then advances that offset. The one-slot array lets the caller read the total once
 * the queue finishes.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.InputStream;

class QueueReadCallback implements FileSegment.ElementReader {
    final TextLogFile owner;
    final byte[] buffer;
    final int[] readCount;

    QueueReadCallback(TextLogFile owner, byte[] buffer, int[] readCount) {
        this.owner = owner;
        this.buffer = buffer;
        this.readCount = readCount;
    }

    @Override
    public void readFrom(InputStream inputStream, int length) throws IOException {
        try {
            inputStream.read(buffer, readCount[0], length);
            readCount[0] = readCount[0] + length;
        } finally {
            inputStream.close();
        }
    }
}

package com.norritro.agent;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A file of records, each a 4-byte length and its bytes, read oldest first. size() is the
 * file's length in bytes; a record cut short at its end is dropped when the file is opened.
 */
class FileSegment implements Closeable {
    interface ElementReader {
        void readFrom(InputStream input, int length) throws IOException;
    }

    private static final int HEADER = 4;
    private final File file;
    private final List<byte[]> records = new ArrayList<byte[]>();
    private int size;

    FileSegment(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            DataInputStream input = new DataInputStream(new FileInputStream(file));
            try {
                while (true) {
                    int length;
                    byte[] data;
                    try {
                        length = input.readInt();
                        data = new byte[length];
                        input.readFully(data);
                    } catch (EOFException end) {
                        break;
                    }
                    records.add(data);
                    size += HEADER + length;
                }
            } finally {
                input.close();
            }
            if (file.length() > size) {
                // a record cut short by an append that never finished: later appends follow the
                // whole ones
                RandomAccessFile trimmed = new RandomAccessFile(file, "rw");
                trimmed.setLength(size);
                trimmed.close();
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            new FileOutputStream(file).close();
        }
    }

    synchronized void append(byte[] data) throws IOException {
        DataOutputStream output = new DataOutputStream(new FileOutputStream(file, true));
        try {
            output.writeInt(data.length);
            output.write(data);
        } finally {
            output.close();
        }
        records.add(data.clone());
        size += HEADER + data.length;
    }

    synchronized void read(ElementReader reader) throws IOException {
        for (byte[] data : new ArrayList<byte[]>(records)) {
            reader.readFrom(new ByteArrayInputStream(data), data.length);
        }
    }

    synchronized void removeFirst() throws IOException {
        if (records.isEmpty()) {
            return;
        }
        byte[] first = records.remove(0);
        size -= HEADER + first.length;
        DataOutputStream output = new DataOutputStream(new FileOutputStream(file));
        try {
            for (byte[] data : records) {
                output.writeInt(data.length);
                output.write(data);
            }
        } finally {
            output.close();
        }
    }

    synchronized int size() {
        return size;
    }

    synchronized int count() {
        return records.size();
    }

    synchronized boolean isEmpty() {
        return records.isEmpty();
    }

    /** True while the file holds fewer than maxEvents records and at most maxBytes bytes. */
    synchronized boolean isWithinLimit(int maxBytes, int maxEvents) {
        return size <= maxBytes && records.size() < maxEvents;
    }

    @Override
    public void close() throws IOException {
    }
}

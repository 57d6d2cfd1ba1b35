package com.norritro.agent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Looks for the "master key" flaw in an archive: two entries of one name, or an entry whose local
 * header names another file than its central directory record.
 */
public final class ZipFileScanner {
    private static final int END_SIGNATURE = 0x06054b50;
    private static final int CENTRAL_SIGNATURE = 0x02014b50;
    private static final int LOCAL_SIGNATURE = 0x04034b50;

    private ZipFileScanner() {
    }

    /** True for an archive with a duplicate entry or a header mismatch; false otherwise. */
    public static boolean isSuspiciousZip(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long end = findEnd(file);
            if (end < 0) {
                return false;
            }
            file.seek(end + 10);
            int entries = readShort(file);
            file.readInt();
            long offset = readInt(file);
            Set<String> names = new HashSet<>();
            for (int i = 0; i < entries; i++) {
                file.seek(offset);
                if (readInt(file) != CENTRAL_SIGNATURE) {
                    return true;
                }
                file.seek(offset + 28);
                int nameLength = readShort(file);
                int extraLength = readShort(file);
                int commentLength = readShort(file);
                file.seek(offset + 42);
                long localOffset = readInt(file);
                String name = readName(file, nameLength);
                if (!names.add(name)) {
                    return true;
                }
                file.seek(localOffset);
                if (readInt(file) != LOCAL_SIGNATURE) {
                    return true;
                }
                file.seek(localOffset + 26);
                int localNameLength = readShort(file);
                file.readShort();
                if (localNameLength != nameLength || !readName(file, localNameLength).equals(name)) {
                    return true;
                }
                offset += 46 + nameLength + extraLength + commentLength;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /** The end-of-central-directory record's offset, or -1 for a file that is no archive. */
    private static long findEnd(RandomAccessFile file) throws IOException {
        for (long position = file.length() - 22; position >= 0 && position >= file.length() - 22 - 65535; position--) {
            file.seek(position);
            if (readInt(file) == END_SIGNATURE) {
                return position;
            }
        }
        return -1;
    }

    private static String readName(RandomAccessFile file, int length) throws IOException {
        byte[] name = new byte[length];
        file.readFully(name);
        return new String(name, StandardCharsets.UTF_8);
    }

    private static int readShort(RandomAccessFile file) throws IOException {
        return file.readUnsignedByte() | file.readUnsignedByte() << 8;
    }

    private static long readInt(RandomAccessFile file) throws IOException {
        return (readShort(file) | (long) readShort(file) << 16);
    }
}

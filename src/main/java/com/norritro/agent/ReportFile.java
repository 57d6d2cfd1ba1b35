/*
 * Represents a pending report stored as a file: its name and key come from the file name, and its
 * headers are a private copy of the given map. A file of length zero also takes the headers from
 * ReportSender2.headers, which override given headers with the same name. discard logs the path
 * and deletes the file.
 */
package com.norritro.agent;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A pending report backed by a file.
 */
class ReportFile implements PendingReport {

    private final File file;
    private final Map<String, String> metadata;

    public ReportFile(File file) {
        this(file, Collections.<String, String> emptyMap());
    }

    public ReportFile(File file, Map<String, String> headers) {
        this.file = file;
        // Copied so later changes to the caller's map do not reach this report; getHeaders exposes
        // it only as a read-only view.
        this.metadata = new HashMap<String, String>(headers);

        // java.io.File reports length 0 for a missing file as well, so that case also takes the
        // extra headers.
        if (this.file.length() == 0) {
            // An empty file gets the default headers.
            this.metadata.putAll(ReportSender2.headers);
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getName2() {
        return getFile().getName();
    }

    @Override
    public String getKey() {
        final String fileName = getName2();
        // Drops everything from the last dot, so "a.b.cls" gives "a.b"; a name without a dot makes
        // substring throw.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(metadata);
    }

    @Override
    public boolean discard() {
        AgentInitializer.getLogger().verbose(unscramble( table[0x0f],  table[0x1f],  table[0x0f]).intern(),  unscramble(
                -table[0x03],  table[0x03],  -table[0x03]).intern() + file.getPath());
        // Returns false when the file could not be deleted; the log line is written either way.
        return file.delete();
    }

    private static final byte table[] = { 51, 33, -103, -1, 20, 9, 3, 8, -12, 6, -6, -70, 83, -12, 12, 0, 4, 3,
            -83, 66, 20, -83, 48, -16, 19, -10, 5, 14, -4, -10, -5, 17, -47, 45, 4, -12 };

    private static int seed = 0x67;

    /**
     * Builds a string of 15 plus four times passes bytes, starting from bytes times 15 plus 67 and
     * adding table entries minus 1, read from index seed plus 5 upward.
     */
    private static String unscramble(int passes, int seed, int bytes) {
        final int length = 15 + passes + passes + passes + passes;
        final byte[] table = ReportFile.table;
        int index = 0;
        int current = bytes * 15 + 67;
        int delta = seed + 4;
        byte[] buffer = new byte[length];
        if (table == null)
            current += delta - 1;
        do {
            buffer[index++] = (byte) current;
            if (index == length)
                return new String(buffer, 0);
            current += table[++delta] - 1;
        } while (true);
    }

}

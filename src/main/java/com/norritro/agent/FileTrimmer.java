package com.norritro.agent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Deletes surplus files from a directory.
 */
final class FileTrimmer {

    private FileTrimmer() {
    }

    /**
     * Trims the provided files to match the number provided. Assumes that all files in the
     * directory match the filter and are suitable to be deleted if necessary.
     *
     * @param directory The directory to trim files in.
     * @param filter    The filename filter to apply for files to trim.
     * @param maxFiles  The maximum number files that should be returned by the filter. This will
     *                  be enforced by deleting files if more than this number are returned.
     * @param sorter    The sorter to use to determine file deletion order.
     */
    public static void trimFiles(File directory, FilenameFilter filter,
            int maxFiles, Comparator<File> sorter) {
        File[] files = directory.listFiles(filter);
        // A null listing, which listFiles returns for a non-directory or an I/O error, leaves
        // everything in place.
        if (files == null || files.length <= maxFiles) {
            return;
        }
        // Files are deleted from the start of the sorted array, so the sorter must order the ones
        // to remove first.
        Arrays.sort(files, sorter);
        int toDelete = files.length;
        // With 7 matching files and maxFiles 5, the first 2 in sorted order are deleted. The count
        // drops even when delete fails, so a failed file is not replaced by a later one.
        for (File file : files) {
            if (toDelete <= maxFiles) {
                break;
            }
            file.delete();
            toDelete--;
        }
    }

}

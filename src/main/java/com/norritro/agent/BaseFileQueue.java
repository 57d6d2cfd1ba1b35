/*
 * Keeps an append-only queue on disk. Bytes go into one current file through a FileSegment writer.
 * rotateFile closes that writer, copies the current file into a subdirectory under a caller-given
 * name through openOutputStream, deletes the source and opens a fresh writer. getFiles,
 * listAllFiles and discardFiles work on the copies in the subdirectory, while size, isEmpty and
 * isWithinLimit report on the current writer.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for an append-only collection of contents that's stored on disk.
 */
public class BaseFileQueue implements FileQueue {

  private static final byte[] ENCODED = {80, 125, 61, 126, 1, 7, -7, 15, -11, 5, -7, -71, 83, -14, 9, 6, -84, 65, 13, -13,
      11, 13, -5, -11, -6, 16, -83, 70, 3, 3, -7, -69, 5, 78, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 9, 3, 4,
      -14, -69, 79, 6, -1, -4, 5, -1, -84, 83, 1, -2, -13, -4, 12, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, 9, 3,
      4, -14, -69, 70, 3, 3, -7, -69, 73, 5, 2, 5, -1, -84, 83, 1, -2, -13, -4, 12};

  private static int decodeSeed = 132;

  private final Context context;

  private final File rootDir;

  private final String subDirName;

  private final File currentFile;

  /**
   * Not final because rotateFile replaces it with a new segment each time.
   */
  private FileSegment writer;

  private File subDir;

  public BaseFileQueue(Context context, File rootDir, String filename, String queue) throws IOException {
    this.context = context;
    this.rootDir = rootDir;
    this.subDirName = queue;
    this.currentFile = new File(this.rootDir, filename);
    this.writer = new FileSegment(currentFile);

    // The subdirectory exists from construction on, so rotateFile can write into it without
    // checking.
    ensureSubDir();
  }

  private void ensureSubDir() {
    this.subDir = new File(rootDir, subDirName);
    if (!subDir.exists()) {
      // mkdirs also creates any missing parents of rootDir.
      subDir.mkdirs();
    }
  }

  @Override
  public void append(byte[] bytes) throws IOException {
    writer.append(bytes);
  }

  @Override
  public int size() {
    return writer.size();
  }

  @Override
  public void rotateFile(String uuid) throws IOException {
    // The writer is closed before copying, so the copy reads the file only after the writer has
    // let go of it.
    writer.close();
    try {
      copyFile(currentFile, new File(subDir, uuid));
    } finally {
      // Runs even when the copy throws, so appends keep working after a failed rotation.
      writer = new FileSegment(currentFile);
    }
  }

  private void copyFile(File src, File dest) throws IOException {
    FileInputStream inputStream = null;
    OutputStream outputStream = null;

    try {
      inputStream = new FileInputStream(src);
      outputStream = openOutputStream(dest);

      // 1024-byte scratch buffer that Closeables.copy moves data through.
      byte[] buffer = new byte[1024];
      Closeables.copy(inputStream, outputStream, buffer);
    } finally {
      // Closing in finally releases both streams even when opening or copying fails.
      int inputKey = ENCODED[4] - 1;
      Closeables.closeSafely(inputStream, decode(inputKey, inputKey, inputKey).intern());
      byte outputKey = ENCODED[84];
      Closeables.closeSafely((Closeable) outputStream, decode(outputKey, outputKey - 2, -ENCODED[13]).intern());
      // The source is deleted in finally, after both streams are closed, whether or not the copy
      // succeeded.
      src.delete();
    }
  }

  /**
   * Hook for how rotated copies are written; GzipFileQueue overrides it to compress them.
   */
  public OutputStream openOutputStream(File dest) throws IOException {
    return new FileOutputStream(dest);
  }

  @Override
  public File getRootDir() {
    return rootDir;
  }

  @Override
  public File getSubDir() {
    return subDir;
  }

  @Override
  public List<File> getFiles(int amount) {
    List<File> files = new ArrayList<File>();
    for (File file : subDir.listFiles()) {
      files.add(file);
      // The check runs after each add, so an amount of 0 still returns one file when any exist
      // (first add gives size 1 >= 0). Order follows listFiles, which does not sort.
      if (files.size() >= amount) {
        break;
      }
    }
    return files;
  }

  @Override
  public void discardFiles(List<File> files) {
    for (File file : files) {
      byte key = ENCODED[4];
      // A message with the file's name is shown before each delete.
      Closeables.showMessage(context, String.format(decode(key, key, key | 0x1c).intern(), file.getName()));
      file.delete();
    }
  }

  @Override
  public List<File> listAllFiles() {
    File[] files = subDir.listFiles();
    // Arrays.asList gives a fixed-size list backed by the array.
    return Arrays.asList(files);
  }

  @Override
  public void clear() {
    // A close failure is ignored so the current file is still deleted.
    try {
      writer.close();
    } catch (IOException e) {
    }
    // Only the current file goes; rotated files in subDir remain.
    currentFile.delete();
  }

  @Override
  public boolean isEmpty() {
    return writer.isEmpty();
  }

  @Override
  public boolean isWithinLimit(int maxFileSize, int maxEvents) {
    return writer.isWithinLimit(maxFileSize, maxEvents);
  }

  // Decodes an obfuscated string constant from the ENCODED table.
  private static String decode(int lengthKey, int valueKey, int offsetKey) {
    // Output has 33 - 2*lengthKey bytes (lengthKey 10 gives 13). The first byte is 30*valueKey +
    // 70, and deltas are read from ENCODED starting at 62 - 2*offsetKey.
    int offset = 62 - offsetKey * 2;
    byte[] data = ENCODED;
    int value = valueKey * 30 + 70;
    int length = 33 - lengthKey * 2;
    int pos = 0;
    byte[] out = new byte[length];
    if (data == null) {
      value = offset + value;
      offset++;
    }
    // Each pass stores the running value as one byte, stops once length bytes exist, else adds the
    // next delta.
    while (true) {
      out[pos++] = (byte) value;
      if (pos == length) {
        // String(byte[], 0) sets each char's high byte to zero, so every byte maps to a char from
        // 0 to 255.
        return new String(out, 0);
      }
      value += data[offset];
      offset++;
    }
  }
}

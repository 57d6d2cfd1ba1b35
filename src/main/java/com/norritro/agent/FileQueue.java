package com.norritro.agent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A queue that is backed by a series of files on disk. The queue has the ability
 * to write new entries sequentially to the current file and to rotate those
 * files, so older contents from the last write to when the file was rotated get
 * its own file.
 */
public interface FileQueue {

  void append(byte[] bytes) throws IOException;

  int size();

  File getRootDir();

  File getSubDir();

  /**
   * Closes the current file and keeps its contents under the given name in the subdirectory; later
   * appends start on an empty current file.
   */
  void rotateFile(String name) throws IOException;

  List<File> getFiles(int num);

  void discardFiles(List<File> files);

  List<File> listAllFiles();

  void clear();

  boolean isEmpty();

  boolean isWithinLimit(int maxBytes, int maxEvents);

}

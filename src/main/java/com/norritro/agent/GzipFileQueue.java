/*
 * BaseFileQueue whose rotated copies are gzip-compressed. Only openOutputStream changes, so the
 * current file stays plain while files in the subdirectory hold gzip data.
 */
package com.norritro.agent;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A #FileQueue that gzips the input files contents.
 */
public class GzipFileQueue extends BaseFileQueue {

  public GzipFileQueue(Context context, File rootDir, String filename,
      String queue) throws IOException {
    super(context, rootDir, filename, queue);
  }

  @Override
  public OutputStream openOutputStream(File dest) throws IOException {
    // Closing this stream in copyFile finishes the gzip data before the file is complete.
    return new GZIPOutputStream(new FileOutputStream(dest));
  }
}

package com.norritro.agent;

import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

public class ShellSizeReaderTest {

  @Test
  public void readsFreeSpaceOfAFolderThroughTheShell() throws Exception {
    long kb = ShellSizeReader.readSize(new File(System.getProperty("java.io.tmpdir")).getAbsolutePath());
    assertTrue(kb > 0);
    try {
      ShellSizeReader.readSize(null);
      assertTrue(false);
    } catch (IllegalArgumentException expected) {
    }
  }
}

package com.norritro.agent;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void keepsOnlyTheNewestRowsWithinItsCap() throws Exception {
    TextLogFile log = new TextLogFile(new File(tmp.getRoot(), "session.log"), 200);
    for (int i = 0; i < 50; i++) {
      log.append(1000 + i, "row " + i);
    }
    byte[] kept = log.read().toByteArray();
    String text = new String(kept, StandardCharsets.UTF_8);
    assertTrue(kept.length <= 200);
    assertTrue(text.contains("row 49"));
    assertTrue(!text.contains("row 1 "));
    log.delete();
  }

  @Test
  public void aRowCutShortWhenTheProcessDiedLeavesTheRowsAroundItReadable() throws Exception {
    File file = new File(tmp.getRoot(), "session.log");
    TextLogFile log = new TextLogFile(file, 200);
    log.append(1000, "row before");
    log.close();
    // a row's length and the first bytes of the row
    java.io.FileOutputStream cut = new java.io.FileOutputStream(file, true);
    cut.write(new byte[] {0, 0, 1, 0, 'r', 'o'});
    cut.close();
    log.append(1001, "row after");
    log.close();
    String text = new String(log.read().toByteArray(), StandardCharsets.UTF_8);
    assertTrue(text.contains("row before"));
    assertTrue(text.contains("row after"));
  }
}

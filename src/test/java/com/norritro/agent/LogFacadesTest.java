package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogFacadesTest {

  private static List<Integer> priorities() {
    List<Integer> out = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      // Only this test's one-letter messages count: an earlier test's background threads may
      // still log.
      if (item.msg != null && item.msg.length() == 1) {
        out.add(item.type);
      }
    }
    return out;
  }

  @Test
  public void adLoggerAlwaysWarnsAndErrorsButNeverVerbose() {
    assertTrue(Logger4.isLoggable(Log.WARN));
    assertTrue(Logger4.isLoggable(Log.ERROR));
    assertFalse(Logger4.isLoggable(Log.VERBOSE));
    ShadowLog.clear();
    Logger4.verbose("v");
    Logger4.warn("w");
    Logger4.error("e");
    assertEquals(List.of(Log.WARN, Log.ERROR), priorities());
  }

  @Test
  public void tagLoggerLevelDropsInfoKeepsWarning() {
    AppLogger2.setLevel(5);
    assertEquals(5, AppLogger2.getLevel());
    ShadowLog.clear();
    AppLogger2.info("i");
    AppLogger2.warning("w");
    assertEquals(List.of(Log.WARN), priorities());
    AppLogger2.setLevel(2);
    ShadowLog.clear();
    AppLogger2.verbose("v");
    assertEquals(List.of(Log.VERBOSE), priorities());
  }
}

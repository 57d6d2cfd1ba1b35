package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DelayedRunnerTest {

  /** Records what is scheduled instead of running it. */
  static final class CapturingExecutor extends ScheduledThreadPoolExecutor {
    Runnable task;
    long delayMs;

    CapturingExecutor() {
      super(1);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
      task = command;
      delayMs = unit.toMillis(delay);
      return super.schedule(() -> { }, 1, TimeUnit.DAYS);
    }
  }

  @Test
  public void ticksOnceFiveSecondsAfterAPauseFollowingAResume() {
    CapturingExecutor executor = new CapturingExecutor();
    DelayedRunner runner = new DelayedRunner(executor);
    int[] ticks = {0};
    runner.addListener(() -> ticks[0]++);

    runner.schedule();
    assertNull(executor.task);

    runner.cancel();
    runner.schedule();
    runner.schedule();
    assertEquals(5000, executor.delayMs);
    executor.task.run();
    assertEquals(1, ticks[0]);

    executor.task = null;
    runner.cancel();
    runner.setEnabled(false);
    runner.schedule();
    assertNull(executor.task);
    executor.shutdownNow();
  }
}

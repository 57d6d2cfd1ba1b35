package com.norritro.agent;

import java.io.File;
import java.util.List;

/**
 * Decides what to do with the enqueued batches.
 */
public interface BatchPredicate {

  /**
   * Returns true when the given batch of queued files is accepted.
   */
  boolean accepts(List<File> batch);
}

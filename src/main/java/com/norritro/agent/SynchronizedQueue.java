package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;

/**
 * Makes a StackApi safe for several threads.
 */
final class SynchronizedQueue {

  private SynchronizedQueue() {
  }

  static StackApi synchronizedQueue(StackApi events) {
    return new StackView(BufferUtils.synchronizedBuffer(events));
  }
}

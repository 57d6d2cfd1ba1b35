package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;

/**
 * Makes get and remove wait for an element, without limit or for up to a time.
 */
final class RateLimitOperators {

  private RateLimitOperators() {
  }

  static StackApi sample(StackApi events) {
    return new StackView(BufferUtils.blockingBuffer(events));
  }

  static StackApi throttle(StackApi events, long millis) {
    return new StackView(BufferUtils.blockingBuffer(events, millis));
  }
}

package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;

/**
 * Caps how many elements a StackApi holds; an add past the cap fails, or waits up to a time.
 */
final class WindowOperators {

  private WindowOperators() {
  }

  static StackApi take(StackApi events, int number) {
    return new StackView(BufferUtils.boundedBuffer(events, number));
  }

  static StackApi window(StackApi events, int duration, long gap) {
    return new StackView(BufferUtils.boundedBuffer(events, duration, gap));
  }
}

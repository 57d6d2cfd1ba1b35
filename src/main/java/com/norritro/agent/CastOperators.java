package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;

/**
 * Makes a StackApi that takes only elements of one type.
 */
final class CastOperators {

  private CastOperators() {
  }

  static StackApi cast(StackApi events, Class type) {
    return new StackView(BufferUtils.typedBuffer(events, type));
  }
}

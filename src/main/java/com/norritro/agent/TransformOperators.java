package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;
import org.apache.commons.collections.Transformer;

/**
 * Makes a StackApi that transforms each element as it is added.
 */
final class TransformOperators {

  private TransformOperators() {
  }

  static StackApi filter(StackApi events, Transformer testPredicate) {
    return new StackView(BufferUtils.transformedBuffer(events, testPredicate));
  }
}

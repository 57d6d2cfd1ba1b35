package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;

/**
 * Makes a read-only StackApi.
 */
final class ObservableFactory {

  private ObservableFactory() {
  }

  static StackApi wrap(StackApi source) {
    return new StackView(BufferUtils.unmodifiableBuffer(source));
  }
}

package com.norritro.agent;

import org.apache.commons.collections.Buffer;
import org.apache.commons.collections.buffer.AbstractBufferDecorator;

/**
 * A StackApi over a buffer that the operator classes have decorated.
 */
final class StackView extends AbstractBufferDecorator implements StackApi {

  StackView(Buffer buffer) {
    super(buffer);
  }
}

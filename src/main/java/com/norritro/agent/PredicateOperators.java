package com.norritro.agent;

import org.apache.commons.collections.BufferUtils;
import org.apache.commons.collections.Predicate;

/**
 * Makes a StackApi that refuses elements failing a test.
 */
final class PredicateOperators {

  private PredicateOperators() {
  }

  static StackApi apply(StackApi events, final ObjectPredicate mapper) {
    return new StackView(BufferUtils.predicatedBuffer(events, new Predicate() {
      @Override
      public boolean evaluate(Object object) {
        return mapper.test(object);
      }
    }));
  }
}

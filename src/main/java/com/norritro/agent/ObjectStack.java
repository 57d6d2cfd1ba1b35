package com.norritro.agent;

import org.apache.commons.collections.ArrayStack;

/**
 * A last-in, first-out StackApi over an array list.
 */
public class ObjectStack extends ArrayStack implements StackApi {

  public ObjectStack(int initialSize) {
    super(initialSize);
  }

  /** Removes and returns the top element. */
  public Object popTop() {
    return pop();
  }
}

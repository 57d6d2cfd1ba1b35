package com.norritro.agent;

/**
 * An action run on one object.
 */
public interface Closure {

  void accept(Object input);
}

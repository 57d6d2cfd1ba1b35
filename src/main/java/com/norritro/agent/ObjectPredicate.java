package com.norritro.agent;

/**
 * A yes/no test on one object.
 */
public interface ObjectPredicate {

  boolean test(Object object);
}

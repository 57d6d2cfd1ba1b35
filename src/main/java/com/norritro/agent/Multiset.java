package com.norritro.agent;

import java.util.Collection;
import java.util.Set;

/**
 * A collection that counts how many times each object is in it.
 */
public interface Multiset extends Collection {

  int count(Object object);

  /** Adds n copies of the object. */
  boolean removeOccurrences(Object object, int n);

  /** Removes n copies of the object. */
  boolean addOccurrences(Object object, int n);

  /** The distinct objects. */
  Set entrySet();
}

package com.norritro.agent;

import java.util.Collection;
import java.util.HashMap;

/**
 * A Multiset backed by a HashMap.
 */
public class SimpleMultiMap extends AbstractMultiset {

  public SimpleMultiMap() {
    super(new HashMap());
  }

  public SimpleMultiMap(Collection collection) {
    this();
    addAll(collection);
  }
}

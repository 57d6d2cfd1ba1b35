package com.norritro.agent;

import org.apache.commons.collections.map.AbstractHashedMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * The collections library's hashed map under the names its subclasses use.
 */
public class BaseHashMap extends AbstractHashedMap {
  protected static final Object NULL_KEY = NULL;

  protected BaseHashMap(int initialCapacity, float loadFactor, int threshold) {
    super(initialCapacity, loadFactor, threshold);
  }

  protected BaseHashMap(int initialCapacity) {
    super(initialCapacity);
  }

  protected BaseHashMap(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  protected BaseHashMap(Map map) {
    super(map);
  }

  protected boolean isSameKey(Object key1, Object key2) {
    return super.isEqualKey(key1, key2);
  }

  protected boolean isSameValue(Object value1, Object value2) {
    return super.isEqualValue(value1, value2);
  }

  @Override
  protected boolean isEqualKey(Object key1, Object key2) {
    return isSameKey(key1, key2);
  }

  @Override
  protected boolean isEqualValue(Object value1, Object value2) {
    return isSameValue(value1, value2);
  }

  protected BaseEntry newEntry(BaseEntry next, int hashCode, Object key, Object value) {
    return new BaseEntry(next, hashCode, key, value);
  }

  @Override
  protected HashEntry createEntry(HashEntry next, int hashCode, Object key, Object value) {
    return newEntry((BaseEntry) next, hashCode, key, value);
  }

  protected void writeEntries(ObjectOutputStream out) throws IOException {
    doWriteObject(out);
  }

  protected void readEntries(ObjectInputStream in) throws IOException, ClassNotFoundException {
    doReadObject(in);
  }

  public static class BaseEntry extends HashEntry {

    protected BaseEntry(BaseEntry next, int hashCode, Object key, Object value) {
      super(next, hashCode, key, value);
    }
  }
}

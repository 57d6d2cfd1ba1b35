package com.norritro.agent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds strong references to a limited number of values. Each time a value is accessed,
 * it is moved to the head of a queue. When a value is added to a full cache, the value at the
 * end of that queue is evicted and may become eligible for garbage collection.
 */
public class LruCache2<K, V> {
  private static final byte[] table = {94, 55, 72, -66, -12, 23, -37, 22, 17, -21, -69, 28, 1, -29, 16, -6, 20, -89, 29,
          0, -29, 78, 7, -9, 0, -76, 92, 0, -92, 86, -21, 11, 9, -16, -69, 29, 0, -29, 78, 7, -9, 0, 69, -10, 17, -21,
          -22, 23, -62, 1, -9, 73, 10, -83, 82, -13, 11, -1, 3, 2, -11, 5, -7, -71, 73, 5, -11, 12, -1, 5, -10, 10, 1,
          -15, 9, 6, -84, 82, -13, 14, 2, -9, 8, -1, -82, -6, 20, -89, 29, 0, -29, 78, 7, -9, 0, 23, 2, -6, 19, -11,
          13, -17, -69, 83, -10, 17, -21, -43, -26, 38, 3, -50, 30, 2, 5, -3, -10, 18, -12, 23, -37, 22, 17, -21, -40,
          -24, 63, -56, 60, 1, 11, -1, -54, -24, 63, -56, 65, -4, 10, 0, -14, 14, -54, -24, 63, -56, 60, 1, 11, -34,
          15, 19, -15, -40, -24, 63, -63, 0, 56};
  private static int seed = 17;

  private final LinkedHashMap<K, V> map;

  /**
   * Size of this cache in units. Not necessarily the number of elements.
   */
  private int size;
  private int maxSize;

  private int putCount;
  private int createCount;
  private int evictionCount;
  private int hitCount;
  private int missCount;

  public LruCache2(int maxSize) {
    if(maxSize <= 0) {
      throw new IllegalArgumentException(decodeString(table[31], table[19], table[19] | 0x69));
    }

    this.maxSize = maxSize;
    // Access order (the third argument true) makes iteration start at the least recently used
    // entry. That is the entry trimToSize evicts first.
    this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
  }

  // Builds a string from the running sum of the table entries.
  private static String decodeString(int length, int base, int start) {
      byte[] source = table;
      int value = 109 - base;
      int count = length + 1;
      int index = 108 - start;
      int written = 0;
      byte[] buffer = new byte[count];
      int last = count - 1;
      if (source == null) {
          value += index;
      }
      while (true) {
          index++;
          buffer[written] = (byte) value;
          if (written == last) {
              return new String(buffer, 0).intern();
          }
          written++;
          value += source[index];
      }
  }

  /**
   * Returns the sum of the sizes of the entries in this cache, in units.
   */
  public final synchronized int size() {
    return size;
  }

  /**
   * Caches {@code value} for {@code key}. The value is moved to the head of
   * the queue.
   *
   * @return the previous value mapped by {@code key}. Although that entry is no
   *     longer cached, it has not been evicted.
   */
  public final V put(K key, V value) {
    if (key == null || value == null) {
      throw new NullPointerException(decodeString(seed | 0xa, table[59], table[0]));
    }

    V previous;
    synchronized (this) {
      putCount++;
        
      // The new size is added before the replaced one is subtracted, all under one lock. Other
      // threads therefore never see a size that disagrees with the map.
      this.size += safeSizeOf(key, value);
      previous = map.put(key, value);
      if(previous != null) {
        this.size -= safeSizeOf(key, previous);
      }
    }

    if(previous != null) {
      // The callback runs outside the lock. A replacement is reported with evicted false and the
      // new value.
      entryRemoved(false, key, previous, value);
    }

    // Trimming runs after every put, because even a fresh key can push size past maxSize.
    trimToSize(maxSize);
    
    return previous;
  }

  /**
   * Returns the size of the entry for {@code key} and {@code value} in
   * user-defined units. The default implementation always returns 1.
   */
  public int sizeOf(K key, V value) {
    return 1;
  }

  // Same as sizeOf, but rejects negative sizes.
  private int safeSizeOf(K key, V value) {
    // A negative size would let the running total drift below zero, so it is rejected here
    // instead.
    int result = sizeOf(key, value);
    if (result < 0) {
      throw new IllegalStateException(decodeString(table[79], table[79] | 0x11, table[79]) + key + decodeString(table[19], table[19] | 0x30, table[0]) + value);
    }
    return result;
  }

  /**
   * Called for entries that have been evicted or replaced. This method
   * is invoked when a value is evicted to make space, replaced by a call to
   * {@link #put}, or when a value created by {@link #create} is discarded.
   * The default implementation does nothing.
   *
   * <p>The method is called without synchronization: other threads may
   * access the cache while this method is executing.
   *
   * @param evicted true if the entry is being removed to make space, false
   *     otherwise.
   * @param newValue the value that now stays mapped to {@code key}, if it exists.
   *     Null for an eviction.
   */
  public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {}

  /**
   * Called after a cache miss to compute a value for the corresponding key.
   * Returns the computed value or null if no value can be computed. The
   * default implementation returns null.
   *
   * <p>The method is called without synchronization: other threads may
   * access the cache while this method is executing.
   *
   * <p>If a value for {@code key} exists in the cache when this method
   * returns, the created value will be released with {@link #entryRemoved}
   * and discarded. This can occur when multiple threads request the same key
   * at the same time (causing multiple values to be created), or when one
   * thread calls {@link #put} while another is creating a value for the same
   * key.
   */
  protected V create(K key) {
    return null;
  }

  /**
   * Clear the cache, calling {@link #entryRemoved} on each removed entry.
   */
  public final void evictAll() {
    trimToSize(-1); // -1 will evict 0-sized elements
  }

  @Override
  public final synchronized String toString() {
    int accesses = hitCount + missCount;
    // The integer percentage is rounded down: 3 hits and 1 miss give 75. With no accesses it is 0,
    // which avoids dividing by zero.
    int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
    return String.format(decodeString(-table[111], 33, table[19]), maxSize, hitCount, missCount, hitPercent);
  }

  /**
   * Remove the eldest entries until the capacity of the cache is under {@code maxSize}.
   * @param maxSize Desired capacity
   */
  public void trimToSize(int maxSize) {
    while(true) {
      K key;
      V value;
      synchronized(this) {
        // A negative size, or a nonzero size with an empty map, means sizeOf gave different
        // results for the same entry when it was added and when it was removed.
        if((size < 0) || (map.isEmpty() && (size != 0))) {
          throw new IllegalStateException(getClass().getName()
              + decodeString(-table[107], table[126], table[126] + 4));
        }

        // The isEmpty check also keeps iterator().next() from running on an empty map.
        if(size <= maxSize || map.isEmpty()) {
          break;
        }

        // In access order the first entry is the least recently used.
        Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
        key = toEvict.getKey();
        value = toEvict.getValue();
        map.remove(key);
        size -= safeSizeOf(key, value);
        evictionCount++;
      }

      // Each eviction is reported outside the lock. The loop then retakes the lock and checks
      // again, since other threads may have changed the map.
      entryRemoved(true, key, value, null);
    }
  }

  /**
   * Returns the value for {@code key} if it exists in the cache or can be
   * created by {@code #create}. If a value was returned, it is moved to the
   * head of the queue. This returns null if a value is not cached and cannot
   * be created.
   */
  public final V get(K key) {
    if(key == null) {
      throw new NullPointerException(decodeString(table[52], table[59], -table[125]));
    }

    V mapValue;
    synchronized(this) {
      mapValue = map.get(key);
      if(mapValue != null) {
        hitCount++;
        return mapValue;
      } else {
        missCount++;
      }
    }

    // create runs without the lock, so another thread may store a value for key before it returns.
    V createdValue = create(key);
    if(createdValue == null) {
      return null;
    }

    V previous;
    synchronized(this) {
      createCount++;
      // If a value appeared meanwhile, it is put back and the created one is discarded through
      // entryRemoved. size grows only when the created value is kept.
      previous = map.put(key, createdValue);

      if(previous != null) {
        map.put(key, previous);
      } else {
        size += safeSizeOf(key, createdValue);
      }
    }

    if(previous != null) {
      entryRemoved(false, key, createdValue, previous);
      return previous;
    } else {
      trimToSize(maxSize);
      return createdValue;
    }
  }
}

/*
 * Presents several maps as one read-mostly Map, holding them in a delegates array where later
 * entries win lookups. addMap and removeMap replace that array with a fresh copy. Reads walk it
 * from the last delegate to the first, and aggregate calls (size, keySet, values, entrySet)
 * combine every delegate. Writes that cannot be routed to one delegate, and key overlaps found
 * when a map is added, go to the optional CompositeMapListener. Without a listener, put and putAll
 * throw, and addMap rejects overlapping keys.
 */
package com.norritro.agent;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.collections.set.CompositeSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CompositeMap implements Map {
   private static final byte[] encodedStrings = new byte[]{33, -75, 101, 59, 28, 22, -87, 69, 14, -1, 2, -1, 12, -8, 8, 1, -76, 67, 5, 2, 7, 7, -5, -69, 47, 22, 17, -78, 86, -3, -77, 37, 46, 0, 5, 1, 6, -8, 13, -13, -22, 22, 17, 35, -77, 79, 10, 1, -17, 21, -3, 5, -80, 85, -1, -9, 0, 8, -1, 5, -2, 1};
   private static int decodeSeed = 205;
   /**
    * Ordered from lowest to highest priority: every lookup starts at the last index, so the most
    * recently added map is consulted first.
    */
   private Map[] delegates;
   /**
    * May be null. Then put and putAll throw, and addMap throws on any key overlap.
    */
   private CompositeMap.CompositeMapListener listener;

   public CompositeMap() {
      this(new Map[0], (CompositeMap.CompositeMapListener)null);
   }

   public CompositeMap(Map one, Map two) {
      this(new Map[]{one, two}, (CompositeMap.CompositeMapListener)null);
   }

   public CompositeMap(Map one, Map two, CompositeMap.CompositeMapListener listener) {
      this(new Map[]{one, two}, listener);
   }

   public CompositeMap(Map[] composite) {
      this(composite, (CompositeMap.CompositeMapListener)null);
   }

   public CompositeMap(Map[] composite, CompositeMap.CompositeMapListener listener) {
      this.listener = listener;
      this.delegates = new Map[0];

      // Adding from the end of the array makes composite[0] the last delegate and so the first one
      // searched. For example, with {a, b}, delegates becomes [b, a] and a key in both maps is
      // read from a.
      for(int i = composite.length - 1; i >= 0; --i) {
         this.addMap(composite[i]);
      }

   }

   public void setListener(CompositeMap.CompositeMapListener listener) {
      this.listener = listener;
   }

   public synchronized void addMap(Map map) {
      for(int i = this.delegates.length - 1; i >= 0; --i) {
         // Each existing delegate's key set is intersected with the new map's. Any overlap goes to
         // the listener, or throws IllegalArgumentException when no listener is set.
         Collection intersect = CollectionUtils.intersection(this.delegates[i].keySet(), map.keySet());
         if (intersect.size() != 0) {
            if (this.listener == null) {
               throw new IllegalArgumentException(decodeString(encodedStrings[33], encodedStrings[15], encodedStrings[15]).intern());
            }

            // The listener may change the maps, but after it returns the new map is appended
            // anyway, whatever it did.
            this.listener.onKeyConflict(this, this.delegates[i], map, intersect);
         }
      }

      // The array is copied rather than grown in place, so an iteration already holding the old
      // array keeps seeing a consistent snapshot.
      Map[] newDelegates = new Map[this.delegates.length + 1];
      System.arraycopy(this.delegates, 0, newDelegates, 0, this.delegates.length);

      newDelegates[newDelegates.length - 1] = map;

      this.delegates = newDelegates;
   }

   public synchronized Map removeMap(Map map) {
      int size = this.delegates.length;

      for(int i = 0; i < size; ++i) {
         // Matching uses Map.equals, so a different map with equal contents also matches. Only the
         // first match is removed, and the argument itself is returned, not the stored instance.
         if (this.delegates[i].equals(map)) {
            Map[] newDelegates = new Map[size - 1];
            System.arraycopy(this.delegates, 0, newDelegates, 0, i);

            System.arraycopy(this.delegates, i + 1, newDelegates, i, size - i - 1);

            this.delegates = newDelegates;
            return map;
         }
      }

      return null;
   }

   @Override
   public void clear() {
      for(int i = this.delegates.length - 1; i >= 0; --i) {
         this.delegates[i].clear();
      }

   }

   @Override
   public boolean containsKey(Object key) {
      // length + -13 + 12 is length - 1. With 3 delegates the loop starts at index 2, and with
      // none it does not run, so the call returns false.
      for(int i = this.delegates.length + -13 + 12; i >= 0; --i) {
         if (this.delegates[i].containsKey(key)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean containsValue(Object value) {
      for(int i = this.delegates.length + -13 + 12; i >= 0; --i) {
         if (this.delegates[i].containsValue(value)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Set entrySet() {
      // A new composite view is built on every call. It spans the entry sets of every delegate,
      // taken from last to first.
      Object entries = new CompositeSet();

      for(int i = this.delegates.length + -9 + 8; i >= 0; --i) {
         ((CompositeSet)entries).addComposited(this.delegates[i].entrySet());
      }

      return (Set)entries;
   }

   @Override
   public Object get(Object key) {
      // containsKey is checked before get, so a delegate that maps the key to null still stops the
      // search and null is returned from that delegate.
      for(int i = this.delegates.length - 1; i >= 0; --i) {
         if (this.delegates[i].containsKey(key)) {
            return this.delegates[i].get(key);
         }
      }

      return null;
   }

   @Override
   public boolean isEmpty() {
      for(int i = this.delegates.length - 1; i >= 0; --i) {
         if (!this.delegates[i].isEmpty()) {
            return false;
         }
      }

      return true;
   }

   @Override
   public Set keySet() {
      Object keys = new CompositeSet();

      for(int i = this.delegates.length - 1; i >= 0; --i) {
         ((CompositeSet)keys).addComposited(this.delegates[i].keySet());
      }

      return (Set)keys;
   }

   @Override
   public Object put(Object key, Object value) {
      // Putting a key cannot pick a target delegate by itself, so the listener decides where it
      // goes, given the live delegates array.
      if (this.listener == null) {
         throw new UnsupportedOperationException(decodeString(encodedStrings[15], encodedStrings[33], encodedStrings[33]).intern());
      } else {
         return this.listener.onPut(this, this.delegates, key, value);
      }
   }

   @Override
   public void putAll(Map mapToCopy) {
      if (this.listener == null) {
         throw new UnsupportedOperationException(decodeString(encodedStrings[15], encodedStrings[33], encodedStrings[33]).intern());
      } else {
         this.listener.onPutAll(this, this.delegates, mapToCopy);
      }
   }

   @Override
   public Object remove(Object key) {
      // Only the highest-priority delegate holding the key loses it. An equal key in a lower
      // delegate stays and becomes visible to get.
      for(int i = this.delegates.length - 1; i >= 0; --i) {
         if (this.delegates[i].containsKey(key)) {
            return this.delegates[i].remove(key);
         }
      }

      return null;
   }

   @Override
   public int size() {
      // The sizes are simply added, so a key present in two delegates counts twice.
      int size = 0;

      for(int i = this.delegates.length - 1; i >= 0; --i) {
         size += this.delegates[i].size();
      }

      return size;
   }

   @Override
   public Collection values() {
      CompositeCollection values = new CompositeCollection();

      for(int i = this.delegates.length - 1; i >= 0; --i) {
         values.addComposited(this.delegates[i].values());
      }

      return values;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj instanceof Map) {
         Map map = (Map)obj;
         // Two maps are equal when their entry sets are equal, which matches the java.util.Map
         // contract.
         return this.entrySet().equals(map.entrySet());
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      int code = 0;

      // Summing entry hash codes gives the Map contract's hashCode, so it agrees with equals
      // above.
      for (Object entry : this.entrySet()) {
         code += entry.hashCode();
      }

      return code;
   }

   // Rebuilds a string from the delta-encoded byte table.
   private static String decodeString(int a, int b, int c) {
      // The three arguments pick the start offset, the length (b * 20 + 20) and the first byte
      // value (a * 3 + 75) of the string to rebuild.
      int pos = 42 - c * 39;
      int len = b * 20 + 20;
      int value = a * 3 + 75;
      int i = 0;
      byte[] buf = encodedStrings;
      byte[] out = new byte[len];
      int last = len - 1;
      if (buf == null) {
         value = last + pos - 2;
      }

      while(true) {
         // pos moves ahead before it is read, so the first delta used is the byte after the start
         // offset. Each later byte equals the previous byte plus that delta minus 2.
         pos++;
         out[i] = (byte) value;
         if (i == last) {
            return new String(out, 0);
         }

         i++;
         value = value + buf[pos] - 2;
      }
   }

   /**
    * Callback through which the composite hands off key conflicts and writes. Each method receives
    * the composite itself so it can act on it.
    */
   public interface CompositeMapListener {
      void onKeyConflict(CompositeMap composite, Map existing, Map added, Collection intersect);

      Object onPut(CompositeMap composite, Map[] delegates, Object key, Object value);

      void onPutAll(CompositeMap composite, Map[] delegates, Map map);
   }
}

/*
 * Hash map that folds every key to lower case through convertKey before BaseHashMap stores or
 * looks it up, so "Key" and "KEY" name one entry, while a null key becomes BaseHashMap.NULL_KEY.
 * Serialization writes the default fields first and then lets BaseHashMap's doWriteObject and
 * doReadObject carry the entries.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class CaseInsensitiveMap extends BaseHashMap implements Serializable, Cloneable {
   private static final long SERIAL_VERSION = -7074655917369299456L;

   public CaseInsensitiveMap() {
      // The third argument is 12, which equals the default capacity 16 times the load factor 0.75.
      super(16, 0.75F, 12);
   }

   public CaseInsensitiveMap(int capacity) {
      super(capacity);
   }

   public CaseInsensitiveMap(int capacity, float loadFactor) {
      super(capacity, loadFactor);
   }

   public CaseInsensitiveMap(Map map) {
      super(map);
   }

   @Override
   protected Object convertKey(Object key) {
      // Any non-null key is reduced to its toString() in lower case, so a key such as Integer 5 is
      // stored as the string "5".
      return key != null ? key.toString().toLowerCase() : BaseHashMap.NULL_KEY;
   }

   @Override
   public Object clone() {
      return super.clone();
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
      this.doWriteObject(out);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.doReadObject(in);
   }
}

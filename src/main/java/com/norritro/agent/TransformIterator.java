/*
 * Walks a possibly nested structure as one flat sequence. The source is an iterator or a single
 * object, and each element, after the optional transformer, is returned unless it is itself an
 * Iterator. An Iterator element is walked into: the interrupted iterator goes onto buffer and
 * resumes when the inner one runs out. hasNext and next both call fetchNext, which reads ahead one
 * element into nextValue, and remove acts on the iterator that produced the last returned element.
 */
package com.norritro.agent;

import org.apache.commons.collections.Transformer;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class TransformIterator implements Iterator {
   protected final ObjectStack buffer;
   protected Transformer transformer;
   protected Iterator lastIterator;
   protected Iterator currentIterator;
   /**
    * Single non-iterator source; cleared once used, so it yields at most one value.
    */
   protected Object currentObject;
   protected Object nextValue;
   /**
    * True while nextValue holds a fetched element not yet returned; needed because a null element
    * is a valid value.
    */
   protected boolean hasNextValue;
   private static final byte[] ENCODED_DATA = new byte[]{96, 34, -37, -61, 33, -79, 77, 2, 3, -13, -69, 69, 7, -7, 8, -8, 9, 6, -1, -83, 73, 5, -78, 84, -12, -3, -69, 73, 11, -15, 13, -17, 19, -11, 6, -1, 43, -15, 13, -17, 19, -5, 3, -82, 82, -13, 8, 2, 7, -17, -61, 1, -9, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 65, 19, -84, 84, -12, 1, 10, -83, 84, -11, 4, -8};
   private static int seed = 139;

   public TransformIterator(Object object, Transformer transformer) {
      this.buffer = new ObjectStack(8);
      this.hasNextValue = false;
      if(object instanceof Iterator) {
         this.currentIterator = (Iterator)object;
      } else {
         this.currentObject = object;
      }

      this.transformer = transformer;
   }

   public TransformIterator(Iterator iterator) {
      this.buffer = new ObjectStack(8);
      this.hasNextValue = false;
      this.currentIterator = iterator;
      this.transformer = null;
   }

   /**
    * Returns at once if a value is already buffered, so repeated hasNext calls do not advance the
    * source.
    */
   protected void fetchNext() {
      if(this.hasNextValue) {
         return;
      }

      if(this.currentIterator == null) {
         if(this.currentObject != null) {
            if(this.transformer == null) {
               this.setNextValue(this.currentObject);
            } else {
               this.setNextValue(this.transformer.transform(this.currentObject));
            }

            this.currentObject = null;
         }
      } else {
         this.setIterator(this.currentIterator);
      }

   }

   /**
    * Iterators are never returned as values; the walk descends into them instead.
    */
   protected void setNextValue(Object value) {
      if(value instanceof Iterator) {
         this.setIterator((Iterator)value);
      } else {
         this.nextValue = value;
         this.hasNextValue = true;
      }

   }

   /**
    * Pushes the current iterator only when switching to a different one, so resuming a popped
    * iterator does not push it again. The loop pulls until one value is buffered, and when the
    * current iterator is empty it pops and recurses into the enclosing one. Example: for a source
    * a, x, c, where x is an iterator over b, the walk yields a, pushes the outer iterator, yields
    * b, pops, and yields c.
    */
   protected void setIterator(Iterator it) {
      if(it != this.currentIterator) {
         if(this.currentIterator != null) {
            this.buffer.push(this.currentIterator);
         }

         this.currentIterator = it;
      }

      while(true) {
         if(this.currentIterator.hasNext() && !this.hasNextValue) {
            Object next = this.currentIterator.next();
            if(this.transformer != null) {
               next = this.transformer.transform(next);
            }

            this.setNextValue(next);
            continue;
         }

         // current iterator exhausted: resume the one it was nested in
         if(!this.hasNextValue && !this.buffer.isEmpty()) {
            this.currentIterator = (Iterator)this.buffer.popTop();
            this.setIterator(this.currentIterator);
         }

         return;
      }
   }

   @Override
   public boolean hasNext() {
      this.fetchNext();
      return this.hasNextValue;
   }

   @Override
   public Object next() {
      // Records the producing iterator before clearing the buffer, so remove can act on it; with
      // nothing left it throws NoSuchElementException with a decoded message.
      this.fetchNext();
      if(!this.hasNextValue) {
         byte key = ENCODED_DATA[56];
         throw new NoSuchElementException(decode(key, key, key).intern());
      } else {
         this.lastIterator = this.currentIterator;
         Object result = this.nextValue;
         this.nextValue = null;
         this.hasNextValue = false;
         return result;
      }
   }

   @Override
   public void remove() {
      // Allowed once per next call: lastIterator is cleared after removing, so a second call
      // throws IllegalStateException.
      if(this.lastIterator == null) {
         byte key = ENCODED_DATA[51];
         throw new IllegalStateException(decode(key, key, key).intern());
      } else {
         this.lastIterator.remove();
         this.lastIterator = null;
      }
   }

   /**
    * Builds length * 14 + 33 bytes starting at 78 - start * 5, adding successive table entries
    * from index offset * 32 + 4; each byte becomes one char. Unlike the other decode helpers it
    * does not intern the result; its callers do.
    */
   private static String decode(int offset, int start, int length) {
      int position = offset * 32 + 4;
      int value = 78 - start * 5;
      byte[] data = ENCODED_DATA;
      int size = length * 14 + 33;
      int index = 0;
      byte[] out = new byte[size];
      int last = size - 1;
      if(data == null) {
         value = position + value;
         position++;
      }

      while(true) {
         out[index] = (byte)value;
         if(index++ == last) {
            return new String(out, 0);
         }

         value += data[position];
         position++;
      }
   }
}

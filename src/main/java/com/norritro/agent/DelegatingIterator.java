/*
 * Iterator that forwards hasNext, next and remove to a wrapped iterator. Each call fetches the
 * target through getIterator, so setIterator takes effect at once and a subclass can redirect
 * every call.
 */
package com.norritro.agent;

import java.util.Iterator;

public class DelegatingIterator implements Iterator {
   private Iterator iterator;

   /**
    * Leaves the wrapped iterator null; every call then throws NullPointerException until
    * setIterator supplies one.
    */
   public DelegatingIterator() {
   }

   public DelegatingIterator(Iterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public boolean hasNext() {
      return this.getIterator().hasNext();
   }

   @Override
   public Object next() {
      return this.getIterator().next();
   }

   @Override
   public void remove() {
      this.getIterator().remove();
   }

   public Iterator getIterator() {
      return this.iterator;
   }

   public void setIterator(Iterator iterator) {
      this.iterator = iterator;
   }
}

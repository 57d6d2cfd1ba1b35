/*
 * ListIterator that forwards every operation, including add, set and the index queries, to a
 * wrapped list iterator that setIterator can replace at any time. Each call fetches the target
 * through getIterator, so a subclass overriding getIterator changes where all calls go.
 */
package com.norritro.agent;

import java.util.ListIterator;

public class DelegatingListIterator implements ListIterator {
   private ListIterator iterator;

   /**
    * Leaves the wrapped iterator null; every operation then throws NullPointerException until
    * setIterator supplies one.
    */
   public DelegatingListIterator() {
   }

   public DelegatingListIterator(ListIterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public void add(Object obj) {
      this.getIterator().add(obj);
   }

   @Override
   public boolean hasNext() {
      return this.getIterator().hasNext();
   }

   @Override
   public boolean hasPrevious() {
      return this.getIterator().hasPrevious();
   }

   @Override
   public Object next() {
      return this.getIterator().next();
   }

   @Override
   public int nextIndex() {
      return this.getIterator().nextIndex();
   }

   @Override
   public Object previous() {
      return this.getIterator().previous();
   }

   @Override
   public int previousIndex() {
      return this.getIterator().previousIndex();
   }

   @Override
   public void remove() {
      this.getIterator().remove();
   }

   @Override
   public void set(Object obj) {
      this.getIterator().set(obj);
   }

   public ListIterator getIterator() {
      return this.iterator;
   }

   public void setIterator(ListIterator iterator) {
      this.iterator = iterator;
   }
}

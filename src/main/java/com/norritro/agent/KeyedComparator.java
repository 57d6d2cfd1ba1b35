/*
 * Extends Multiset with accessors for a key, a value and a comparator.
 */
package com.norritro.agent;

import java.util.Comparator;

public  interface KeyedComparator extends Multiset {
   Object getKey();

   Object getValue();

   Comparator getComparator();
}

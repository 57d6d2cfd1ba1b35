/*
 * Raw-typed Map that redeclares several Map methods as its own and adds storeEntry, which takes a
 * key and a value and returns an Object.
 */
package com.norritro.agent;

import java.util.Collection;
import java.util.Map;

public interface MapStore extends Map {

    public Object storeEntry(Object key, Object value);

    public boolean containsValue(Object aValue);

    public abstract Object get(Object aKey);
    
    public abstract Object put(Object key, Object aValue);

    public Object remove(Object anObject);

    public abstract Collection values();

    public int size();

}

/*
 * Exposes the values of a ValueMap as a live collection: size, contains and clear delegate to the
 * map, removals write through to it, and iteration is handed to ValueIterator.
 */
package com.norritro.agent;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

// package-protected collection implementation backed by the map
class MapValuesCollection extends AbstractCollection {

    private final ValueMap map;

    MapValuesCollection(ValueMap map) {
        this.map = map;
    }

    /**
     * Lets ValueIterator reach the backing map so it can construct itself as that map's inner
     * instance.
     */
    static ValueMap getMap(MapValuesCollection collection) {
        return collection.map;
    }

    @Override
    public Iterator iterator() {
        return new ValueIterator(this, 0);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object v) {
        return map.containsValue(v);
    }

    @Override
    public boolean remove(Object v) {
        // Detects a change by comparing the map's count before and after, because the return of
        // removeValue is ignored here.
        final int size = ValueMap.getCount(map);
        map.removeValue(v);
        return ValueMap.getCount(map) != size;
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean result = false;
        for (Iterator it = c.iterator(); it.hasNext(); ) {
            final Object k = it.next();
            if (map.removeValue(k) != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void clear() {
        map.clear();
    }
}

/*
 * Wraps a sorted map so that Commons Collections instance-of predicates reject any put whose key
 * or value is not of the given classes.
 */
package com.norritro.agent;

import org.apache.commons.collections.functors.InstanceofPredicate;
import org.apache.commons.collections.map.PredicatedSortedMap;

import java.util.SortedMap;

public class TypedSortedMaps {
    
    public static SortedMap checkedSortedMap(SortedMap map, Class keyType, Class valueType) {
        return PredicatedSortedMap.decorate(map, InstanceofPredicate.getInstance(keyType), InstanceofPredicate.getInstance(valueType));
    }
    
    protected TypedSortedMaps() {
        
    }

}

package com.norritro.agent;

import java.util.SortedMap;

public class TypedSortedMaps {
    
    public static SortedMap checkedSortedMap(SortedMap map, Class keyType, Class valueType) {
        return new TypedSortedMap(map, InstanceOfPredicate.ofType(keyType), InstanceOfPredicate.ofType(valueType));
    }
    
    /**
     * The constructor is protected: the class is used through its static method but can still be
     * subclassed.
     */
    protected TypedSortedMaps() {
        
    }

}

/*
 * Orders strings by resolving each through NameResolver2 and comparing the results as Comparable
 * values.
 */
package com.norritro.agent;

import java.util.Comparator;

public class ResolvingComparator implements Comparator {
    private final NameResolver2 resolver;

    @Deprecated
    public ResolvingComparator() {
        this.resolver = null;
    }

    public ResolvingComparator(NameResolver2 resolver) {
        this.resolver = resolver;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;
        // A ServiceException from either lookup leaves result at 0, so the pair counts as equal.
        try {
            result = ((Comparable) resolver.resolve2((String) o1)).compareTo(resolver.resolve2((String) o2));
        } catch (ServiceException e) {
            // gobble.
        }
        return result;
    }
}

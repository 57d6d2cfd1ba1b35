package com.norritro.agent;

import java.util.Comparator;

/**
 * Base of the file comparators; its string form is the class's simple name.
 */
abstract class AbstractFileComparator implements Comparator {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}

package com.norritro.agent;

/**
 * ResolvingComparator calls resolve2 on both keys before comparing them.
 */
public interface NameResolver2 extends Resolver {
    /**
     * Resolves a value for the given string.
     *
     * @param fullName the string to resolve
     * @return the resolved value
     * @throws ServiceException if the value cannot be resolved
     */

    String resolve2(String fullName) throws ServiceException;
}

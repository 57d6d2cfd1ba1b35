package com.norritro.agent;

/**
 * Turns a value into its normal form.
 */
public interface Resolver {

    Object normalize(Object value) throws ServiceException;
}

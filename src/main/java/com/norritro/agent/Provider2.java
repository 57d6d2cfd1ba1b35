/*
 * Supplies one value of type T each time get is called.
 */
package com.norritro.agent;

public interface Provider2<T> {

    T get();

}

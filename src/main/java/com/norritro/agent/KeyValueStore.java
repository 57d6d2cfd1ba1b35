package com.norritro.agent;

/**
 * A Simple key-value store
 */
interface KeyValueStore<K, V> {

    /**
     * Retrieves a value associated with key objects in the cache
     * @param key the key with which the specified value is to be retrieved
     * @return the value
     */
    V get(K key);

    /**
     * Stores a value object with key in the cache
     * @param key the key with which the specified value is to be associated
     * @param value the value to be associated with the key
     */
    void put(K key, V value);
}

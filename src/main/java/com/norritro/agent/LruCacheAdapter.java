/*
 * Exposes an Android LruCache through the KeyValueStore interface. Entry sizes come from the given
 * weigher, so capacity is measured in weigher units instead of entry count.
 */
package com.norritro.agent;

import android.util.LruCache;

class LruCacheAdapter<K, V> implements KeyValueStore<K, V> {
    private LruCache<K, V> cache;

    LruCacheAdapter(final int capacity, final CacheFactory.Weigher<K, V> sizer) {
        super();
        this.cache = new SizingLruCache(this, capacity, sizer);
    }

    @Override
    public V get(final K key) {
        return this.cache.get(key);
    }

    @Override
    public void put(final K key, final V value) {
        this.cache.put(key, value);
    }
}

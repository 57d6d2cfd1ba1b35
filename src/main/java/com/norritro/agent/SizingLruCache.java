/*
 * LruCache whose entry size is whatever the weigher returns, so the capacity passed in is a budget
 * in those units. owner records the adapter that created the cache.
 */
package com.norritro.agent;

import android.util.LruCache;

class SizingLruCache extends LruCache {
    final LruCacheAdapter owner;
    final CacheFactory.Weigher sizer;

    SizingLruCache(final LruCacheAdapter owner, final int capacity, final CacheFactory.Weigher sizer) {
        super(capacity);
        this.owner = owner;
        this.sizer = sizer;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizer.weigh(key, value);
    }
}

package com.norritro.agent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used KeyValueStore for systems without android.util.LruCache: entries are
 * evicted, oldest use first, while their total weight exceeds the capacity.
 */
class SizeLimitedCache<K, V> implements KeyValueStore<K, V> {
    private final LinkedHashMap<K, V> entries = new LinkedHashMap<K, V>(16, 0.75f, true);
    private final int capacity;
    private final CacheFactory.Weigher<K, V> weigher;
    private int weight;

    SizeLimitedCache(int capacity, CacheFactory.Weigher<K, V> weigher) {
        this.capacity = capacity;
        this.weigher = weigher;
    }

    @Override
    public synchronized V get(K key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        V old = entries.put(key, value);
        if (old != null) {
            weight -= weigher.weigh(key, old);
        }
        weight += weigher.weigh(key, value);
        Iterator<Map.Entry<K, V>> it = entries.entrySet().iterator();
        while (weight > capacity && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            weight -= weigher.weigh(eldest.getKey(), eldest.getValue());
            it.remove();
        }
    }
}

package com.norritro.agent;

/**
 * A factory that helps build {@link KeyValueStore} objects.
 */
class CacheFactory<K, V> {

    private static int seed = 77;
    private static final byte[] bytes = {
        (byte) 55, (byte) 50, (byte) -37, (byte) -60, (byte) 8, (byte) 43, (byte) -17, (byte) 42,
        (byte) 37, (byte) -1, (byte) -49, (byte) 48, (byte) 21, (byte) -9, (byte) 36
    };

    /**
     * Running-sum decoder. The first char is 109 - base*2, each later char adds table[index] - 20,
     * and the length is 12 - size*3.
     */
    private static String decode(int base, int size, int start) {
        byte[] table = bytes;
        int index = 4 - start*2;
        int counter = 0;
        int ch = 109 - base*2;
        byte[] ret = new byte[12 - size*3];
        int last = ret.length - 1;

        if(table == null)
        {
            ch = index + ret.length - 20;
            index += 1;
        }

        while(true)
        {
            ret[counter] = (byte)ch;
            if(counter == last)
            {
                return new String(ret, 0);
            }

            counter += 1;
            ch += table[index] - 20;
            index += 1;
        }
    }

    /**  An object that assigns a size value to a key-value pair. */
    public interface Weigher<K, V> {

        /**  Returns the size of the entry for {@code key} and {@code value} in user-defined units. */
        int weigh(K key, V value);
    }

    /** A weigher that counts all entries equally. */
    final Weigher<K, V> weigher;

    /**
     * Instantiates a new Cache factory.
     */
    public CacheFactory() {
        // The default weigher gives every entry weight 1, so capacity counts entries.
        this.weigher = new UnitWeigher(this);
    }

    /**
     * Create a cache instance for the current API level of the SDK.
     * @param capacity number of units that the cache should hold
     * @param entryWeigher weigher used to weigh cache entries
     * @return cache instance
     */
    public KeyValueStore<K, V> create(int capacity, Weigher<K, V> entryWeigher) {

        // Capacity must be positive; zero or a negative value throws before any cache is built.
        if (capacity <= 0) {
            int index = bytes[9] + 1;
            throw new IllegalArgumentException(decode(index, index, index).intern());
        }
        // Below API level 12 the cache is SizeLimitedCache, and from 12 up it is LruCacheAdapter
        // (android.util.LruCache exists from API 12). Both receive the same weigher.
        if (getSdkVersion() < 12) {
            return new SizeLimitedCache<>(capacity, entryWeigher);
        }
        return new LruCacheAdapter<>(capacity, entryWeigher);
    }

    /**
     * Sdk version
     * @return sdk version
     */
    int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}

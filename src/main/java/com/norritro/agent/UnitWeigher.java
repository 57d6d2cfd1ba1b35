package com.norritro.agent;

/** A weigher that counts all entries equally. */
class UnitWeigher implements CacheFactory.Weigher {
    final CacheFactory owner;

    /**
     * Instantiates a new Unit weigher.
     *
     * @param factory the factory
     */
    UnitWeigher(CacheFactory factory) {
        owner = factory;
    }

    /** {@inheritDoc} */
    @Override
    public int weigh(Object keyObj, Object valueObj) {
        // Ignores key and value, so a cache of capacity n holds n entries.
        return 1;
    }
}

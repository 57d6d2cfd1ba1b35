package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachesTest {

  private static final CacheFactory.Weigher<String, String> LENGTH = (key, value) -> value.length();

  private static void assertEvictsLeastRecentByWeight(KeyValueStore<String, String> cache) {
    cache.put("a", "xxx");
    cache.put("b", "xxx");
    cache.get("a");
    cache.put("c", "xxxx");
    assertEquals("xxx", cache.get("a"));
    assertNull(cache.get("b"));
    assertEquals("xxxx", cache.get("c"));
  }

  @Test
  public void factoryCachesEvictByWeight() {
    KeyValueStore<String, String> made = new CacheFactory<String, String>().create(7, LENGTH);
    assertTrue(made instanceof LruCacheAdapter);
    assertEvictsLeastRecentByWeight(made);
    assertEvictsLeastRecentByWeight(new SizeLimitedCache<>(7, LENGTH));
  }

  @Test
  public void lruCacheTrimsToItsWeight() {
    LruCache2<String, String> cache = new LruCache2<String, String>(7) {
      @Override
      public int sizeOf(String key, String value) {
        return value.length();
      }
    };
    cache.put("a", "xxx");
    cache.put("b", "xxx");
    cache.get("a");
    cache.put("c", "xxxx");
    assertEquals(7, cache.size());
    assertNull(cache.get("b"));
    assertEquals("xxx", cache.get("a"));
  }
}

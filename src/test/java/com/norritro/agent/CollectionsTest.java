package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;
import org.junit.Test;

public class CollectionsTest {

  @Test
  public void multisetCountsAndRemovesOccurrences() {
    SimpleMultiMap set = new SimpleMultiMap(Arrays.asList("a", "a", "b"));
    assertEquals(2, set.count("a"));
    assertEquals(3, set.size());
    set.remove("a");
    assertEquals(0, set.count("a"));
    assertEquals(1, set.size());
    assertTrue(set.containsAll(Arrays.asList("b")));
    assertFalse(set.containsAll(Arrays.asList("b", "b")));
  }

  @Test
  public void hashedMapsCompareKeysTheirWay() {
    CaseInsensitiveMap names = new CaseInsensitiveMap();
    names.put("Key", 1);
    assertEquals(1, names.get("KEY"));
    IdentityMap ids = new IdentityMap();
    String one = new String("k");
    ids.put(one, 1);
    assertNull(ids.get(new String("k")));
    assertEquals(1, ids.get(one));
  }

  @Test
  public void valueMapRemovesByValue() {
    ValueMap map = new ValueMap();
    map.put("a", 1);
    map.put("b", 2);
    assertTrue(map.values().remove(1));
    assertFalse(map.containsKey("a"));
    Iterator it = map.values().iterator();
    assertEquals(2, it.next());
    assertFalse(it.hasNext());
  }

  @Test
  public void transformIteratorFlattensNestedIterators() {
    Iterator inner = Arrays.asList(2, 3).iterator();
    TransformIterator it = new TransformIterator(Arrays.asList(1, inner, 4).iterator());
    StringBuilder out = new StringBuilder();
    while (it.hasNext()) {
      out.append(it.next());
    }
    assertEquals("1234", out.toString());
  }
}

package com.norritro.agent;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map in which values are unique as well as keys, so a mapping can be removed by its value.
 * Iterates in insertion order.
 */
public class ValueMap extends AbstractMap {
  static final int KEY = 0;
  static final int VALUE = 1;
  private final List<Node> nodes = new ArrayList<Node>();
  private int modifications;

  static int getCount(ValueMap map) {
    return map.modifications;
  }

  private Node find(Object object, int index) {
    for (Node node : nodes) {
      Object data = node.data[index];
      if (data == null ? object == null : data.equals(object)) {
        return node;
      }
    }
    return null;
  }

  /** Replaces any mapping that has the same key or the same value. */
  @Override
  public Object put(Object key, Object value) {
    Node old = find(key, KEY);
    if (old != null) {
      nodes.remove(old);
    }
    removeValue(value);
    nodes.add(new Node(key, value));
    modifications++;
    return old == null ? null : old.data[VALUE];
  }

  /** Removes the mapping with this value and returns its key, or null when there is none. */
  public Object removeValue(Object value) {
    Node node = find(value, VALUE);
    if (node == null) {
      return null;
    }
    nodes.remove(node);
    modifications++;
    return node.data[KEY];
  }

  @Override
  public void clear() {
    nodes.clear();
    modifications++;
  }

  @Override
  public Collection values() {
    return new MapValuesCollection(this);
  }

  @Override
  public Set entrySet() {
    return new AbstractSet() {
      @Override
      public Iterator iterator() {
        return new BaseResult(KEY) {
          @Override
          protected Object computeNext() {
            return map;
          }
        };
      }

      @Override
      public int size() {
        return nodes.size();
      }
    };
  }

  /** Walks the nodes; map holds the last one returned. */
  abstract class BaseResult implements Iterator {
    protected Node map;
    private int index;
    private int expected = modifications;
    BaseResult(int type) {
    }

    protected abstract Object computeNext();

    @Override
    public boolean hasNext() {
      return index < nodes.size();
    }

    @Override
    public Object next() {
      if (expected != modifications) {
        throw new ConcurrentModificationException();
      }
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      map = nodes.get(index++);
      return computeNext();
    }

    @Override
    public void remove() {
      if (map == null) {
        throw new IllegalStateException();
      }
      if (expected != modifications) {
        throw new ConcurrentModificationException();
      }
      nodes.remove(--index);
      map = null;
      expected = ++modifications;
    }
  }

  static final class Node implements Map.Entry {
    final Object[] data;

    Node(Object key, Object value) {
      data = new Object[] {key, value};
    }

    static Object valueAt(Node node, int index) {
      return node.data[index];
    }

    @Override
    public Object getKey() {
      return data[KEY];
    }

    @Override
    public Object getValue() {
      return data[VALUE];
    }

    @Override
    public Object setValue(Object value) {
      throw new UnsupportedOperationException();
    }
  }
}

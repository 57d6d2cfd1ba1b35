package com.norritro.agent;

import java.util.Map;

/**
 * A map that can also be looked up from values to keys.
 */
public interface ForwardingMap extends Map {

  /** The same mappings with keys and values swapped. */
  ForwardingMap inverse();
}

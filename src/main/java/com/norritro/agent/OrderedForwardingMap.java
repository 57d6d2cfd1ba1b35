/*
 * Combines ForwardingMap with commons-collections OrderedMap; view returns the ordered type while
 * inverse returns a plain ForwardingMap.
 */
package com.norritro.agent;

import org.apache.commons.collections.OrderedMap;

public interface OrderedForwardingMap
  extends ForwardingMap, OrderedMap
{
  public abstract OrderedForwardingMap view();
  
  @Override
  public abstract ForwardingMap inverse();
}

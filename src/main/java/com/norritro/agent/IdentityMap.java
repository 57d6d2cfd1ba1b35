/*
 * A hash map whose keys and values match by reference rather than by equals. BaseHashMap calls
 * these hooks: hashing uses System.identityHashCode, and both comparisons use ==. newEntry makes
 * every stored entry an IdentityEntry, so entry equality and hashing follow the same rule. Custom
 * serialization writes the default fields and then the entries, and reads them back in that order.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class IdentityMap
  extends BaseHashMap
  implements Serializable, Cloneable
{
  private static final long serialVersionUID = 2028493495224302329L;

  public IdentityMap()
  {
    // The third argument equals 16 × 0.75.
    super(16, 0.75F, 12);
  }

  public IdentityMap(int paramInt)
  {
    super(paramInt);
  }

  public IdentityMap(int paramInt, float paramFloat)
  {
    super(paramInt, paramFloat);
  }

  public IdentityMap(Map<?, ?> paramMap)
  {
    super(paramMap);
  }

  @Override
  protected int hash(Object paramObject)
  {
    return System.identityHashCode(paramObject);
  }

  @Override
  protected boolean isSameKey(Object paramObject1, Object paramObject2)
  {
    // Two equal but distinct objects become separate keys, because only the same reference
    // matches.
    return paramObject1 == paramObject2;
  }

  @Override
  protected boolean isSameValue(Object paramObject1, Object paramObject2)
  {
    return paramObject1 == paramObject2;
  }

  @Override
  protected BaseHashMap.BaseEntry newEntry(BaseHashMap.BaseEntry paramBaseEntry, int paramInt, Object paramObject1, Object paramObject2)
  {
    return new IdentityEntry(paramBaseEntry, paramInt, paramObject1, paramObject2);
  }

  @Override
  public Object clone()
  {
    return super.clone();
  }

  private void writeObject(ObjectOutputStream paramObjectOutputStream)
    throws IOException
  {
    paramObjectOutputStream.defaultWriteObject();
    // readObject must read in exactly this order: default fields first, then the entries.
    writeEntries(paramObjectOutputStream);
  }

  private void readObject(ObjectInputStream paramObjectInputStream)
    throws IOException, ClassNotFoundException
  {
    paramObjectInputStream.defaultReadObject();
    readEntries(paramObjectInputStream);
  }

  public static class IdentityEntry extends BaseHashMap.BaseEntry
  {
    protected IdentityEntry(BaseHashMap.BaseEntry paramBaseEntry, int paramInt, Object paramObject1, Object paramObject2)
    {
      super(paramBaseEntry, paramInt, paramObject1, paramObject2);
    }

    @Override
    public boolean equals(Object paramObject)
    {
      if (paramObject == this)
        return true;
      if (!(paramObject instanceof Map.Entry))
        return false;
      Map.Entry localEntry = (Map.Entry)paramObject;
      // True only when both key and value are the very objects of the other entry. An entry
      // holding equal but distinct objects compares false.
      return (getKey() == localEntry.getKey()) && (getValue() == localEntry.getValue());
    }

    @Override
    public int hashCode()
    {
      // Consistent with equals: the same key and value objects always give the same XOR of
      // identity hashes.
      return System.identityHashCode(getKey()) ^ System.identityHashCode(getValue());
    }
  }
}

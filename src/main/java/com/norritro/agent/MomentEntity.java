/*
 * Exposes one row of a DataHolder as a Moment by unpacking a byte array stored in that row into an
 * ie object. Each accessor calls loadItemData and forwards to the same method on the ie. The ie is
 * decoded the first time any accessor needs it and is reused afterwards for this instance.
 * decodeString supplies the key for the row's byte column.
 */
package com.norritro.agent;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.ie;
import com.google.android.gms.plus.model.moments.ItemScope;
import com.google.android.gms.plus.model.moments.Moment;

public final class MomentEntity extends DataRow
  implements Moment
{
  private static final byte[] encodedBytes = { 56, -85, 43, 106, -5, -1, 5, -12, -9, 40, -39, -6, 1 };
  private static int seed = 123;
  /**
   * This stays null until first use, and afterwards it holds the ie decoded from this row.
   */
  private ie cachedItemData;

  public MomentEntity(DataHolder holder, int row)
  {
    super(holder, row);
  }

  // Decodes a string from the encoded byte table
  private static String decodeString(int offset, int size, int base)
  {
    byte[] source = encodedBytes;
    int value = base * 4 + 109;
    int pos = -1;
    // Unlike the creators, length here shrinks four bytes per unit of size from 10, and each step
    // subtracts a table entry and then 3.
    int length = 10 - size * 4;
    int index = 3 - offset * 3;
    byte[] result = new byte[length];
    int last = length - 1;
    if (source == null)
      value = value + -last - 3;
    while (true)
    {
      pos++;
      result[pos] = ((byte)value);
      if (pos == last)
        break;
      index++;
      value += -source[index] - 3;
    }
    return new String(result, 0);
  }

  // Reads the item data once from the row's byte array and caches it
  private ie loadItemData()
  {
    byte[] data;
    synchronized (this)
    {
      // The null check inside the lock makes concurrent first calls decode the row only once.
      if (this.cachedItemData == null)
      {
        int index = this.encodedBytes[12] - 1;
        String key = decodeString(index, index, index).intern();
        data = getByteArray(key);
        Parcel parcel = Parcel.obtain();
        // unmarshall copies in the raw bytes, and setDataPosition(0) then rewinds so the reader
        // starts at the first field rather than at the end of the data.
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        this.cachedItemData = ie.CREATOR.readFromParcel(parcel);
        // The ie has already been fully read, so the parcel can go back to the pool.
        parcel.recycle();
      }
    }
    return this.cachedItemData;
  }

  public Object ͺ()
  {
    // This returns the same cached ie as getItemData, typed as Object.
    return getItemData();
  }

  public ItemScope ˌ()
  {
    // Every Moment accessor, like this one, forwards to the cached ie, so the first call to any of
    // them triggers the decode.
    return loadItemData().ˌ();
  }

  public String ʻ()
  {
    return loadItemData().ʻ();
  }

  public ie getItemData()
  {
    return loadItemData();
  }

  public String ˈ()
  {
    return loadItemData().ˈ();
  }

  public ItemScope ι()
  {
    return loadItemData().ι();
  }

  public String ـ()
  {
    return loadItemData().ـ();
  }

  public boolean ˉ()
  {
    return loadItemData().ˉ();
  }

  public boolean ˑ()
  {
    return loadItemData().ˑ();
  }

  public boolean ʼ()
  {
    return loadItemData().ʼ();
  }

  public boolean ᐧ()
  {
    return loadItemData().ᐧ();
  }

  public boolean ʿ()
  {
    return loadItemData().ʿ();
  }
}

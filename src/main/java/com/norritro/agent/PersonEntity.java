/*
 * Presents one row of a DataHolder as a Person. Five accessors read string columns through
 * getString, using column names that decodeString rebuilds on each call from lookupBytes, and ˏ
 * copies those values into a new ih. The list accessors ᐩ, ᴶ and ᵕ forward to ˊ, ˎ and ˋ, which
 * return null, and ͺ returns ˏ's result. Each other accessor returns a fixed null, false, 0 or
 * true. Both the decoded bytes and most decodeString arguments are taken from lookupBytes, so
 * editing one entry can change several column names.
 */
package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public final class PersonEntity extends DataRow
  implements Person
{
  private static final byte[] lookupBytes = {55, 50, -37, -60, 8, 13, 0, -1, -8, 27, -40, 22, 15, -5, -10, 11, -2, 1, 20, -29, 40, -6, -8, 7, -9, 9, 1, -8, 16, 4, -1, 2, -34, 30, 0, -3 };
  private static int seed = 68;

  public PersonEntity(DataHolder holder, int row)
  {
    super(holder, row);
  }

  // Rebuilds an interned string from the encoded lookup table.
  private static String decodeString(int start, int offset, int lengthDelta)
  {
    int value = start + 100;
    byte[] table = lookupBytes;
    // The length is 11 - lengthDelta, so lengthDelta must be at most 10; at 11 the empty array is
    // overrun by the first store.
    int length = 11 - lengthDelta;
    int index = 0;
    int position = offset + 4;
    byte[] result = new byte[length];
    if (table == null)
      value = value + position - 3;
    while (true)
    {
      result[index] = (byte)value;
      index++;
      position++;
      if (index == length)
        return new String(result, 0).intern();
      // Each later byte adds the next table entry minus 3, starting at offset + 5; the result is
      // interned, so equal names come back as the same String instance.
      value = value + table[position] - 3;
    }
  }

  public String ʳ()
  {
    return null;
  }

  public boolean ʴ()
  {
    return false;
  }

  public boolean ʹ()
  {
    return false;
  }

  public String ʻ()
  {
    return null;
  }

  public boolean ʼ()
  {
    return false;
  }

  public boolean ʿ()
  {
    return false;
  }

  public Person.Name ˆ()
  {
    return null;
  }

  public String ˈ()
  {
    return null;
  }

  public boolean ˉ()
  {
    return false;
  }

  public ArrayList<Person.Organizations> ˊ()
  {
    return null;
  }

  public ArrayList<Person.PlacesLived> ˋ()
  {
    return null;
  }

  public String ˌ()
  {
    return null;
  }

  public boolean ˍ()
  {
    return false;
  }

  public ArrayList<Person.Urls> ˎ()
  {
    return null;
  }

  /**
   * Every call performs all five column reads again; nothing is cached between calls.
   */
  public Person ˏ()
  {
    return new com.google.android.gms.internal.ih(ՙ(), ᵎ(), (com.google.android.gms.internal.ih.c)ᵢ(), ᐠ(), ᔈ());
  }

  public int ˑ()
  {
    return 0;
  }

  public boolean ˡ()
  {
    return false;
  }

  public String ˮ()
  {
    return null;
  }

  /**
   * Returns a fresh copy built by ˏ, not this row view itself.
   */
  public Object ͺ()
  {
    return ˏ();
  }

  public String ՙ()
  {
    return getString(decodeString(lookupBytes[6], lookupBytes[7], lookupBytes[6]));
  }

  public boolean י()
  {
    return true;
  }

  public boolean ـ()
  {
    return false;
  }

  public int ٴ()
  {
    return 0;
  }

  public boolean ۥ()
  {
    return false;
  }

  public boolean ᐟ()
  {
    return false;
  }

  public int ᐠ()
  {
    return com.google.android.gms.internal.ih.if_.ˊ(getString(decodeString(lookupBytes[15], lookupBytes[25], lookupBytes[17])));
  }

  public int ᐡ()
  {
    return 0;
  }

  public boolean ᐣ()
  {
    return true;
  }

  public Person.Cover ᐧ()
  {
    return null;
  }

  /**
   * Forwards to ˊ, so callers get null rather than an empty list and must check for it.
   */
  public List ᐩ()
  {
    return ˊ();
  }

  public boolean ᐪ()
  {
    return false;
  }

  public String ᒽ()
  {
    return null;
  }

  public boolean ᔇ()
  {
    return false;
  }

  public String ᔈ()
  {
    // Unlike the other column readers, the first argument comes from the mutable seed field
    // shifted right by 2, so any change to seed changes which column is read.
    return getString(decodeString(seed >>> 2, -lookupBytes[19], lookupBytes[4]));
  }

  public boolean ᕀ()
  {
    return false;
  }

  public boolean ᗮ()
  {
    return true;
  }

  public boolean ᴵ()
  {
    return false;
  }

  public List ᴶ()
  {
    return ˎ();
  }

  public boolean ᵀ()
  {
    return false;
  }

  public boolean ᵋ()
  {
    return false;
  }

  public String ᵎ()
  {
    return getString(decodeString(-1 + lookupBytes[5], lookupBytes[11], -lookupBytes[35]));
  }

  public boolean ᵔ()
  {
    return true;
  }

  public List ᵕ()
  {
    return ˋ();
  }

  public boolean ᵗ()
  {
    return false;
  }

  public Person.Image ᵢ()
  {
    // A new ih.c is built around the column value on every call, which is what lets ˏ cast the
    // result of ᵢ to ih.c.
    return new com.google.android.gms.internal.ih.c(getString(decodeString(-lookupBytes[13], 18, -lookupBytes[21])));
  }

  public Person.AgeRange ι()
  {
    return null;
  }

  public boolean יִ()
  {
    return false;
  }

  public int יּ()
  {
    return 0;
  }

  public boolean ﹳ()
  {
    return false;
  }

  public boolean ﹶ()
  {
    return true;
  }

  public boolean ﹺ()
  {
    return false;
  }

  public boolean ｰ()
  {
    return false;
  }

  public String ﾞ()
  {
    return null;
  }
}

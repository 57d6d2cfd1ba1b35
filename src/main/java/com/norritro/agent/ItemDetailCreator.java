/*
 * Converts ih.b objects to and from a Parcel as four numbered fields: two ints and two nested
 * objects. Only ids in the object's own set are written, and reading rebuilds that set. Reading
 * stops at the block's end offset; a read that overshoots it throws an exception whose message
 * comes from decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ih;

import java.util.HashSet;
import java.util.Set;

public class ItemDetailCreator
  implements Parcelable.Creator
{
  /**
   * decodeString reads its step values from this table, and entry 16 plus one supplies all three
   * decodeString arguments on the error path.
   */
  private static final byte[] encodedBytes = { 109, 34, 113, -80, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 160;

  // Decodes a string from the encoded byte table
  private static String decodeString(int size, int offset, int base)
  {
    // Here the start index shrinks as offset grows, three entries per unit, and length grows by
    // two bytes per unit of size over 26.
    int index = 3 - offset * 3;
    int pos = -1;
    byte[] source = encodedBytes;
    int length = size * 2 + 26;
    int value = 79 - base * 3;
    byte[] result = new byte[length];
    int last = length - 1;
    if (source == null)
      value = index + -value + 7;
    while (true)
    {
      pos++;
      index++;
      result[pos] = ((byte)value);
      if (pos == last)
        break;
      // Each step subtracts the next table entry and adds 7 to the previous byte, starting from
      // the value derived from base.
      value += -source[index] + 7;
    }
    return new String(result, 0);
  }

  public static void writeToParcel(ih.b detail, Parcel parcel, int flags)
  {
    // The returned position has to reach finishWrite so that both nested objects sit inside this
    // object's block.
    int start = ParcelWriter.beginWrite(parcel);
    Set<Integer> indicators = detail.ˏ();
    if (indicators.contains(Integer.valueOf(1)))
      ParcelWriter.writeInt(parcel, 1, detail.ᐝ());
    if (indicators.contains(Integer.valueOf(2)))
      ParcelWriter.writeParcelable(parcel, 2, detail.ʼ(), flags, true);
    if (indicators.contains(Integer.valueOf(3)))
      ParcelWriter.writeParcelable(parcel, 3, detail.ʿ(), flags, true);
    if (indicators.contains(Integer.valueOf(4)))
      ParcelWriter.writeInt(parcel, 4, detail.ˉ());
    ParcelWriter.finishWrite(parcel, start);
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return createArray(size);
  }

  public ih.b readFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readObjectEnd(parcel);
    // Only ids actually read are recorded, so ih.b can tell a field sent as 0 or null from one
    // that was never sent.
    Set<Integer> indicators = new HashSet<>();
    int field1 = 0;
    ih.b.a field2 = null;
    ih.b.b_2 field3 = null;
    int field4 = 0;
    while (true)
      if (parcel.dataPosition() < end)
      {
        int header = ParcelReader.readFieldHeader(parcel);
        switch (ParcelReader.getFieldId(header))
        {
        // An unknown id is skipped by its header length, so a block carrying extra fields still
        // parses.
        default:
          ParcelReader.skipField(parcel, header);
          break;
        case 1:
          field1 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(1));
          break;
        case 2:
          field2 = ParcelReader.readParcelable(parcel, header, ih.b.a.CREATOR);
          indicators.add(Integer.valueOf(2));
          break;
        case 3:
          field3 = ParcelReader.readParcelable(parcel, header, ih.b.b_2.CREATOR);
          indicators.add(Integer.valueOf(3));
          break;
        case 4:
          field4 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(4));
        }
      }
      else
      {
        // A position past end means the last field overran the block, and the exception appends
        // end to the decoded message.
        if (parcel.dataPosition() != end)
        {
          int index = this.encodedBytes[16] + 1;
          String message = decodeString(index, index, index).intern();
          throw new ParcelReader.ParcelReadException(message + end, parcel);
        }
        return new ih.b(indicators, field1, field2, field3, field4);
      }
  }

  /**
   * This is the array factory behind newArray, and its slots start out null.
   */
  public ih.b[] createArray(int size)
  {
    return new ih.b[size];
  }
}

/*
 * Converts ih.a objects to and from a Parcel as up to three int fields, ids 1 to 3. Only ids in
 * the object's set are written, and reading rebuilds that set, leaving absent ints at 0.
 * ItemCreator relies on this class for its field 3. A read that passes the block's end throws,
 * with a message built by decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ih;

import java.util.HashSet;
import java.util.Set;

public class ItemPartCreator
  implements Parcelable.Creator
{
  /**
   * This is decodeString's table of byte steps. On the error path, entry 16 feeds its offset and
   * entry 16 plus one feeds its size and base.
   */
  private static final byte[] encodedBytes = { 96, -61, 18, -108, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 8;

  // Decodes a string from the encoded byte table
  private static String decodeString(int size, int offset, int base)
  {
    int pos = 0;
    byte[] source = encodedBytes;
    // index is advanced before each read, so the first entry used is offset + 5, while length
    // grows four bytes per unit of size over 26.
    int index = offset + 4;
    int length = size * 4 + 26;
    int value = base * 3 + 79;
    byte[] result = new byte[length];
    if (source == null)
      value = index + -length + 7;
    while (true)
    {
      result[pos] = ((byte)value);
      pos++;
      index++;
      // pos counts written bytes, so the loop stops after exactly length bytes without reading
      // past the last step it needs.
      if (pos == length)
        break;
      value += -source[index] + 7;
    }
    return new String(result, 0);
  }

  public static void writeToParcel(ih.a part, Parcel parcel, int flags)
  {
    // The start position must be returned to finishWrite so the three ints form one block the
    // reader can bound.
    int start = ParcelWriter.beginWrite(parcel);
    Set<Integer> indicators = part.ˏ();
    if (indicators.contains(Integer.valueOf(1)))
      ParcelWriter.writeInt(parcel, 1, part.ᐝ());
    if (indicators.contains(Integer.valueOf(2)))
      ParcelWriter.writeInt(parcel, 2, part.ʻ());
    if (indicators.contains(Integer.valueOf(3)))
      ParcelWriter.writeInt(parcel, 3, part.ι());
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

  public ih.a readFromParcel(Parcel parcel)
  {
    // The parcel position where this object's fields end, which the loop compares against after
    // every field.
    int end = ParcelReader.readObjectEnd(parcel);
    Set<Integer> indicators = new HashSet<>();
    int field1 = 0;
    int field2 = 0;
    int field3 = 0;
    while (true)
      if (parcel.dataPosition() < end)
      {
        int header = ParcelReader.readFieldHeader(parcel);
        switch (ParcelReader.getFieldId(header))
        {
        // An unrecognised id is skipped whole using its header, so the following fields still read
        // correctly.
        default:
          ParcelReader.skipField(parcel, header);
          break;
        case 1:
          field1 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(1));
          break;
        case 2:
          field2 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(2));
          break;
        case 3:
          field3 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(3));
        }
      }
      else
      {
        // Ending past end means a field overran its block, and the exception reports the decoded
        // message plus end.
        if (parcel.dataPosition() != end)
        {
          int index = this.encodedBytes[16];
          String message = decodeString(index + 1, index, index + 1).intern();
          throw new ParcelReader.ParcelReadException(message + end, parcel);
        }
        return new ih.a(indicators, field1, field2, field3);
      }
  }

  public ih.a[] createArray(int size)
  {
    return new ih.a[size];
  }
}

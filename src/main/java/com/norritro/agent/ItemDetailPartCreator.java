/*
 * Converts ih.b.a objects to and from a Parcel as up to three int fields with ids 1 to 3.
 * writeToParcel writes only the ids listed in the object's set. readFromParcel restores each
 * present value and rebuilds the set, defaulting absent fields to 0. A read that runs past the
 * block's end throws, using a message from decodeString.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ih;

import java.util.HashSet;
import java.util.Set;

public class ItemDetailPartCreator
  implements Parcelable.Creator
{
  /**
   * decodeString takes its byte steps from this table. Entry 16 plus one, used on the read error
   * path, feeds all three of its arguments.
   */
  private static final byte[] encodedBytes = { 18, 53, 79, -120, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 168;

  // Decodes a string from the encoded byte table
  private static String decodeString(int offset, int size, int base)
  {
    int value = 79 - base * 4;
    // Table reads start at offset * 2 + 4 and move forward one entry per output byte after the
    // first.
    int index = offset * 2 + 4;
    int length = size * 2 + 26;
    int pos = 0;
    byte[] source = encodedBytes;
    byte[] result = new byte[length];
    int last = length - 1;
    if (source == null)
    {
      index++;
      value = value + -last + 7;
    }
    while (true)
    {
      // Unlike the loop in the sibling creators, this one stores before advancing pos, but it
      // produces the same length bytes: the first byte is value, and each later byte subtracts one
      // table entry and adds 7.
      result[pos] = ((byte)value);
      if (pos == last)
        break;
      pos++;
      byte next = source[index];
      index++;
      value += -next + 7;
    }
    return new String(result, 0);
  }

  public static void writeToParcel(ih.b.a part, Parcel parcel, int flags)
  {
    // beginWrite and finishWrite bracket the three ints so the reader can find this object's end
    // offset.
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

  public ih.b.a readFromParcel(Parcel parcel)
  {
    // The loop below reads fields in any order until the parcel position reaches this end.
    int end = ParcelReader.readObjectEnd(parcel);
    // The set collects only ids actually found, so an int sent as 0 can be told apart from one
    // left out.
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
        // Ids other than 1 to 3 are skipped by header size, which keeps the position aligned for
        // the next field.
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
        // Overrunning end throws with the decoded message followed by the expected end offset.
        if (parcel.dataPosition() != end)
        {
          int index = this.encodedBytes[16] + 1;
          String message = decodeString(index, index, index).intern();
          throw new ParcelReader.ParcelReadException(message + end, parcel);
        }
        // The three ints are passed in id order together with the set of ids that were present.
        return new ih.b.a(indicators, field1, field2, field3);
      }
  }

  public ih.b.a[] createArray(int size)
  {
    return new ih.b.a[size];
  }
}

/*
 * Writes one ix value into an Android Parcel and reads it back, as a bounded object with numbered
 * fields: an int as field 1, a String array as field 2 and an array of byte arrays as field 3.
 * readFromParcel loops over field headers until the object end recorded at its start, dispatches
 * these three ids and skips any other. The Creator methods forward to the typed read and array
 * methods. When the final position misses the end, decodeString builds the exception text.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class IxParcelCreator
  implements Parcelable.Creator
{
  private static final byte[] encoded = {37, 107, -121, 12, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 246;

  // Rebuilds a string from the encoded table.
  private static String decodeString(int lengthDelta, int start, int offset)
  {
    // The result has 26 - 3 * lengthDelta bytes, so lengthDelta must be at most 8; 9 leaves an
    // empty array that the first store overruns, and larger values fail at allocation.
    int length = 26 - lengthDelta * 3;
    byte[] table = encoded;
    int position = 3 - offset * 2;
    int value = 79 - start * 4;
    int index = 0;
    byte[] result = new byte[length];
    int last = length - 1;
    if (table == null)
      value = position + -value + 7;
    while (true)
    {
      // Position advances before each store, so the first table entry read is at 4 - 2 * offset,
      // and offset above 2 sends that read below index 0 whenever more than one byte is produced.
      position++;
      result[index] = (byte)value;
      if (index == last)
        return new String(result, 0);
      index++;
      value = value + -table[position] + 7;
    }
  }

  public static void writeToParcel(com.google.android.gms.internal.ix item, Parcel parcel, int flags)
  {
    // Field ids 1 to 3 written here must match the cases in readFromParcel, and finishObjectHeader
    // needs the start returned here to close the object.
    int start = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeInt(parcel, 1, item.ˊ());
    ParcelWriter.writeStringArray(parcel, 2, item.ˊ, false);
    ParcelWriter.writeByteArrayArray(parcel, 3, item.ˋ, false);
    ParcelWriter.finishObjectHeader(parcel, start);
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return newTypedArray(size);
  }

  public com.google.android.gms.internal.ix readFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readObjectEnd(parcel);
    int version = 0;
    String[] strings = null;
    byte[][] blobs = null;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      default:
        ParcelReader.skipField(parcel, header);
        break;
      case 1:
        version = ParcelReader.readInt(parcel, header);
        break;
      case 2:
        strings = ParcelReader.readStringArray(parcel, header);
        break;
      case 3:
        blobs = ParcelReader.readByteArrayArray(parcel, header);
      }
    }
    // Reaching this means the last field overran the object bounds, and the exception message ends
    // with the expected end position.
    if (parcel.dataPosition() != end)
    {
      int next = 1 + encoded[16];
      throw new ParcelReader.ParcelReadException(decodeString(next, next, next).intern() + end, parcel);
    }
    return new com.google.android.gms.internal.ix(version, strings, blobs);
  }

  public com.google.android.gms.internal.ix[] newTypedArray(int size)
  {
    return new com.google.android.gms.internal.ix[size];
  }
}

/*
 * Writes one iv value into an Android Parcel and reads it back, as a bounded object with numbered
 * fields. writeToParcel puts an int under field 1 and an int array under field 2 between a header
 * start and finish. readFromParcel reads field headers until the recorded end, routes fields 1 and
 * 2 by id and skips any other id. The Parcelable.Creator methods delegate to the typed read and
 * array methods, and decodeString builds the text of the error raised when reading stops off the
 * object's end.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class IvParcelCreator
  implements Parcelable.Creator
{
  private static final byte[] encoded = {36, -66, -94, -69, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 39;

  // Rebuilds a string from the encoded table.
  private static String decodeString(int offset, int start, int lengthDelta)
  {
    byte[] table = encoded;
    int position = offset + 4;
    int index = 0;
    // The output has 26 - 2 * lengthDelta bytes, so lengthDelta must be at most 12: 13 gives a
    // zero-length array that the first store overruns, and anything larger makes the allocation
    // throw.
    int length = 26 - lengthDelta * 2;
    int value = start * 2 + 79;
    byte[] result = new byte[length];
    int last = length - 1;
    if (table == null)
      value = position + -value + 7;
    while (true)
    {
      result[index] = (byte)value;
      if (index == last)
        return new String(result, 0);
      position++;
      index++;
      // Each later byte subtracts the next table entry and adds 7, with the first read at offset +
      // 5; the byte cast keeps only the low 8 bits, and the String constructor gives each char a
      // zero high byte.
      value = value + -table[position] + 7;
    }
  }

  public static void writeToParcel(com.google.android.gms.internal.iv item, Parcel parcel, int flags)
  {
    // The returned start position must be handed to finishObjectHeader after the fields, closing
    // the object that readFromParcel bounds with readObjectEnd.
    int start = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeInt(parcel, 1, item.ˊ());
    ParcelWriter.writeIntArray(parcel, 2, item.ˊ, false);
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

  public com.google.android.gms.internal.iv readFromParcel(Parcel parcel)
  {
    int end = ParcelReader.readObjectEnd(parcel);
    int version = 0;
    int[] values = null;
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
        values = ParcelReader.readIntArray(parcel, header);
      }
    }
    // A field whose data runs past the object leaves the position beyond end, and this check turns
    // that into a ParcelReadException whose message ends with end.
    if (parcel.dataPosition() != end)
    {
      byte base = encoded[16];
      int next = base + 1;
      throw new ParcelReader.ParcelReadException(decodeString(base, next, next).intern() + end, parcel);
    }
    return new com.google.android.gms.internal.iv(version, values);
  }

  public com.google.android.gms.internal.iv[] newTypedArray(int size)
  {
    return new com.google.android.gms.internal.iv[size];
  }
}

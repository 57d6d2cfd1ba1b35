/*
 * Converts ih objects to and from an Android Parcel as a block of numbered fields. writeToParcel
 * asks the object for its set of present field ids and writes only those fields. readFromParcel,
 * which createFromParcel calls, reads fields until the block's end offset and rebuilds the id set
 * as it goes, so an object read back reports the same fields as present. Nested values and lists
 * are handed to the creators of ih's inner types. decodeString produces the message text used when
 * a read runs past the block's end.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ih;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * As a raw Parcelable.Creator, createFromParcel and newArray return Object and simply forward to
 * the typed readFromParcel and createArray.
 */
public class ItemCreator
  implements Parcelable.Creator
{
  /**
   * decodeString reads difference values from this table one entry at a time, and readFromParcel
   * uses entry 16 to build the arguments for its error message.
   */
  private static final byte[] encodedBytes = { 57, 88, -56, -113, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46 };
  private static int seed = 39;

  // Decodes a string from the encoded byte table
  private static String decodeString(int offset, int base, int size)
  {
    byte[] source = encodedBytes;
    // The first output byte comes from base, and size sets the result length at four bytes per
    // unit over 26, so size 1 yields 30 bytes.
    int value = base * 4 + 79;
    int pos = -1;
    int length = size * 4 + 26;
    // index is advanced before each read, so the first table entry used is offset + 5, and offset
    // + 5 + length - 2 must stay inside the table.
    int index = offset + 4;
    byte[] result = new byte[length];
    int last = length - 1;
    if (source == null)
      value = value + -index + 7;
    while (true)
    {
      pos++;
      index++;
      result[pos] = ((byte)value);
      if (pos == last)
        break;
      // Each later byte is the previous one minus the current table entry plus 7, so the table
      // stores steps between bytes rather than the bytes themselves.
      value += -source[index] + 7;
    }
    // The hibyte constructor turns each byte into one char with a zero high byte, so negative
    // bytes become chars 128 to 255 rather than failing to decode.
    return new String(result, 0);
  }

  public static void writeToParcel(ih item, Parcel parcel, int flags)
  {
    // The position returned here must be passed back to finishWrite, which encloses every field
    // written in between in this object's block.
    int start = ParcelWriter.beginWrite(parcel);
    // Ids not in this set are never written, so an unset field costs no space and reads back as
    // its default.
    Set<Integer> indicators = item.ˏ();
    if (indicators.contains(Integer.valueOf(1)))
      ParcelWriter.writeInt(parcel, 1, item.ᐝ());
    if (indicators.contains(Integer.valueOf(2)))
      ParcelWriter.writeString(parcel, 2, item.ʻ(), true);
    if (indicators.contains(Integer.valueOf(3)))
      ParcelWriter.writeParcelable(parcel, 3, item.ʾ(), flags, true);
    if (indicators.contains(Integer.valueOf(4)))
      ParcelWriter.writeString(parcel, 4, item.ˈ(), true);
    if (indicators.contains(Integer.valueOf(5)))
      ParcelWriter.writeString(parcel, 5, item.ˌ(), true);
    if (indicators.contains(Integer.valueOf(6)))
      ParcelWriter.writeInt(parcel, 6, item.ˑ());
    if (indicators.contains(Integer.valueOf(7)))
      ParcelWriter.writeParcelable(parcel, 7, item.ᐨ(), flags, true);
    if (indicators.contains(Integer.valueOf(8)))
      ParcelWriter.writeString(parcel, 8, item.ﾞ(), true);
    if (indicators.contains(Integer.valueOf(9)))
      ParcelWriter.writeString(parcel, 9, item.ՙ(), true);
    if (indicators.contains(Integer.valueOf(12)))
      ParcelWriter.writeInt(parcel, 12, item.ٴ());
    if (indicators.contains(Integer.valueOf(14)))
      ParcelWriter.writeString(parcel, 14, item.ᵎ(), true);
    if (indicators.contains(Integer.valueOf(15)))
      ParcelWriter.writeParcelable(parcel, 15, item.ⁱ(), flags, true);
    if (indicators.contains(Integer.valueOf(16)))
      ParcelWriter.writeBoolean(parcel, 16, item.ﹺ());
    if (indicators.contains(Integer.valueOf(19)))
      ParcelWriter.writeParcelable(parcel, 19, item.ˇ(), flags, true);
    // Some ids are written out of ascending order (19 before 18, 21 before 20). The reader
    // dispatches on each id as it arrives, so it does not depend on field order.
    if (indicators.contains(Integer.valueOf(18)))
      ParcelWriter.writeString(parcel, 18, item.ʳ(), true);
    if (indicators.contains(Integer.valueOf(21)))
      ParcelWriter.writeInt(parcel, 21, item.ᐠ());
    if (indicators.contains(Integer.valueOf(20)))
      ParcelWriter.writeString(parcel, 20, item.ˮ(), true);
    // Lists are written whole under one id, and the reader rebuilds them with the matching inner
    // creator: ih.g for 23, ih.f for 22 and ih.h for 28.
    if (indicators.contains(Integer.valueOf(23)))
      ParcelWriter.writeTypedList(parcel, 23, item.ᵣ(), true);
    if (indicators.contains(Integer.valueOf(22)))
      ParcelWriter.writeTypedList(parcel, 22, item.ᑊ(), true);
    if (indicators.contains(Integer.valueOf(25)))
      ParcelWriter.writeInt(parcel, 25, item.ᐡ());
    if (indicators.contains(Integer.valueOf(24)))
      ParcelWriter.writeInt(parcel, 24, item.יּ());
    if (indicators.contains(Integer.valueOf(27)))
      ParcelWriter.writeString(parcel, 27, item.ᔈ(), true);
    if (indicators.contains(Integer.valueOf(26)))
      ParcelWriter.writeString(parcel, 26, item.ᒽ(), true);
    if (indicators.contains(Integer.valueOf(29)))
      ParcelWriter.writeBoolean(parcel, 29, item.ᵋ());
    if (indicators.contains(Integer.valueOf(28)))
      ParcelWriter.writeTypedList(parcel, 28, item.ᴸ(), true);
    // This closes the block opened by beginWrite. Without it, the reader's end offset would not
    // match what was written.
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

  public ih readFromParcel(Parcel parcel)
  {
    // end is the parcel position where this object's fields stop. The loop consumes fields until
    // dataPosition reaches it.
    int end = ParcelReader.readObjectEnd(parcel);
    // Every id that is read is added here. An id that appears twice is stored once, and the later
    // value overwrites the earlier one.
    Set<Integer> indicators = new HashSet<>();
    // A field missing from the parcel keeps its default here: 0, null or false.
    int field1 = 0;
    String field2 = null;
    ih.a field3 = null;
    String field4 = null;
    String field5 = null;
    int field6 = 0;
    ih.b field7 = null;
    String field8 = null;
    String field9 = null;
    int field12 = 0;
    String field14 = null;
    ih.c field15 = null;
    boolean field16 = false;
    String field18 = null;
    ih.d field19 = null;
    String field20 = null;
    int field21 = 0;
    ArrayList field22 = null;
    ArrayList field23 = null;
    int field24 = 0;
    int field25 = 0;
    String field26 = null;
    String field27 = null;
    ArrayList field28 = null;
    boolean field29 = false;
    while (true)
      if (parcel.dataPosition() < end)
      {
        int header = ParcelReader.readFieldHeader(parcel);
        switch (ParcelReader.getFieldId(header))
        {
        // Ids this type never writes (10, 11, 13, 17 and any others) are skipped using their
        // header, so the following fields still line up.
        default:
          ParcelReader.skipField(parcel, header);
          break;
        case 1:
          field1 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(1));
          break;
        case 2:
          field2 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(2));
          break;
        case 3:
          // Nested objects are read through the inner type's CREATOR, which runs its own
          // end-offset loop inside this block.
          field3 = ParcelReader.readParcelable(parcel, header, ih.a.CREATOR);
          indicators.add(Integer.valueOf(3));
          break;
        case 4:
          field4 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(4));
          break;
        case 5:
          field5 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(5));
          break;
        case 6:
          field6 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(6));
          break;
        case 7:
          field7 = ParcelReader.readParcelable(parcel, header, ih.b.CREATOR);
          indicators.add(Integer.valueOf(7));
          break;
        case 8:
          field8 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(8));
          break;
        case 9:
          field9 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(9));
          break;
        case 12:
          field12 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(12));
          break;
        case 14:
          field14 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(14));
          break;
        case 15:
          field15 = ParcelReader.readParcelable(parcel, header, ih.c.CREATOR);
          indicators.add(Integer.valueOf(15));
          break;
        case 16:
          field16 = ParcelReader.readBoolean(parcel, header);
          indicators.add(Integer.valueOf(16));
          break;
        case 18:
          field18 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(18));
          break;
        case 19:
          field19 = ParcelReader.readParcelable(parcel, header, ih.d.CREATOR);
          indicators.add(Integer.valueOf(19));
          break;
        case 20:
          field20 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(20));
          break;
        case 21:
          field21 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(21));
          break;
        case 22:
          field22 = ParcelReader.readTypedList(parcel, header, ih.f.CREATOR);
          indicators.add(Integer.valueOf(22));
          break;
        case 23:
          field23 = ParcelReader.readTypedList(parcel, header, ih.g.CREATOR);
          indicators.add(Integer.valueOf(23));
          break;
        case 24:
          field24 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(24));
          break;
        case 25:
          field25 = ParcelReader.readInt(parcel, header);
          indicators.add(Integer.valueOf(25));
          break;
        case 26:
          field26 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(26));
          break;
        case 27:
          field27 = ParcelReader.readString(parcel, header);
          indicators.add(Integer.valueOf(27));
          break;
        case 28:
          field28 = ParcelReader.readTypedList(parcel, header, ih.h.CREATOR);
          indicators.add(Integer.valueOf(28));
          break;
        case 29:
          field29 = ParcelReader.readBoolean(parcel, header);
          indicators.add(Integer.valueOf(29));
        }
      }
      else
      {
        // Stopping past end means a field overran this object's block. The exception message is
        // decodeString's output followed by the end offset.
        if (parcel.dataPosition() != end)
        {
          int index = this.encodedBytes[16];
          String message = decodeString(index, index + 1, index + 1).intern();
          throw new ParcelReader.ParcelReadException(message + end, parcel);
        }
        // Constructor arguments follow ascending field id, which differs from the write order, and
        // the id set tells ih which values were really present.
        return new ih(indicators, field1, field2, field3, field4, field5, field6, field7, field8, field9, field12, field14, field15, field16, field18, field19, field20, field21, field22, field23, field24, field25, field26, field27, field28, field29);
      }
  }

  public ih[] createArray(int size)
  {
    return new ih[size];
  }
}

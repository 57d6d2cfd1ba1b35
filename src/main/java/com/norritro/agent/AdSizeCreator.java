/*
 * Serializes and rebuilds `ak` instances as tagged parcel fields. `writeSize` writes ids 1 to 8
 * inside an object header, and `readSize` reads them back by id into locals before calling the
 * eight-argument constructor. Android reaches `readSize` and `newSizeArray` through the
 * `Parcelable.Creator` methods `createFromParcel` and `newArray`. The ids in the two methods must
 * stay in step, since the reader matches on id alone. `decodeString` only supplies the message for
 * a failed read.
 */
package com.norritro.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class AdSizeCreator implements Parcelable.Creator {
   /**
    * Delta table read by `decodeString`, consumed entry by entry from the index derived from
    * `indexKey`.
    */
   private static final byte[] keyBytes = new byte[]{28, -20, 110, -36, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8, -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
   private static int seed = 141;

   // Decodes one entry of the packed string table.
   private static String decodeString(int lengthKey, int indexKey, int valueKey) {
      int index = indexKey * 3 + 4;
      int position = 0;
      byte[] table = keyBytes;
      int value = valueKey * 3 + 79;
      int length = 26 - lengthKey * 4;
      byte[] result = new byte[length];
      if(table == null) {
         value = value + index++ + 7;
      }

      while(true) {
         result[position++] = (byte)value;
         if(position == length) {
            return new String(result, 0);
         }

         byte delta = table[index];
         ++index;
         value = value + delta + 7;
      }
   }

   public static void writeSize(com.google.android.gms.internal.ak size, Parcel parcel, int flags) {
      // The value returned here must be passed to `finishObjectHeader` at the end, and the ids
      // written below must match the cases in `readSize`.
      int header = ParcelWriter.beginObjectHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, size.ˊ);
      ParcelWriter.writeString(parcel, 2, size.ˋ, false);
      ParcelWriter.writeInt(parcel, 3, size.ˎ);
      ParcelWriter.writeInt(parcel, 4, size.ˏ);
      ParcelWriter.writeBoolean(parcel, 5, size.ᐝ);
      ParcelWriter.writeInt(parcel, 6, size.ʻ);
      ParcelWriter.writeInt(parcel, 7, size.ʼ);
      ParcelWriter.writeParcelableArray(parcel, 8, size.ʽ, flags, false);
      ParcelWriter.finishObjectHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.readSize(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newSizeArray(size);
   }

   public com.google.android.gms.internal.ak readSize(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      String formatName = null;
      int height = 0;
      int heightPixels = 0;
      boolean enabled = false;
      int width = 0;
      int widthPixels = 0;
      com.google.android.gms.internal.ak[] childSizes = null;

      // Fields may arrive in any order, and a repeated id keeps its last value. Ids absent from
      // the parcel leave the defaults set above (0, null or false).
      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         switch(ParcelReader.getFieldId(header)) {
         case 1:
            versionCode = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            formatName = ParcelReader.createString(parcel, header);
            break;
         case 3:
            height = ParcelReader.readInt(parcel, header);
            break;
         case 4:
            heightPixels = ParcelReader.readInt(parcel, header);
            break;
         case 5:
            enabled = ParcelReader.readBoolean(parcel, header);
            break;
         case 6:
            width = ParcelReader.readInt(parcel, header);
            break;
         case 7:
            widthPixels = ParcelReader.readInt(parcel, header);
            break;
         case 8:
            childSizes = (com.google.android.gms.internal.ak[]) ParcelReader.createTypedArray(parcel, header, com.google.android.gms.internal.ak.CREATOR);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Stopping past `end` means a field ran beyond the size the object header gave. The
      // exception message appends `end` to the decoded text, and no `ak` is built.
      if(parcel.dataPosition() != end) {
         int key = keyBytes[16] - 1;
         throw new ParcelReader.ParcelReadException(decodeString(key, key, key).intern() + end, parcel);
      } else {
         com.google.android.gms.internal.ak size = new com.google.android.gms.internal.ak(versionCode, formatName, height, heightPixels, enabled, width, widthPixels, childSizes);
         return size;
      }
   }

   public com.google.android.gms.internal.ak[] newSizeArray(int size) {
      return new com.google.android.gms.internal.ak[size];
   }
}

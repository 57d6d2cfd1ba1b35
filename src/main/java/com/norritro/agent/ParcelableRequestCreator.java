/*
 * Serializes and rebuilds `ah` instances as tagged parcel fields. `writeRequest` writes ids 1 to
 * 12 inside an object header, and `readRequest` reads them back by id into locals before calling
 * the twelve-argument constructor. `createFromParcel` and `newArray` are the `Parcelable.Creator`
 * entry points and delegate to `readRequest` and `newRequestArray`. Nested values use their own
 * creators: field 10 goes through `av.CREATOR` and field 11 through `Location.CREATOR`.
 * `decodeString` only builds the message for a failed read.
 */
package com.norritro.agent;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParcelableRequestCreator implements Parcelable.Creator {
   private static final byte[] keyBytes = new byte[]{21, 37, -68, 9, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
   private static int seed = 151;

   // Decodes one entry of the packed string table.
   private static String decodeString(int lengthKey, int valueKey, int indexKey) {
      int index = indexKey * 2 + 4;
      int value = valueKey * 4 + 79;
      byte[] table = keyBytes;
      int length = lengthKey * 2 + 26;
      int position = 0;
      byte[] result = new byte[length];
      int last = length - 1;
      if(table == null) {
         value = last + -index + 7;
         ++index;
      }

      while(true) {
         result[position] = (byte)value;
         if(position == last) {
            return new String(result, 0);
         }

         ++position;
         value = value + -table[index] + 7;
         ++index;
      }
   }

   public static void writeRequest(com.google.android.gms.internal.ah request, Parcel parcel, int flags) {
      // The ids written here must match the cases in `readRequest`, and the returned header must
      // reach `finishObjectHeader`.
      int header = ParcelWriter.beginObjectHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, request.ˊ);
      ParcelWriter.writeLong(parcel, 2, request.ˋ);
      ParcelWriter.writeBundle(parcel, 3, request.ˎ, false);
      ParcelWriter.writeInt(parcel, 4, request.ˏ);
      ParcelWriter.writeStringList(parcel, 5, request.ᐝ, false);
      ParcelWriter.writeBoolean(parcel, 6, request.ʻ);
      ParcelWriter.writeInt(parcel, 7, request.ʼ);
      ParcelWriter.writeBoolean(parcel, 8, request.ʽ);
      ParcelWriter.writeString(parcel, 9, request.ͺ, false);
      ParcelWriter.writeParcelable(parcel, 10, request.ι, flags, false);
      ParcelWriter.writeParcelable(parcel, 11, request.ʾ, flags, false);
      ParcelWriter.writeString(parcel, 12, request.ʿ, false);
      ParcelWriter.finishObjectHeader(parcel, header);
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.readRequest(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.newRequestArray(size);
   }

   public com.google.android.gms.internal.ah readRequest(Parcel parcel) {
      int end = ParcelReader.validateObjectHeader(parcel);
      int versionCode = 0;
      long birthday = 0L;
      Bundle extras = null;
      int gender = 0;
      ArrayList<String> testDevices = null;
      boolean testDevice = false;
      int childDirected = 0;
      boolean testMode = false;
      String requestAgent = null;
      com.google.android.gms.internal.av searchParams = null;
      Location location = null;
      String contentUrl = null;

      // Fields can come in any order, and a repeated id keeps only its last value. Absent ids keep
      // the defaults set above, such as 0L for `birthday` and null for `location`.
      while(parcel.dataPosition() < end) {
         int header = ParcelReader.readHeader(parcel);
         switch(ParcelReader.getFieldId(header)) {
         case 1:
            versionCode = ParcelReader.readInt(parcel, header);
            break;
         case 2:
            birthday = ParcelReader.readLong(parcel, header);
            break;
         case 3:
            extras = ParcelReader.createBundle(parcel, header);
            break;
         case 4:
            gender = ParcelReader.readInt(parcel, header);
            break;
         case 5:
            testDevices = ParcelReader.createStringList(parcel, header);
            break;
         case 6:
            testDevice = ParcelReader.readBoolean(parcel, header);
            break;
         case 7:
            childDirected = ParcelReader.readInt(parcel, header);
            break;
         case 8:
            testMode = ParcelReader.readBoolean(parcel, header);
            break;
         case 9:
            requestAgent = ParcelReader.createString(parcel, header);
            break;
         case 10:
            searchParams = ParcelReader.createParcelable(parcel, header, com.google.android.gms.internal.av.CREATOR);
            break;
         case 11:
            location = ParcelReader.createParcelable(parcel, header, Location.CREATOR);
            break;
         case 12:
            contentUrl = ParcelReader.createString(parcel, header);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Stopping past `end` throws, with `end` appended to the decoded message, and no partial
      // request is returned.
      if(parcel.dataPosition() != end) {
         int key = keyBytes[16] + 1;
         throw new ParcelReader.ParcelReadException(decodeString(key, key, key).intern() + end, parcel);
      } else {
         // Arguments are passed in field-id order, 1 to 12.
         com.google.android.gms.internal.ah request = new com.google.android.gms.internal.ah(versionCode, birthday, extras, gender, testDevices, testDevice, childDirected, testMode, requestAgent, searchParams, location, contentUrl);
         return request;
      }
   }

   public com.google.android.gms.internal.ah[] newRequestArray(int size) {
      return new com.google.android.gms.internal.ah[size];
   }
}

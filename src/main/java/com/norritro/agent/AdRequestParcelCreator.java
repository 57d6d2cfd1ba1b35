/*
 * Writes a cx ad request to a Parcel and reads it back as tagged fields. Each member is written
 * with a numeric id from 1 to 12 inside an object whose end is recorded. readFromParcel loops
 * until that end and dispatches on each field's id. Because of this, field order does not matter
 * and unknown ids are skipped. A field that never appears keeps null, or 0 for the version code.
 * Reading fails with a ParcelReadException if the position passes the recorded end.
 */
package com.norritro.agent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ah;
import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.dx;

/**
 * Reads and writes {@link com.google.android.gms.internal.cx} instances from and
 * to a {@link Parcel}.
 */
public class AdRequestParcelCreator implements Parcelable.Creator<com.google.android.gms.internal.cx> {
  private static final byte[] lookupBytes = {7, -76, -119, 17, 32, -24, 6, -7, -20, -11, -4, -75, 58, 4, -7, -4, 1, -25, -8,
      -75, 76, -17, 10, -28, -76, 62, 2, -17, -46};
  private static int seed = 208;
  
  // Rebuilds a string from the byte table.
  private static String decodeString(int index, int size, int value) {
    int length = size * 2 + 26;
    int position = index + 4;
    byte[] table = AdRequestParcelCreator.lookupBytes;
    int count = 0;
    int current = value * 3 + 79;
    byte[] out = new byte[length];
    if (table == null) {
      current = current + length + 7;
    }
    while (true) {
      out[count++] = (byte) current;
      position++;
      if (count == length) {
        return new String(out, 0);
      }
      current = current + table[position] + 7;
    }
  }


	/**
	 * Each id here must match the matching case label in readFromParcel. Renumbering only one side
	 * makes the reader put a value in the wrong field or skip it.
	 */
	public static void writeToParcel(com.google.android.gms.internal.cx object, Parcel dest, int flags) {
    // The value from beginObject must be handed to finishObject to close the object.
    int size = ParcelWriter.beginObject(dest);
    ParcelWriter.writeInt(dest, 1, object.ˊ);
    ParcelWriter.writeBundle(dest, 2, object.ˋ, false);
    ParcelWriter.writeParcelable(dest, 3, object.ˎ, flags, false);
    ParcelWriter.writeParcelable(dest, 4, object.ˏ, flags, false);
    ParcelWriter.writeString(dest, 5, object.ᐝ, false);
    ParcelWriter.writeParcelable(dest, 6, object.ʻ, flags, false);
    ParcelWriter.writeParcelable(dest, 7, object.ʼ, flags, false);
    ParcelWriter.writeString(dest, 8, object.ʽ, false);
    ParcelWriter.writeString(dest, 9, object.ͺ, false);
    ParcelWriter.writeString(dest, 10, object.ι, false);
    ParcelWriter.writeParcelable(dest, 11, object.ʾ, flags, false);
    ParcelWriter.writeBundle(dest, 12, object.ʿ, false);
    ParcelWriter.finishObject(dest, size);
  }

  /** {@inheritDoc} */
  @Override
  public com.google.android.gms.internal.cx createFromParcel(Parcel parcel) {
    return readFromParcel(parcel);
  }

  /** {@inheritDoc} */
  @Override
  public com.google.android.gms.internal.cx[] newArray(int size) {
    return createArray(size);
  }

  /**
   * Retrieves data to populate a new {@link com.google.android.gms.internal.cx} instance.
   */
  public com.google.android.gms.internal.cx readFromParcel(Parcel parcel) {
    // Defaults kept for any field whose id never appears in the parcel.
    Bundle extras = null;
    ah adSize = null;
    ak adTargeting = null;
    String appId = null;
    ApplicationInfo applicationInfo = null;
    PackageInfo packageInfo = null;
    String tagForChildDirectedTreatment = null;
    String contentUrl = null;
    String adUnitId = null;
    dx nativeTemplateOptions = null;
    Bundle experimentBundle = null;

    int versionCode = 0;

    // Despite its name, start is the data position where this object ends; the loop reads fields
    // until it reaches it.
    int start = ParcelReader.readObjectEnd(parcel);
    while (parcel.dataPosition() < start) {
      // The same header is passed to whichever read call its id selects, and that call consumes
      // the field's data.
      int headerData = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(headerData)) {
        case 1:
          versionCode = ParcelReader.readInt(parcel, headerData);
          break;
        case 2:
          extras = ParcelReader.readBundle(parcel, headerData);
          break;
        case 3:
          adSize = (ah) ParcelReader.readParcelable(parcel, headerData, ah.CREATOR);
          break;
        case 4:
          adTargeting = (ak) ParcelReader.readParcelable(parcel, headerData, ak.CREATOR);
          break;
        case 5:
          appId = ParcelReader.readString(parcel, headerData);
          break;
        case 6:
          applicationInfo = ParcelReader.readParcelable(parcel, headerData, ApplicationInfo.CREATOR);
          break;
        case 7:
          packageInfo = ParcelReader.readParcelable(parcel, headerData, PackageInfo.CREATOR);
          break;
        case 8:
          tagForChildDirectedTreatment = ParcelReader.readString(parcel, headerData);
          break;
        case 9:
          contentUrl = ParcelReader.readString(parcel, headerData);
          break;
        case 10:
          adUnitId = ParcelReader.readString(parcel, headerData);
          break;
        case 11:
          nativeTemplateOptions =
              (dx) ParcelReader.readParcelable(parcel, headerData, dx.CREATOR);
          break;
        case 12:
          experimentBundle = ParcelReader.readBundle(parcel, headerData);
          break;
        default:
          // Skipping by header lets a parcel with extra, newer ids still be read.
          ParcelReader.skipField(parcel, headerData);
          break;
      }
    }
    // If the last field read past the end, the position overshoots. Reading then fails, with the
    // end position added to the message, instead of building a request from misaligned data.
    if (parcel.dataPosition() != start) {
      int index = -lookupBytes[16];
      int size = index + 1;
      throw new ParcelReader.ParcelReadException(
          decodeString(index, size, size).intern() + start, parcel);
    }

    // Values are passed in field-id order, 1 through 12.
    return
    new com.google.android.gms.internal.cx(versionCode, extras, adSize, adTargeting, appId, applicationInfo, packageInfo, tagForChildDirectedTreatment, contentUrl, adUnitId, nativeTemplateOptions, experimentBundle);
  }

  /**
   * Gets an array of {@link com.google.android.gms.internal.cx} instances.
   * @param size the size of the resulting array.
   */
  public com.google.android.gms.internal.cx[] createArray(int size) {
    // Elements start as null, as Parcelable.Creator.newArray expects.
    return new com.google.android.gms.internal.cx[size];
  }
}

/*
 * Parcelable event with a timestamp, a kind byte, a flags byte and an optional Bundle. Bit 0 of
 * the flags (value 1) records whether a bundle is present. Bits with values 2, 4 and 8 are set and
 * tested through the setFlag and isFlag pairs. writeToParcel refreshes bit 0 and then writes the
 * fields in the order that EventRecordCreator reads them back. The label is not written, so a
 * record rebuilt from a parcel has a null label.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"Assert"})
public class EventRecord implements Parcelable {
   private static final byte PRIVATE_TAG_2 = 2;
   public static final byte TYPE_5 = 5;
   public static final byte TYPE_6 = 6;
   public static final byte TYPE_7 = 7;
   public static final byte TYPE_10 = 10;
   public static final byte TYPE_11 = 11;
   public static final byte TYPE_12 = 12;
   public static final byte TYPE_13 = 13;
   public static final byte TYPE_0 = 0;
   public static final byte TYPE_1 = 1;
   public static final byte TYPE_14 = 14;
   public static final byte TYPE_15 = 15;
   public static final byte TYPE_2 = 2;
   public static final byte TYPE_3 = 3;
   public static final byte TYPE_16 = 16;
   public static final byte TYPE_8 = 8;
   private static final byte PRIVATE_TAG_4 = 4;
   private static final byte PRIVATE_TAG_8 = 8;
   public static final byte TYPE_17 = 17;
   public static final byte TYPE_4 = 4;
   public static final byte TYPE_18 = 18;
   public static final byte TYPE_19 = 19;
   public static final byte TYPE_9 = 9;
   private static final byte PRIVATE_TAG_1 = 1;
   public static final Creator<EventRecord> CREATOR = new EventRecordCreator();
   // Set to the current time by the protected constructors, or taken as given by the public one
   // used when reading a parcel.
   private long timestamp;
   private byte kind;
   private byte flags;
   private String label;
   private Bundle extras;

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The flag is refreshed first because setExtras can change the bundle without touching bit
      // 0, and the reader relies on that bit to know whether a bundle follows.
      this.applyExtrasFlag();
      dest.writeLong(this.timestamp);
      dest.writeByte(this.kind);
      dest.writeByte(this.flags);
      // Nothing follows the flags when there is no bundle, and bit 0 is clear, so the reader does
      // not try to read one.
      if (this.extras != null) {
         assert this.hasExtras();

         dest.writeBundle(this.extras);
      }

   }

   // Bit 0 of the flags tells whether a bundle follows in the parcel.
   private void applyExtrasFlag() {
      // -2 is every bit set except bit 0, so this clears only the bundle bit. For example, flags 5
      // with no bundle become 4, and with a bundle 5 stays 5.
      this.flags &= -2;
      if (this.extras != null) {
         this.flags |= 1;
      }

   }

   public boolean hasExtras() {
      return hasExtrasFlag(this.flags);
   }

   protected void setExtras(Bundle extras) {
      this.extras = extras;
   }

   public Bundle getExtras() {
      return this.extras;
   }

   static boolean hasExtrasFlag(byte flags) {
      return (flags & 1) == 1;
   }

   // Flags are stored as given, with no bit-0 refresh, so this constructor can carry the flags
   // exactly as they were read from a parcel.
   public EventRecord(long timestamp, byte kind, byte flags, Bundle extras) {
      this.timestamp = timestamp;
      this.kind = kind;
      this.flags = flags;
      this.extras = extras;
   }

   protected EventRecord(byte kind, byte flags, Bundle extras) {
      this.timestamp = System.currentTimeMillis();
      this.kind = kind;
      this.flags = flags;
      this.extras = extras;
      // Bit 0 is brought in line with the bundle, so callers need not set it themselves.
      this.applyExtrasFlag();
   }

   protected EventRecord(byte kind) {
      this(kind, (byte)0, null);
   }

   // These setters only add bits. No method clears bits 1 to 3 once set.
   public void setFlag8() {
      this.flags = (byte)(this.flags | 8);
   }

   public void setFlag2() {
      this.flags = (byte)(this.flags | 2);
   }

   public void setFlag4() {
      this.flags = (byte)(this.flags | 4);
   }

   public boolean isFlag8() {
      return (this.flags & 8) == 8;
   }

   public boolean isFlag2() {
      return (this.flags & 2) == 2;
   }

   public boolean isFlag4() {
      return (this.flags & 4) == 4;
   }

   public byte getKind() {
      return this.kind;
   }

   protected void setKind(byte kind) {
      this.kind = kind;
   }

   public String getLabel() {
      return this.label;
   }

   public void setLabel(String label) {
      this.label = label;
   }
}

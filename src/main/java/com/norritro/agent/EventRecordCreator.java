/*
 * Parcelable.Creator for EventRecord that reads a timestamp, a kind byte, a flags byte and then,
 * only when bit 0 of the flags is set, a Bundle, mirroring EventRecord.writeToParcel.
 */
package com.norritro.agent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

class EventRecordCreator implements Parcelable.Creator<EventRecord> {
   @Override
   public EventRecord createFromParcel(Parcel in) {
      return this.readFromParcel(in);
   }

   @Override
   public EventRecord[] newArray(int size) {
      return this.createArray(size);
   }

   public EventRecord readFromParcel(Parcel in) {
      long timestamp = in.readLong();
      byte kind = in.readByte();
      byte flags = in.readByte();
      // Reading a bundle when none was written would misread the parcel, so the flag decides
      // whether readBundle is called.
      Bundle extras = EventRecord.hasExtrasFlag(flags) ? in.readBundle() : null;
      return new EventRecord(timestamp, kind, flags, extras);
   }

   public EventRecord[] createArray(int size) {
      return new EventRecord[size];
   }
}

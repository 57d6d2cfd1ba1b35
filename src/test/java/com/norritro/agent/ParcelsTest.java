package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.internal.hs;
import com.google.android.gms.internal.jo;
import com.google.android.gms.internal.jp;
import com.google.android.gms.internal.ju;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {

    @Test
    public void creatorsReadBackWhatTheyWrite() {
        Parcel parcel = Parcel.obtain();
        new jo(1, "total", new jp(1, 2, "EUR", 12.5, "note", 99L, 7), null, new ju(3)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        jo read = jo.CREATOR.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(1, read.ˊ());
        assertEquals("total", read.ˊ);
        assertNull(read.ˎ);
        assertEquals("EUR", read.ˋ.ˋ);
        assertEquals(12.5, read.ˋ.ˎ, 0);
        assertEquals(99L, read.ˋ.ᐝ);
        assertEquals(7, read.ˋ.ʻ);
        assertEquals(3, read.ˏ.ˊ);
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, "user@example.com", false);
        ParcelWriter.writeLong(parcel, 77, 5L);
        ParcelWriter.writeString(parcel, 2, "en_US", false);
        ParcelWriter.writeInt(parcel, 1000, 3);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        hs read = hs.CREATOR.createFromParcel(parcel);
        assertEquals(3, read.ˊ);
        assertEquals("user@example.com", read.ˋ);
        assertEquals("en_US", read.ˎ);
    }

    @Test
    public void readingPastTheObjectFails() {
        Parcel parcel = Parcel.obtain();
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1000, 3);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(start - 4);
        parcel.writeInt(4);
        parcel.setDataPosition(0);
        try {
            hs.CREATOR.createFromParcel(parcel);
            fail("read past the object's end");
        } catch (ParcelReader.ParcelReadException expected) {
        }
    }
}

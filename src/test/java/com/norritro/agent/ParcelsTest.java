package com.norritro.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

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

    @Test
    public void binderCallsCrossFromProxyToStub() throws Exception {
        BundleService service = new BundleService.Stub.Proxy2(new BundleService.Stub() {
            @Override
            public android.os.IBinder asBinder() {
                return this;
            }

            @Override
            public Bundle fetchBundle(String name, Bundle params) {
                return null;
            }

            @Override
            public Bundle fetchBundleFor(String name, String argument, Bundle params) {
                Bundle reply = new Bundle();
                reply.putString("reply", name + "/" + argument + "/" + params.getString("in"));
                return reply;
            }
        });
        Bundle params = new Bundle();
        params.putString("in", "p");
        assertEquals("a/b/p", service.fetchBundleFor("a", "b", params).getString("reply"));
        assertNull(service.fetchBundle("a", null));

        DataHolder[] heard = new DataHolder[2];
        DataCallback2 callback = new DataCallback2.Stub.Proxy2(new DataCallback2.Stub() {
            @Override
            public void onDataReady(DataHolder holder) {
                heard[0] = holder;
            }

            @Override
            public void onDataUpdated(DataHolder holder) {
                heard[1] = holder;
            }
        });
        callback.onDataReady(new DataHolder(new String[] {"c"}, java.util.List.<Object[]>of(new Object[] {"v"}), 7, null));
        callback.onDataUpdated(null);
        assertEquals(7, heard[0].getStatusCode());
        assertEquals("v", heard[0].getString("c", 0, 0));
        assertNull(heard[1]);
    }
}

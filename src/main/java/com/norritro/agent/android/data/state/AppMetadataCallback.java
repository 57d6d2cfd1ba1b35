/*
 * Base Retrofit callback for app-metadata requests. On success it logs each returned AppMetadata
 * after a decoded prefix and stores it on the app object that AppStateManager returns for that
 * metadata's bundle id. failure is not implemented here, which is why the class is abstract and
 * subclasses must supply it.
 */
package com.norritro.agent.android.data.state;

import com.norritro.agent.android.appcatalog.model.AppMetadataResponse;
import com.norritro.agent.LogDispatcher;

import retrofit.Callback;
import retrofit.client.Response;

public abstract class AppMetadataCallback implements Callback<AppMetadataResponse> {

    // Encoded string data, read by decode()
    private static final byte[] STRING_DATA = {125, 113, 106, -64, -61, -14, 21, -38, -29, 5, 15, -43, -33, 5, 16, -44, -25, -14,
            -4, -13, -16, -22, 61};
    private static int decodeKey = 4;

    @Override
    public void success(AppMetadataResponse appMetadataResponse, Response response) {
        for(AppMetadata metadata: appMetadataResponse.getResults()) {
            // With decodeKey 4 this is 0, so decode(0, 0, 0) builds 20 bytes from data[4] through
            // data[22], the last element.
            int offset = decodeKey - 4;
            LogDispatcher.w(new StringBuilder(decode(offset, offset, offset).intern()).append(metadata.toString()).toString());
            AppStateManager.getInstance().getApp(metadata.getBundleId()).setAppMetadata(metadata);
        }
    }

    // Rebuilds an encoded string from STRING_DATA
    private static String decode(int start, int length, int offset) {
        // Output size is length * 4 + 20; the first byte is 65 - start * 4, and each next one
        // subtracts the next delta and 14, reading from index offset * 3 + 4. Unlike the other
        // decoders here, the result is not interned.
        int index = 0;
        int size = length * 4 + 20;
        byte[] data = STRING_DATA;
        int position = offset * 3 + 4;
        int value = 65 - start * 4;
        byte[] out = new byte[size];
        if (data == null) {
            value = value + -position++ - 14;
        }
        while (true) {
            out[index++] = (byte) value;
            if (index == size) {
                return new String(out, 0);
            }
            byte delta = data[position];
            position++;
            value = value + -delta - 14;
        }
    }
}

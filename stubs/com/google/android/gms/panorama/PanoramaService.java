/*
 * Stand-in for Play services' panorama service (Play services are not on this host): it opens the
 * image through the ContentResolver and answers 0 with a viewer Intent when it can be read, else
 * a failure without one.
 */
package com.google.android.gms.panorama;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.norritro.agent.IResultCallback2;
import com.norritro.agent.IUriService;

import java.io.IOException;
import java.io.InputStream;

public class PanoramaService extends IUriService.Stub {

    /** The code of an image that can't be read. */
    public static final int UNREADABLE = 8;

    private final Context context;

    public PanoramaService(Context context) {
        this.context = context;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void requestUriAccess(IResultCallback2 callback, Uri uri, Bundle opts, boolean write)
            throws RemoteException {
        try (InputStream in = this.context.getContentResolver().openInputStream(uri)) {
            if (in == null || in.read() < 0) {
                throw new IOException("empty image " + uri);
            }
        } catch (IOException | SecurityException e) {
            callback.deliverResult(UNREADABLE, null, 0, null);
            return;
        }
        callback.deliverResult(0, null, 0, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
    }
}

/*
 * Stand-in for Play services' image manager (Play services are not on this host): only the
 * listener type that ImageTarget.ImageManagerTarget reports loaded images to.
 */

package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageManager {
    private ImageManager() {
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}

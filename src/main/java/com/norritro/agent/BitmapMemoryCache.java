/*
 * An LruCache of bitmaps keyed by string, capped at maxSize, that keeps a reference to its
 * creating ImageCache.
 */
package com.norritro.agent;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache implementation for in memory Bitmap cache.
 */
class BitmapMemoryCache extends LruCache<String, Bitmap> {
    final ImageCache imageCache;

    BitmapMemoryCache(ImageCache imageCache, int maxSize) {
        super(maxSize);
        this.imageCache = imageCache;
    }
}

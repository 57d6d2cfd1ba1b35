/*
 * Bitmap cache contract keyed by string; NONE is a shared instance that stores nothing.
 */
package com.norritro.agent;

import android.graphics.Bitmap;

public interface BitmapCache
{
    BitmapCache NONE = new NullBitmapCache();

    int size();

    int maxSize();

    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap value);

    void evictAll();
}

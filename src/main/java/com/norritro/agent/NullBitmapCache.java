/*
 * Cache that keeps nothing: both sizes are 0, lookups return null, and puts and evictions do
 * nothing; BitmapCache.NONE is an instance of it.
 */
package com.norritro.agent;

import android.graphics.Bitmap;

final class NullBitmapCache implements BitmapCache
{
    @Override
    public int size()
    {
        return 0;
    }

    @Override
    public int maxSize()
    {
        return 0;
    }

    @Override
    public Bitmap getBitmap(String url)
    {
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap)
    {
    }

    @Override
    public void evictAll()
    {
    }
}

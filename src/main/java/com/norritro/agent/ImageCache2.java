package com.norritro.agent;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Drawables of resources, kept per resource id and ImageTarget flags (ImageTarget.loadDrawable).
 */
final class ImageCache2 extends LruCache<ImageCache2.CacheKey, Drawable> {

    ImageCache2(int maxEntries) {
        super(maxEntries);
    }

    static final class CacheKey {
        final int resId;
        final int flags;

        CacheKey(int resId, int flags) {
            this.resId = resId;
            this.flags = flags;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CacheKey && ((CacheKey) o).resId == resId && ((CacheKey) o).flags == flags;
        }

        @Override
        public int hashCode() {
            return Objects.hash(resId, flags);
        }
    }
}

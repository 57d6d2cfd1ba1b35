/*
 * Bitmap LruCache keyed by URL strings that keeps a reference to the ImageCache3 that built it.
 */
package com.norritro.agent;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final ImageCache3 owner;

	BitmapLruCache(ImageCache3 ic, int cacheSize) {
		super(cacheSize);
		this.owner = ic;
	}
	

	}

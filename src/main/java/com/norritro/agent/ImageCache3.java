/*
 * Two-level bitmap cache for images fetched by URL: fetchBitmap first asks loadFromDisk, which
 * checks the in-memory LRU and then a file under cachePath named by the URL's hash, and only on a
 * miss downloads the image, puts it in memory and optionally writes it to disk as PNG. URLs whose
 * download throws are recorded so callers can skip them through hasFailed. bitmapLock guards
 * memory-cache inserts and diskLock guards file writes and the DiskLruCache setup done by
 * DiskCacheInitTask. Strings such as the file-path pattern and log text come from decodeString.
 */
package com.norritro.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.okhttp.internal.io.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageCache3 {
	public static final String DEFAULT_THUMB_URL = "DEFAULT_THUMB_URL";
	public static final String IMAGE_DIR_NAME = "img";
	public static final String ICONS_DIR = "icons";
	/**
	 * Process-wide singleton created lazily by getInstance.
	 */
	private static ImageCache3 instance = null;
	private LruCache<String, Bitmap> memCache;
	/**
	 * Synchronized because downloads can fail on several threads; entries are only added, so a URL
	 * stays marked for the life of the instance.
	 */
	private Set<String> failedUrls;
	/**
	 * Static and set by the constructor, so the directory passed on the first getInstance call
	 * decides where files go.
	 */
	private static String cachePath;
	/**
	 * Disk cache contents will use at most 10Mb
	 */
	private static final int MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024;
	/**
	 * Null until DiskCacheInitTask has run; stays null if its creation throws.
	 */
	public DiskLruCache diskCache;
	public Object diskLock = new Object();
	/**
	 * Application tag
	 */
	public static final String APP_TAG = "BB";
	
	private ImageCache3(String path) {
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		ImageCache3.cachePath = path;
		// For example, a 256 MB heap gives 262144 / 8 = 32768 as the cache capacity.
		final int cacheSize = maxMemory / 8;

		memCache = new BitmapLruCache(this, cacheSize);
		failedUrls = Collections.synchronizedSet(new HashSet<String>());
	}

	/**
	 * The path argument matters only on the first call; later calls return the existing instance.
	 */
	public static ImageCache3 getInstance(String path) {
		if (instance == null) {
			instance = new ImageCache3(path);
		}
		return instance;
	}

	public boolean hasFailed(String url)
	{
		return failedUrls.contains(url);
	}
	
	
	@SuppressLint("DefaultLocale")
	public Bitmap loadFromDisk(String url, int height, boolean clone)
	{
		Bitmap ret = memCache.get(url);		
		if (ret== null)
		{
			// Same path pattern and hash as saveToDisk, so a file written there is found here.
			File tFile = new File(String.format(decodeString(encodedBytes[71], encodedBytes[19], encodedBytes[21]),
					cachePath, AppUtils.hash(url)));
			if (tFile.exists()) 
			{
				ret = BitmapFactory.decodeFile(tFile.getAbsolutePath());
				if (ret != null) 
				{
					// A decoded image with zero width or height is returned as null and kept out
					// of the memory cache.
					if (ret.getHeight() < 1 || ret.getWidth() < 1) {
						return null;
					}

					synchronized(bitmapLock)
					{
						memCache.put(url, ret);
					}
				}			
			}
		}
		return ret;
	}
	
	public Bitmap getCachedBitmap(String imgUrl, int height) {

		return loadFromDisk(imgUrl, height, true);

	}
	
	public Bitmap getBitmap(String url, int height) {
		return fetchBitmap(url, height, true);

	}

	/**
	 * async decides whether a fresh download is also written to disk; with false it lives only in
	 * the memory cache. saveToDisk runs while bitmapLock is held and then takes diskLock, so
	 * bitmapLock is always taken first on this path.
	 */
	public Bitmap fetchBitmap(String imgUrl, int height, boolean async) {
		Bitmap ret = getCachedBitmap(imgUrl, height);
		if (ret == null) {
			ret = download(imgUrl);
			if (ret != null) {
				synchronized (bitmapLock) {
					memCache.put(imgUrl, ret);
					if (async) {
						saveToDisk(imgUrl, ret);
					}
				}
			} else {
				// A failed download returns null without touching the caches.
				return null;
			}
		}

		return ret;
	}

	/**
	 * Static, so it is one lock shared by every use of the memory cache.
	 */
	private static Object bitmapLock = new Object();

	/**
	 * Runs off the main thread with the cache directory as params[0], creating a DiskLruCache with
	 * app version 1, one value per entry and the size cap above.
	 */
	class DiskCacheInitTask extends AsyncTask<File, Void, Void> {
		private static final byte[] taskEncodedBytes = { 77, 12, 100, -112, 0, 51, -21, 2, 11, 4, -11, 6, -1, -78,
				67, 15, -13, -4, 19, -11, 5, -7, -71, 36, 37, 10, -8, -31, 38, 3, -50, 30, 2, 5, -3, -69, 79, 1,
				-11, 9, -78, 69, -69, 29, -29 };
		private static int taskSeed = 241;

		@Override
		protected Void doInBackground(File... params) {
			synchronized (diskLock) {
				File cachePath = params[0];
				try {
					diskCache = DiskLruCache.create(FileSystem.SYSTEM, cachePath, 1, 1,
							MAX_DISK_CACHE_SIZE);
					diskCache.initialize();
				} catch (IOException e) {
					LogDispatcher.error(
							decodeTaskString(taskEncodedBytes[4], taskEncodedBytes[4], taskEncodedBytes[4])
									.intern(),
							decodeTaskString(taskEncodedBytes[37], taskEncodedBytes[37], taskEncodedBytes[37])
									.intern() + e);
				}
				// Wakes any thread waiting on diskLock, whether or not creation succeeded, so
				// waiters must check diskCache for null.
				diskLock.notifyAll();
			}
			return null;
		}

		// Decodes an obfuscated string from taskEncodedBytes
		private static String decodeTaskString(int initial, int offset, int length) {
			// Produces length * 39 + 2 bytes, starting at initial * 3 + 66 and adding data[pos]
			// for each later byte, from offset + 4 onward.
			int size = length * 39 + 2;
			int value = initial * 3 + 66;
			byte[] data = taskEncodedBytes;
			int pos = offset + 4;
			int index = 0;
			byte[] out = new byte[size];
			int last = size - 1;
			if (data == null) {
				value += pos;
				pos++;
			}
			while (true) {
				out[index] = (byte) value;
				if (index == last) {
					return new String(out, 0);
				}
				index++;
				value += data[pos];
				pos++;
			}
		}
	}

	/**
	 * Holding diskLock keeps concurrent writes from interleaving; the stream is closed in finally,
	 * and an IOException is logged with the URL rather than thrown.
	 */
	private void saveToDisk(String imgUrl, Bitmap bitmap) {
		synchronized (diskLock) {
			String tPath = String.format(decodeString(encodedBytes[71], encodedBytes[19], encodedBytes[21]),
					cachePath, AppUtils.hash(imgUrl));
			FileOutputStream out;
			try {
				out = new FileOutputStream(tPath);
				try {
					// PNG is lossless, so Android ignores the quality value 90 for this format.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				LogDispatcher.error(
						decodeString(encodedBytes[71] + 1, encodedBytes[34], encodedBytes[34] | 0x22),
						decodeString(-encodedBytes[77], -encodedBytes[52], encodedBytes[91] + 1) + imgUrl
								+ decodeString(decodeSeed | 0x20, encodedBytes[48], encodedBytes[34]) + e);
			}

		}

	}

	/**
	 * Opens a plain URL connection and decodes the stream; if decoding yields null, that null is
	 * returned directly and the URL is not marked failed.
	 */
	private Bitmap download(String imageUrl) {
		try {
			URL url;
			url = new URL(imageUrl);

			InputStream in = url.openConnection().getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}

		} catch (MalformedURLException e) {
			LogDispatcher.error(
					decodeString(encodedBytes[71] + 1, encodedBytes[34], encodedBytes[34] | 0x22),
					decodeString(decodeSeed | 0x60, 34, 71) + e
							+ decodeString(encodedBytes[34], encodedBytes[73], -encodedBytes[24]) + imageUrl);
		} catch (IOException e) {
			LogDispatcher.error(
					decodeString(encodedBytes[71] + 1, encodedBytes[34], encodedBytes[34] | 0x22),
					decodeString(encodedBytes[17] + 1, decodeSeed + 4, 71) + e
							+ decodeString(encodedBytes[34], encodedBytes[73], -encodedBytes[24]) + imageUrl);

		} 
		// Reached only after a malformed URL or an I/O error, so only those cases land in
		// failedUrls.
		failedUrls.add(imageUrl);
		return null;
	}

	public static File getCacheDirectory(Context c, String path)
	{
		return c.getCacheDir();
	}

	final static private byte[] encodedBytes =
		{
		 58, -41, -1, -23, -6, 11,
			-47, 32, -16, 2, -6, -39,
			51, -40, -7, -10, -48, 41,
			16, 7, -10, 5, -1, -9,
			-12, -5, -19, -7, -10, -11,
			47, -25, -2, 7, 0, -15,
			2, -5, -82, -3, -3, -9,
			16, -13, 4, 7, -15, -16,
			9, -12, -15, 25, -14, -7,
			-10, -4, 74, -72, -14, 74,
			-73, 62, -6, -11, -10, 8,
			-5, 1, 80, -9, -83, 64,
			1, 6, -12, -79, 9, -17,
			-6, 11, -47, 32, -16, 2,
			-6, -39, 51, -40, -7, -10,
			-48, 37, 2, -14, 47, -25,
			-2, 7, 0, -15, 2, -5,
			-82, 23, 4, -1, -11, -5,
			-72, 80, -9, -83, 83, -9,
			-13, 7, -19, -73, 0, -10,
			-16, 81, -7, -10, -80, 25,
			-33
		 };
		private static int decodeSeed = 20;

		// Decodes an obfuscated string from encodedBytes
		private static String decodeString(int offset, int length, int initial)
		{
		   // Output length is length + 2, the first byte is initial + 32, and each later byte adds
		   // data[pos] + 4, with pos starting at 120 - offset and moving forward.
		   int value = initial + 32;
		   byte[] data = encodedBytes;
		   int size = length + 2;
		   int pos = 120 - offset;
		   int index = 0;
		   byte[] out = new byte[size];
		   int last = size - 1;
		   if (data == null)
		   {
			   int previous = pos;
			   pos++;
			   value = previous + value + 4;
		   }
		   while (true)
		   {
		     out[index] = (byte) value;
		     if (index == last)
		       return new String(out, 0).intern();
		     byte delta = data[pos];
		     index++;
		     pos++;
		     value = value + delta + 4;
		   }
		}
}

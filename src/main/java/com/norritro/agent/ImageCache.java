package com.norritro.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.okhttp.internal.io.FileSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Cache class for Images.
 */
public class ImageCache {

    /** Special URL denoting the default Thumbnail for the My Apps grid */
    public static final String DEFAULT_THUMB_URL = "DEFAULT_THUMB_URL";
    public static final String LOG_TAG = "BB";

    public static final String IMAGES_DIR = "img";
    public static final String ICONS_DIR = "icons";

    /**
     * A single instance per process.
     */
    private static ImageCache instance;

    private LruCache<String, Bitmap> memoryCache;
    public DiskLruCache diskCache;
    private static String cacheDir;
    private Set<String> failedUrls;

    /**
     * CACHE_LOCK guards memory-cache writes. diskLock guards file writes and the disk cache open.
     * When both are held, CACHE_LOCK is taken first (see fetchBitmap), so keep that order to avoid
     * deadlock.
     */
    private static Object CACHE_LOCK = new Object();
    public Object diskLock = new Object();

    /**
     * 10 * 1024 * 1024 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 10485760; //in bytes

    private static int KEY_OFFSET = 184;

    /**
     * maxMemory is in KB, so a 64 MB heap gives 65536, and the cache is built with 8192.
     */
    private ImageCache(String cacheDir) {
        // Get max available VM memory in kilobytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Store the cacheDir statically.
        ImageCache.cacheDir = cacheDir;

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // Initialize memory cache.
        this.memoryCache = new BitmapMemoryCache(this, cacheSize);

        // Only grows; nothing in this class removes entries.
        this.failedUrls = Collections.synchronizedSet(new HashSet<String>());
    }

    /**
     * Retrieves an instance of the ImageCache class.
     *
     * @param cacheDir  The String representation of the cache directory.
     *
     * @return  The shared instance of ImageCache class.
     */
    public static ImageCache getInstance(String cacheDir) {
        // Later calls return the first instance and ignore their cacheDir argument.
        if (instance == null) {
            instance = new ImageCache(cacheDir);
        }
        return instance;
    }

    /**
     * Indicates if a passed-in URL has failed to yield cacheable data.
     *
     * @param urlString a String representing the url.
     *
     * @return true if defined url has failed/is bad, false otherwise.
     */
    public boolean isFailed(String urlString) {
        return this.failedUrls.contains(urlString);
    }

    /**
     * Load Bitmap from memory cache, or from its file on disk if possible.
     *
     * @param urlString The String representation of the Bitmap's URL.
     * @param timestamp The last update timestamp; currently not used.
     * @param loadFromDisk  Currently not used.
     *
     * @return  A Bitmap or null.
     */
    @SuppressLint("DefaultLocale")
    public Bitmap loadFromDisk(String urlString, int timestamp, boolean loadFromDisk) {
        Bitmap bitmap = this.memoryCache.get(urlString);

        // Bitmap not in cache, load from disk
        if (bitmap == null) {
            // Must build the same path as writeToDisk, or files written there are never found
            // here.
            File file = new File(String.format(decodeString(ENCODED_DATA[25], ENCODED_DATA[31] + 1, -ENCODED_DATA[12]),
                    cacheDir, File.separator, AppUtils.hash(urlString)));

            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                // Undecodable or zero-sized files count as misses. The file itself is left on
                // disk.
                if (bitmap == null ||
                        bitmap.getHeight() < 1 || bitmap.getWidth() < 1) {
                    bitmap =  null;
                } else {
                    // Cache the image in memory
                    // Sync cache write operation to avoid concurrent conflict
                    synchronized (CACHE_LOCK) {
                        this.memoryCache.put(urlString, bitmap);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Retrieves bitmap from memory or disk cache, if it exists.
     *
     * @param bitmapUrlString    The String representation of the Bitmap's URL.
     * @param timestamp Last update timestamp
     *
     * @return The bitmap from cache, or null.
     */
    public Bitmap getCachedBitmap(String bitmapUrlString, int timestamp) {
        // Always passes true; the flag and timestamp are not read by loadFromDisk.
        return loadFromDisk(bitmapUrlString, timestamp, true);
    }


    /**
     * Retrieves bitmap from either cache or network.
     *
     * @param bitmapUrlString    The String representation of the Bitmap's URL.
     * @param timestamp Last update timestamp
     *
     * @return A bitmap or null.
     */
    public Bitmap getBitmap(String bitmapUrlString, int timestamp) {
        return fetchBitmap(bitmapUrlString, timestamp, true);
    }

    /**
     * Retrieves a Bitmap from cache, disk or network if present.
     *
     * @param bitmapUrlString    The String representation of the Bitmap's URL.
     * @param timestamp Last update timestamp
     * @param writeToDisk   true will write out bitmap to disk, false will not.
     *
     * @return    A Bitmap or null.
     */
    public Bitmap fetchBitmap(String bitmapUrlString, int timestamp, boolean writeToDisk) {
        // Check cache first for the image
        Bitmap bitmap = getCachedBitmap(bitmapUrlString, timestamp);

        if (bitmap == null) {
            // On a miss, the image is fetched over the network. A null result returns without
            // caching anything.
            bitmap = downloadBitmap(bitmapUrlString);

            if (bitmap == null) {
                return null;
            }

            // Sync cache write operation to avoid concurrent conflict
            synchronized (CACHE_LOCK) {
                // Cache the image in memory
                this.memoryCache.
                        put(bitmapUrlString, bitmap);

                // Cache the image to disk
                if (writeToDisk) {
                    // Runs while CACHE_LOCK is held, so diskLock is taken second.
                    writeToDisk(bitmapUrlString, bitmap);
                }
            }
        }

        return bitmap;
    }

    /**
     * Writes passed in bitmap to disk, using url as cache key.
     *
     * @param urlString    String representation of the image's URL.
     * @param bitmap    The bitmap to be cached to disk.
     */
    private void writeToDisk(String urlString, Bitmap bitmap) {
        synchronized (diskLock) {
            FileOutputStream stream = null;

            File file = new File(String.format(decodeString(ENCODED_DATA[25], ENCODED_DATA[31] + 1, -ENCODED_DATA[12]),
                    cacheDir, File.separator, AppUtils.hash(urlString)));

            try {
                stream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 90 is ignored for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            } catch (IOException e) {
                // Only an exception from opening the file reaches this branch. It is logged and
                // not rethrown.
                int tagSeed = ENCODED_DATA[133] + 1;
                Log.w(decodeString(tagSeed, tagSeed, ENCODED_DATA[115]), new StringBuilder(decodeString(ENCODED_DATA[11] - 1, ENCODED_DATA[26] + 1, ENCODED_DATA[75])).append(urlString).append(decodeString(ENCODED_DATA[0], ENCODED_DATA[31], ENCODED_DATA[31] | 0x24)).append(e).toString());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // Nothing more to do if closing fails.
                    }
                }
            }
        }
    }

    /**
     * Downloads Bitmap from given url.
     *
     * @param bitmapUrlString    String represenation of Bitmap's URL.
     *
     * @return    A Bitmap or null.
     */
    private Bitmap downloadBitmap(String bitmapUrlString) {
        InputStream input = null;
        try {
            URL url = new URL(bitmapUrlString);
            final URLConnection connection = url.openConnection();

            // If decodeStream returns null for data it cannot decode, that null is returned
            // directly. Only the two exception paths fall through to add the URL to failedUrls.
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            int tagSeed = ENCODED_DATA[133] + 1;
            Log.w(decodeString(tagSeed, tagSeed, ENCODED_DATA[115]), new StringBuilder(decodeString(ENCODED_DATA[115] - 1, ENCODED_DATA[0], ENCODED_DATA[0] | 0x7b)).append(e).append(decodeString(ENCODED_DATA[24], ENCODED_DATA[24] | 0x10, ENCODED_DATA[0])).append(bitmapUrlString).toString());
        } catch (IOException e) {
            int tagSeed = ENCODED_DATA[133] + 1;
            Log.w(decodeString(tagSeed, tagSeed, ENCODED_DATA[115]), new StringBuilder(decodeString(ENCODED_DATA[115] - 1, ENCODED_DATA[15], ENCODED_DATA[15] | 0x20)).append(e).append(decodeString(ENCODED_DATA[24], ENCODED_DATA[24] | 0x10, ENCODED_DATA[0])).append(bitmapUrlString).toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // Nothing more to do if closing fails.
                }
            }
        }

        // Add to failed set of keys for this cache.
        this.failedUrls.add(bitmapUrlString);

        return null;
    }

    /**
     * Returns the app cache directory to use for the disk cache.
     * Uses internal storage if external storage is removable and not in the expected state,
     * external storage otherwise.
     *
     * @param context The application context
     * @param uniqueName Currently not used.
     *
     * @return The disk cache directory
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Internal cache is used only when storage is removable and its state differs from the
        // decoded constant; otherwise external cache is used. uniqueName is not read.
        return !decodeString(77, 29, ENCODED_DATA[115] - 1).equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable() ? context.getCacheDir() : context.getExternalCacheDir();
    }

    /**
     * Class to open Disk LRU cache backing storage asynchronously
     */
    class DiskCacheOpenTask extends AsyncTask<File, Void, Void> {

        /**
         * An inner class, so it assigns the enclosing instance's diskCache. Callers must pass at
         * least one File, since files[0] is read.
         */
        @Override
        protected Void doInBackground(File... files) {

            // diskLock is held for the whole open, which notifyAll requires. The notify runs on
            // failure too, so waiting threads are woken either way.
            synchronized (diskLock) {

                // This local shadows the static ImageCache.cacheDir.
                File cacheDir = files[0];

                try {
                    // The arguments are app version 1, one value per entry, and a 10 MiB size
                    // limit.
                    diskCache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, 1, 1,
                            MAX_DISK_CACHE_SIZE);
                    diskCache.initialize();
                } catch (IOException e) {
                    // On failure, diskCache keeps its previous value, which is null if it was
                    // never opened.
                    byte tagSeed = ENCODED_DATA[12];
                    byte messageSeed = ENCODED_DATA[4];
                    Log.w(
                            decodeString(tagSeed, tagSeed, ENCODED_DATA[4]).intern(),
                            new StringBuilder(decodeString(messageSeed, messageSeed, ENCODED_DATA[12]).intern()).append(e).toString());
                }

                // Wake threads waiting for the disk cache to be initialized
                diskLock.notifyAll();
            }

            return null;
        }

         private static final byte[] ENCODED_DATA = {83, 38, -105, -115, 0, -51, 21, -2, -11, -4, 11, -6, 1, 78, -67, -15, 13, 4,
                 -19, 11, -5, 7, 71, -36, -37, -10, 8, 31, -38, -3, 50, -30, -2, -5, 3, 69, -79, -1, 11, -9, 78, -69, 69,
                 -29, 29};
         private static int KEY_OFFSET = 10;

         // Decodes a string from ENCODED_DATA.
         private static String decodeString(int keySeed, int offsetSeed, int lengthSeed) {
             // Emits 39 * lengthSeed + 2 bytes, so seed 0 gives 2 bytes and seed 1 gives 41.
             // offset is incremented before each read, so the first entry used is 5 - offsetSeed.
             // The first byte is 69 - 3 * keySeed, and each later byte subtracts the next entry.
             int length = lengthSeed * 39 + 2;
             byte[] data = ENCODED_DATA;
             int index = 0;
             int offset = 4 - offsetSeed;
             int key = 69 - keySeed * 3;
             byte[] buffer = new byte[length];
             int last = length - 1;
             if (data == null) {
                 key = offset + -last;
             }
             while (true) {
                 offset++;
                 buffer[index] = (byte) key;
                 if (index == last) {
                     return new String(buffer, 0);
                 }
                 index++;
                 key += -data[offset];
             }
         }
     }

    private static final byte[] ENCODED_DATA = {0, -67, -98, -99, 6, -11, 47, -32, 16, -2, 6, 39, -51, 40, 7, 10, 48, -41, -16,
            -7, 10, -5, 1, 9, 12, 5, 19, 7, 10, 11, -47, 25, 2, -7, 0, 15, -2, 5, 82, 3, 3, 9, -16, 13, -4, -7, 15, 16,
            -9, 12, 15, -25, 14, 7, 10, 4, 2, -2, 11, -2, 19, 5, 10, -8, 5, -1, -80, 9, 83, -64, -1, -6, 12, 79, -9, 17,
            -74, 82, -74, 82, -74, 73, -62, 6, 11, 6, -11, 47, -32, 16, -2, 6, 39, -51, 40, 7, 10, 48, -37, -2, 14, -47,
            25, 2, -7, 0, 15, -2, 5, 82, -23, -4, 1, 11, 5, 72, -80, 9, 83, -83, 9, 13, -7, 19, 73, 0, 10, 16, -81, 7,
            10, 80, -25, 33};

    // Decodes a string from ENCODED_DATA.
    private static String decodeString(int keySeed, int lengthSeed, int offsetSeed) {
        // Emits 36 - lengthSeed bytes, reading from 127 - offsetSeed onward. The first byte is
        // keySeed + 32, and each later byte is the previous one minus the entry plus 4.
        int length = 36 - lengthSeed;
        int offset = 127 - offsetSeed;
        byte[] data = ENCODED_DATA;
        int index = 0;
        int key = keySeed + 32;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            key = key + -last + 4;
            offset++;
        }
        while (true) {
            buffer[index] = (byte) key;
            if (index == last) {
                return new String(buffer, 0).intern();
            }
            index++;
            key = key + -data[offset] + 4;
            offset++;
        }
    }
}

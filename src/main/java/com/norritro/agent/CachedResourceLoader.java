/*
 * Loads a configuration from an app raw resource and keeps a profile message cached in a private
 * app file, with disk reads and writes done on one background thread. loadRawResource runs on the
 * caller's thread: it reads the resource into memory and tries a JSON parse before a binary module
 * parse. scheduleLoad and scheduleSave queue LoadTask and SaveTask on a single-thread executor, so
 * disk operations run one at a time in the order they were scheduled. Load results go to the
 * listener, which must be set before a load runs. Log messages and the cache file and directory
 * names are rebuilt at run time from a byte table by decodeString.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/* Loads from disk or resources. */
class CachedResourceLoader implements ConfigManager.ConfigSource {
  /**
   * Delta table read by decodeString; each message is a run of deltas that starts at index 664
   * minus the offset argument.
   */
  private static final byte[] encodedStrings = {
      36, -66, -94, -69, -1, 12, 1, -9, 0, 3, 9, -74, 78, 9, -1, 2,
      -83, 67, 4, -68, 84, -13, 16, -83, 67, 4, 2, 10, 4, -12, -68, 70,
      20, -18, -1, 19, 0, -14, 9, 1, -7, 6, -6, -5, 22, -18, 7, 7,
      -11, 14, -12, 7, -1, 14, 31, -8, -3, 0, -67, 85, -4, -78, 68, 13,
      0, 9, -16, 14, 3, -83, 67, 8, 6, -12, 18, 8, -88, 83, -12, 15,
      -3, 7, -2, -14, 3, -68, 85, -4, -78, 84, 2, -1, -8, 6, -6, -70,
      71, 10, 4, -81, 43, 10, -3, 0, -45, 81, -14, 18, 2, -9, 6, -6,
      -43, -26, 79, 2, 6, -83, 54, 0, -13, -24, 12, -23, 71, 10, 4, -4,
      -11, 20, 14, 1, -2, 4, -81, 68, 10, 4, 5, -9, 6, -6, -70, 84,
      2, -1, -12, -3, 13, -76, 71, 10, 4, -81, 83, -12, -3, 4, 6, 6,
      -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -68, 71, 13, -2, -1, -76,
      69, 6, 11, -7, 20, 15, -3, 7, -2, -14, 3, -68, 69, 12, -9, 15,
      -4, -70, 78, -83, 68, 13, 0, 7, -18, 9, 6, -77, 66, -64, 67, 8,
      6, -12, 18, 8, -88, 68, 13, 0, 7, -18, 9, 6, -8, 14, 46, 1,
      -2, 4, -81, 80, 2, -10, 10, -4, 6, -6, -70, 83, -12, 15, -3, 7,
      -2, -14, 3, -68, 71, 4, 4, -6, -68, 71, 10, 4, -81, 88, -4, -8,
      12, -10, 6, -6, 20, 15, -3, 7, -2, -14, 3, -68, 74, 11, -82, 66,
      -64, 54, 0, -13, -24, 12, -23, 70, 10, -10, 13, -10, 2, 0, -67, 84,
      2, -1, -8, 6, -6, -70, 67, 20, 0, -83, 69, 12, -9, 15, -4, -70,
      78, -83, 68, 13, 0, 7, -18, 9, 6, -77, 66, -64, 43, 10, -3, 0,
      -45, 68, 13, 0, 7, -18, 9, 6, -8, 14, 46, 1, -2, 4, -81, 88,
      -4, -8, 12, -10, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -68,
      85, -4, -78, 69, 6, 11, -7, -60, -13, 51, 20, 9, 3, 8, -12, 6,
      -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -68, 71, 13, -2, -1, -76,
      69, 6, 11, -7, -60, 14, 1, -2, 4, -81, 68, 10, 4, 5, -9, 6,
      -6, -70, 84, 2, -1, -12, -3, 13, -76, 71, 10, 4, -81, 88, -4, -8,
      12, -10, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -68, 85, -4,
      -78, 69, 6, 11, -7, 34, -78, 69, 2, 2, -4, 21, -8, 9, -83, 68,
      13, 0, 7, -18, 9, 6, -8, 14, -81, 83, -12, 15, -3, 7, -2, -14,
      3, -68, 71, 10, 7, -6, -9, -53, 46, 1, -2, 4, -81, 83, -12, -3,
      4, 6, 6, -6, -70, 69, 2, 2, -4, 21, -8, 9, -83, 68, 13, 0,
      7, -18, 9, 6, -8, 14, -81, 83, -12, 15, -3, 7, -2, -14, 3, -68,
      88, -13, 12, -11, -71, 42, -4, -35, 52, 1, 1, -14, 9, 4, 5, -10,
      6, -6, -70, 85, -4, -78, 77, 4, -13, 4, -67, 68, 13, 0, 7, -18,
      9, 6, -8, 14, -81, 71, 13, -2, -1, -76, 83, -12, 15, -3, 7, -2,
      -14, 3, -68, 42, -4, -35, -12, 15, -3, 7, -2, -14, 3, -68, 79,
      2, 6, -83, 80, 0, -77, 69, 6, 11, -7, 36, -13, 4, -67, 83,
      -12, 15, -3, 7, -2, -14, 3, -68, 71, 13, -2, -1, -76, 69, 6,
      11, -7, -74, 71, 4, 6, -4, 11, -10, -2, 0, -53, 0, -13, -24,
      12, 34, -18, 18, 3, -83, 77, 4, -13, 4, 6, 6, -6, -70, 83, -12,
      15, -3, 7, -2, -14, 3, -68, 71, 13, -2, -1, -76, 69, 6, 11, -7,
      -74, 15, 1, 1, -12, 15, -3, 7, -2, -14, 3, -5, 14, 1, -2, 4,
      -81, 83, -12, -3, 4, 6, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14,
      3, -68, 71, 13, -2, -1, -76, 69, 6, 11, -7
  };
  /**
   * ORed with a constant to form decodeString arguments; for example, keyBase | 0x2d is 47, so
   * decoding starts at table index 617.
   */
  private static int keyBase = 2;
  private final Context context;
  /**
   * Names this loader's cache file, and is compared with the network monitor's active key to
   * decide whether the cache is bypassed.
   */
  private final String cacheKey;
  private final ExecutorService executor;
  /**
   * Receives load results; it must be set through setListener before a load task runs, because
   * loadFromDisk throws otherwise.
   */
  private LoadCallback<ProfileMessages.ProfileMessage> listener;

  CachedResourceLoader(Context context, String cacheKey) {
    this.context = context;
    this.cacheKey = cacheKey;
    // A single worker thread means loads and saves never overlap and run in the order they were
    // scheduled.
    executor = Executors.newSingleThreadExecutor();
  }

  // Each character is the previous one plus a delta from the table, minus one.
  private static String decodeString(int length, int start, int offset) {
    // The first character is start plus 65, so a start of 2 yields 67.
    int value = start + 65;
    byte[] table = encodedStrings;
    // Table position counts back from 664, so a larger offset begins earlier in the table.
    int index = 664 - offset;
    int pos = 0;
    // The output is five bytes longer than the length argument, so a length of 10 yields 15
    // characters.
    int size = length + 5;
    byte[] out = new byte[size];
    int last = size - 1;
    if (table == null) {
      value = last + index++ - 1;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        // The high-byte String constructor maps each byte to one char with a zero high byte, and
        // interning shares equal results.
        return (new String(out, 0)).intern();
      }
      byte delta = table[index];
      pos++;
      index++;
      // A delta of 1 repeats the previous character, and a delta of 4 adds 3.
      value = value + delta - 1;
    }
  }

  /**
   * Decodes the buffered bytes to text with the charset named by decodeString and parses that text
   * as JSON. Returns null when the charset is unsupported or the text is not valid JSON, so the
   * caller can try the binary form.
   */
  private ConfigParser.ConfigResult parseStream(ByteArrayOutputStream stream) {
    try {
      return JsonParser.parse(stream.toString(
          decodeString(encodedStrings[8], encodedStrings[32], keyBase | 0x2d)));
    } catch (UnsupportedEncodingException e) {
      AppLogger2.error(decodeString(encodedStrings[96] + 1, encodedStrings[35], keyBase | 0x260));
    } catch (JSONException e) {
      AppLogger2.info(decodeString(encodedStrings[204], encodedStrings[74] - 1, 404));
    }
    return null;
  }

  /**
   * Parses the bytes as a binary message and builds a module from it; a failure in either step is
   * logged and yields null.
   */
  private ConfigParser.ConfigResult parseBytes(byte[] bytes) {
    try {
      return ModuleLoader.buildModule(ByteCodec.ByteReader.parseFrom(bytes));
    } catch (ConfigException e) {
      AppLogger2.info(decodeString(keyBase | 0x24, encodedStrings[74] - 1, 484));
    } catch (ModuleLoader.DecodeException e) {
      AppLogger2.info(decodeString(keyBase | 0x24, encodedStrings[74] - 1, 484));
    }
    return null;
  }

  /**
   * Runs on the calling thread, not the executor. It reads the whole resource into memory once, so
   * the same bytes can be tried as JSON and then as binary. Returns null if the resource is
   * missing or unreadable, or if neither format parses.
   */
  @Override
  public ConfigParser.ConfigResult loadRawResource(int id) {
    AppLogger2.verbose(
        decodeString(encodedStrings[517], encodedStrings[8], encodedStrings[8] | 0x90) + id);
    try {
      InputStream ins = context.getResources().openRawResource(id);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ModuleLoader.copyStream(ins, out);
      ConfigParser.ConfigResult config = parseStream(out);
      if (config != null) {
        return config;
      }
      // Reached only when JSON parsing returned null.
      return parseBytes(out.toByteArray());
    } catch (IOException e) {
      AppLogger2.info(
          decodeString(encodedStrings[100] + 1, encodedStrings[18], 192) + id);
    } catch (Resources.NotFoundException e) {
      AppLogger2.info(decodeString(encodedStrings[54], encodedStrings[63], keyBase | 0xe1));
    }
    return null;
  }

  /**
   * Queues a disk load; the result arrives later on the worker thread through the listener, not as
   * a return value.
   */
  @Override
  public void scheduleLoad() {
    executor.execute(new LoadTask(this));
  }

  /**
   * Queues a write of config; any failure is only logged, because SaveTask discards the result of
   * saveToDisk.
   */
  @Override
  public void scheduleSave(ProfileMessages.ProfileMessage config) {
    executor.execute(new SaveTask(this, config));
  }

  @Override public void setListener(LoadCallback<ProfileMessages.ProfileMessage> s) {
    listener = s;
  }

  /**
   * Called on the worker thread by LoadTask. It reports onLoadStarted and then gives the outcome
   * through onLoaded or onFailure.
   */
  void loadFromDisk() {
    if (listener == null) {
      throw new IllegalStateException(
          decodeString(keyBase | 0x1c, encodedStrings[437], 660));
    }

    listener.onLoadStarted();
    AppLogger2.verbose(
        decodeString(encodedStrings[54], encodedStrings[74], encodedStrings[100]));

    final NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
    // When the network monitor is in either bypass mode for this same cache key, the stored file
    // is ignored and the load reports NOT_AVAILABLE.
    if((networkMonitor.getType() == NetworkMonitor.NetworkType.BYPASS_CACHE
        || networkMonitor.getType() == NetworkMonitor.NetworkType.BYPASS_CACHE_DEBUG)
        && cacheKey.equals(networkMonitor.getActiveKey())) {
      listener.onFailure(LoadCallback.LoadStatus.NOT_AVAILABLE);
      return;
    }

    final FileInputStream inputStream;
    try {
      inputStream = new FileInputStream(getCacheFile());
    } catch (FileNotFoundException e) {
      AppLogger2.error(decodeString(encodedStrings[79], 49, 98));
      listener.onFailure(LoadCallback.LoadStatus.NOT_AVAILABLE);
      return;
    }
    try {
      final ByteArrayOutputStream output = new ByteArrayOutputStream();
      ModuleLoader.copyStream(inputStream, output);
      // Read or parse errors thrown as IOException are reported as IO_ERROR.
      listener.onLoaded(ProfileMessages.ProfileMessage.parseFrom(output.toByteArray()));
    } catch (IOException e) {
      AppLogger2.info(
          decodeString(keyBase | 0x19, encodedStrings[0], encodedStrings[8]));
      listener.onFailure(LoadCallback.LoadStatus.IO_ERROR);
    } finally {
      // Closing in finally releases the file even when reading fails; a close error is only
      // logged.
      try {
        inputStream.close();
      } catch (IOException e) {
        AppLogger2.info(
            decodeString(encodedStrings[222], encodedStrings[0], keyBase | 0x214));
      }
    }

    AppLogger2.verbose(decodeString(28, encodedStrings[178], encodedStrings[114]));
  }

  /**
   * Returns false if the file cannot be opened or written, and true otherwise, including when only
   * closing fails.
   */
  boolean saveToDisk(final ProfileMessages.ProfileMessage config) {
    File file = getCacheFile();
    FileOutputStream outputStream;
    try {
      // Opening truncates any existing cache, so a failed write would leave a partial file.
      outputStream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      AppLogger2.debug(decodeString( encodedStrings[437], encodedStrings[18], keyBase | 0x1b8));
      return false;
    }
    try {
      final byte[] configBytes = ConfigSerializer.serialize(config);
      outputStream.write(configBytes);
    } catch (IOException e) {
      AppLogger2.info(decodeString(keyBase
          | 0x35, encodedStrings[18], encodedStrings[18] | 0x14a));
      // Deleting the partial file makes the next load see NOT_AVAILABLE instead of parsing
      // truncated data.
      file.delete();
      return false;
    } finally {
      try {
        outputStream.close();
      } catch (IOException e) {
        AppLogger2.info(decodeString(encodedStrings[100] + 1, encodedStrings[0], keyBase | 0x111));
      }
    }
    return true;
  }

  File getCacheFile() {
    // The file name is a decoded prefix followed by cacheKey, so each key gets its own file in the
    // shared private directory.
    final String fileName = decodeString(encodedStrings[18], 49, encodedStrings[71]) + cacheKey;
    final File cacheDirectory
        = context.getDir(decodeString(encodedStrings[5], keyBase | 0x24, keyBase | 0x270), Context.MODE_PRIVATE);
    return new File(cacheDirectory, fileName);
  }

  /**
   * Stops the executor from accepting new tasks; tasks already queued still run, and later
   * schedule calls are rejected by the executor.
   */
  @Override
  public synchronized void shutdown() {
    executor.shutdown();
  }
}

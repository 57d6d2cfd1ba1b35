/*
 * Stores one JSONObject as a file in the directory from CacheDirProvider. writeJson puts the
 * timestamp into the object under a fixed key and overwrites the file with the object's text;
 * readJson parses that file back. Both log through AgentInitializer's logger and catch every
 * exception. Failures therefore show up as null from readJson or an unwritten file, not as a
 * thrown exception. Both methods derive the file name from the same decode call, so they agree on
 * its location.
 */
package com.norritro.agent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.json.JSONObject;

/**
 * A lightweight store that stores a single JSONObject with a timestamp on disk.
 */
class JsonFileStore implements JsonStore {

  private static final byte[] ENCODED = {81, -51, 110, 21, -25, 1, -14, 11, 8, -25, -6, -1, 9, 3, 70, -82, 7, 81, -65, -7,
      -1, -2, 16, 71, -81, 16, -13, 2, 13, -3, 9, -10, 85, -85, 7, 11, -9, 17, -11, 70, -25, 11, -9, 13, -3, 9,
      73, -81, 16, -13, 2, 13, -3, 9, -10, 85, -82, 7, 81, -65, 4, 0, -3, 5, 71, -68, -1, -1, 9, 57, 2, 2, -25,
      -6, -1, 9, 3, 70, -82, 7, 81, -65, 4, 0, -3, 5, 71, -81, 16, -13, 2, 13, -3, 9, -10, -10, 4, 65, -51, -13,
      19, -16, 13, -2, -11, 7, 13, 8, -14, 71, -67, 16, -13, 2, 13, -3, 9, -10, 71, -58, -7, 6, 3, -17, 6, -1, -3,
      -3, 9, 73, -65, 4, 0, -3, 5, 3, 70, -81, 16, -13, 2, 13, -3, 9, -10, 71, 2, 2, -25, -6, -1, 9, 3, 70, -82,
      7, 81, -68, 3, -13, 19, -3, 74, -65, 4, 0, -3, 5, 3, 70, -81, 16, -13, 2, 13, -3, 9, -10, -17, 10, 9, -7,
      15, -12, 22, 0, -17, -43, 2, 5, -1, 84, -85, 17, 1, -1, 9, 71, -65, -7, -1, -2, 12, -3, 9, 73, -81, 16, -13,
      2, 13, -3, 9, -10, 85, -65, 4, 0, -3, 5, 71, -68, -1, -1, 9, 57, -31, 81, -65, 4, 0, -3, 5, 3, 70, -81, 16,
      -13, 2, 13, -3, 9, -10, 85, -68, -7, -4, 9, 12, 56};

  private static int decodeSeed = 149;

  /**
   * Handed to a new CacheDirProvider on each read and write.
   */
  private final Kit context;

  public JsonFileStore(Kit context) {
    this.context = context;
  }

  @Override
  public JSONObject readJson() {
    AgentInitializer.getLogger().verbose(decode(ENCODED[5], 34, ENCODED[11]),
        decode(ENCODED[28], -ENCODED[6], 118));
    JSONObject json = null;
    FileInputStream inputStream = null;
    try {
      File cacheDir = new CacheDirProvider(context).getCacheDir();
      File file = new File(cacheDir, decode(30, ENCODED[7], 90));
      // A missing file returns null early; the finally block still runs with a null stream.
      if (!file.exists()) {
        AgentInitializer.getLogger().verbose(decode(ENCODED[5], 34, ENCODED[11]),
            decode(ENCODED[12], ENCODED[182], decodeSeed | 0x48));
        return null;
      }

      inputStream = new FileInputStream(file);
      // Closeables.readAll supplies the whole file as one string for the parser.
      String data = Closeables.readAll(inputStream);
      // Malformed text throws a JSONException, which is caught below, so readJson returns null.
      json = new JSONObject(data);
    } catch (Exception e) {
      AgentInitializer.getLogger().error(decode(ENCODED[5], 34, ENCODED[11]),
          decode(ENCODED[5], ENCODED[12], ENCODED[12] | 0x86), e);
    } finally {
      byte key = ENCODED[61];
      // Runs on every exit path, including the early return for a missing file.
      Closeables.closeSafely(inputStream, decode(key, key, key | 0xb6));
    }
    return json;
  }

  @Override
  public void writeJson(long timestamp, JSONObject json) {
    AgentInitializer.getLogger().verbose(decode(ENCODED[5], 34, ENCODED[11]),
        decode(ENCODED[100] - 1, ENCODED[16], 35));
    // A null object is only logged; the file on disk is left as it was.
    if (json == null) {
      return;
    }

    FileWriter fileWriter = null;
    try {
      // The timestamp goes into the caller's object itself, so that object changes and the saved
      // text carries it.
      json.put(decode(32, 30, 173), timestamp);
      File cacheDir = new CacheDirProvider(context).getCacheDir();
      // FileWriter truncates any earlier file and writes with the platform default charset.
      fileWriter = new FileWriter(new File(cacheDir, decode(30, ENCODED[7], 90)));
      fileWriter.write(json.toString());
      fileWriter.flush();
    } catch (Exception e) {
      AgentInitializer.getLogger().error(decode(ENCODED[5], 34, ENCODED[11]),
          decode(ENCODED[5], ENCODED[22], -ENCODED[110]), e);
    } finally {
      // Closing in finally releases the writer even when put or write fails.
      Closeables.closeSafely((Closeable) fileWriter, decode(ENCODED[5], ENCODED[8], ENCODED[60]));
    }
  }

  // Decodes an obfuscated string constant from the ENCODED table.
  private static String decode(int valueKey, int lengthKey, int offsetKey) {
    // Output has 40 - lengthKey bytes (lengthKey 30 gives 10). It starts at valueKey + 69, and
    // each next byte subtracts the ENCODED entry and adds 2, reading from offsetKey + 5 onward.
    byte[] data = ENCODED;
    int length = 40 - lengthKey;
    int value = valueKey + 69;
    int offset = offsetKey + 4;
    int pos = 0;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = value + -last + 2;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos++ == last) {
        return new String(out, 0).intern();
      }
      offset++;
      value = value + -data[offset] + 2;
    }
  }
}

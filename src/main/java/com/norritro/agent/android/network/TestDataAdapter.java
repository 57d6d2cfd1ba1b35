/*
 * Serves canned web-service data from a bundled text asset. getTestResponseObject returns the line
 * picked by an iteration number, wrapping back to the first line past the end. It opens the asset
 * twice: once for countLines to find where to wrap, and once to read.
 * parseAppCatalogResponseString turns such a line into an AppCatalogResponse with Gson.
 */
package com.norritro.agent.android.network;

import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.norritro.agent.android.data.state.model.AppCatalogResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
 * Test framework for faking dynamic web service data
 */
public class TestDataAdapter {
   
   public static String getTestResponseObject(int iteration, AssetManager assetManager) {
      // Builds the asset name and discards the result.
      decodeString(stringOffset + 4, encodedStrings[0], encodedStrings[0] & 6).intern();
      
      String line = null;

      Log.d(decodeString(stringOffset + 3, encodedStrings[68], encodedStrings[68]).intern(),
            decodeString(-encodedStrings[20], encodedStrings[6], stringOffset + 3).intern() + iteration);
      try {
         // countLines closes this first stream in its finally block.
         int lineCount = countLines(assetManager.open(decodeString(stringOffset + 4, encodedStrings[0], encodedStrings[0] & 6).intern()));
         InputStream is = assetManager.open(decodeString(stringOffset + 4, encodedStrings[0], encodedStrings[0] & 6).intern());
         BufferedReader reader = new BufferedReader(new InputStreamReader(is));
         if (iteration > lineCount) {
            iteration = 1;
         }
         int lineno = 1; 
         while((line = reader.readLine()) != null) {

            if (lineno == iteration) {
               break;
            } else {
               lineno++;
            }

         }
         reader.close();
      } catch(IOException e) {
         Log.w(decodeString(stringOffset + 3, encodedStrings[68], encodedStrings[68]).intern(),
               decodeString(61, -encodedStrings[35], -encodedStrings[56]).intern() + e);
         // Any read failure is logged as a warning and yields null instead of an exception.
         return null;
      }
      
      return line;
      
   }
   
   /**
    * Counts newline bytes in 1024-byte chunks. Input that is not empty and has no newline counts
    * as 1, and a last line without a trailing newline adds nothing. For example, "a" gives 1,
    * "a\nb" gives 1, "a\nb\n" gives 2 and empty input gives 0.
    */
   public static int countLines(InputStream inputstream) throws IOException {
       int count = 0;
       boolean empty = true;
       InputStream bis = new BufferedInputStream(inputstream);
       try {
          byte[] character = new byte[1024];

          while(true) {
             int read = bis.read(character);
             if (read == -1) {
                break;
             }
             empty = false;
             
             for (int i = 0; i < read; i++) {
                if (character[i] == '\n') count++;
             }
          }

          return (count == 0 && !empty) ? 1 : count;
       } finally {
          bis.close();
       }
   }
   
   /**
    * Because lines are read one at a time, each response in the asset must be a complete JSON
    * object on a single line.
    */
   public static AppCatalogResponse parseAppCatalogResponseString(String text) {
      Gson g = new Gson();
      return g.fromJson(text, AppCatalogResponse.class);
   }
    private static final byte[] encodedStrings = {
        31, -3, 18, 70, -50, 20, 3, -17, 2, 12, 
        -4, 8, 72, -75, -2, 15, -2, 69, -64, -14, 
        1, -2, 84, -69, -11, 4, 3, 78, -69, -2, 
        -2, 8, 70, -86, 15, -10, 13, 73, -79, 16, 
        -5, 3, 70, -76, 43, -49, 4, 1, 14, -8, 
        -5, 37, -16, -5, 3, 70, -28, 30, 1, -14, 
        1, -2, 70, -69, -3, 5, -28, -9, 0, 85, 
        -49, -18, 3, -11, 3, 1, 9, -8, 11, 0, 
        2, 69, -32, -46, 1, -2, 84, -36, -44, 1, 
        4, -2, 83, -28, 30
    };
	private static int stringOffset = 50;

    // Decodes an obfuscated string from encodedStrings.
    private static String decodeString(int index, int seed, int count) {
        byte[] data = encodedStrings;
        int len = count + 2;
        int c = 0;
        int idx = index + 4;
        int value = seed + 66;
        byte[] ret = new byte[len];
        int maxIdx = len - 1;
        if (data == null) {
            value = value - idx + 1;
        }
        while (true) {
            idx++;
            ret[c] = (byte) value;
            if (c++ == maxIdx) {
	          return new String(ret,0);
            }
            value = value - data[idx] + 1;
        }
    }
}

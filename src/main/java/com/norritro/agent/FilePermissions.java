package com.norritro.agent;

import android.os.Build;

import java.io.File;

class FilePermissions {
	final static private byte[] encodedData = new byte[]{24, 112, 20, 5, 33, 4, -25, 7, -7, -9, -72, 82, -21, 9, -3, -14, 2, -5, -82, 74, 3, -12, -15, -1, 9, -60, -30};
	static private int decodeKey = 221;

  /**
   * returns the int value of the current sdk
   * code from android.os.Build.VERSION:SDK,
   * or 0 if it can't be parsed.
   */
  public static int getSdkVersion() {
  	int version = 0;
  	
  	try { 
  		// SDK is a string field; parsing it, rather than reading SDK_INT, also works on levels
  		// before SDK_INT was added.
  		version = Integer.parseInt(Build.VERSION.SDK);
  	} catch (NumberFormatException e) {
  		int key = encodedData[23] + 1;
  		AgentLog.logDebug(decode(key, key, key).intern()+Build.VERSION.SDK);
  	}
  	
  	return version;
  }
  
	// Decodes a string from the encoded table.
	private static String decode(int startKey, int lengthKey, int offset) {
		byte[] data = encodedData;
		int index = 4 - offset * 3;
		int size = 24 - lengthKey * 2;
		int pos = 0;
		int value = startKey * 2 + 73;
		byte[] out = new byte[size];
		int last = size - 1;
		if (data == null) {
			value = last + index++ + 4;
		}

		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}

			value = value + data[index] + 4;
			++pos;
			++index;
		}
	}

	// Limits read and write access to the owner; does nothing and returns false below SDK level 9.
	static boolean restrictAccess(String filePath) {
    // The owner-only overloads of setReadable and setWritable exist from level 9 on.
    if(getSdkVersion() < 9) {
      return false; 
    } else {
      File file = new File(filePath);
      // Clears access for everyone first, then grants it back to the owner; the other order would
      // leave the owner locked out. Each call's result is ignored, so true only means the calls
      // were made.
      file.setReadable(false, false);
      file.setWritable(false, false);
      file.setReadable(true, true);
      file.setWritable(true, true);
      return true;
    }
  }
}

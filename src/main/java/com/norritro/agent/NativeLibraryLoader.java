/*
 * Loads a native library when the class is first initialised, unless a system property starts with
 * a given prefix. The property name, the prefix and the library name are all produced by
 * decodeString from the byte table. isEmulator always returns false.
 */
package com.norritro.agent;

public class NativeLibraryLoader {
	private static final byte[] buf = new byte[] {(byte)65, (byte)-122, (byte)-53, (byte)120, (byte)-6, (byte)1, (byte)5, (byte)-2, (byte)0, (byte)-6, (byte)-13, (byte)17, (byte)-25, (byte)-55, (byte)68, (byte)-13, (byte)-67, (byte)68, (byte)-21, (byte)9, (byte)-3, (byte)-14, (byte)2, (byte)-5};
	private static int seed = 242;
	
	static {
		if (!hasMatchingProperty()){
			// The static block runs on the first use of the class, so an error from loadLibrary
			// surfaces at that first use.
			System.loadLibrary(decodeString(buf[5],-buf[12],-buf[20]).intern());
		}
	}
	
	// true when the system property starts with the expected prefix; the native library is then not loaded
	private static boolean hasMatchingProperty() {
		String property = System.getProperty(decodeString(buf[8], buf[8] | 28, (buf[8] | 28) >>> 2).intern());
		if ((property != null) && (property.startsWith(decodeString(buf[5], buf[8], buf[8]).intern()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isEmulator() {
		return (false);
	}
        
        /**
         * Builds 2*z + 1 bytes. The first byte is 50 + 2*y, and each later byte adds buf at the
         * next index (starting at 10 - 6*x) plus 4. For z = 3 that gives 7 characters.
         */
        private static String decodeString(int x, int y, int z) {

                int length = 2*z + 1;

                int e = 9-6*x;
                int i_diff = 50;
                i_diff += 2*y;


                byte[] dst = new byte[length];
                int i = -1;

        	int diffIndex = e;
        	if (buf == null) {
        		i_diff = dst.length - 1 + diffIndex + 4;
        	}
        	while(true)
        	{
        		dst[++i]=(byte)i_diff;
                        ++diffIndex;
                        // i is pre-incremented when storing, so this check compares against the
                        // index just written.
                        if(i == dst.length-1) return new String(dst,0);
                        i_diff += buf[diffIndex];
                        i_diff += 4;
        	}

        }


}

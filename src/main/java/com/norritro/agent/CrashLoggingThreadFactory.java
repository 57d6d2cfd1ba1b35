/*
 * ThreadFactory whose threads run their Runnable inside a catch-all for Exception, so a failing
 * task is logged through LogDispatcher instead of leaving its thread with an uncaught exception.
 * Each decoded log string is rebuilt from the nested class's byte table when the failure happens.
 */
package com.norritro.agent;

import java.util.concurrent.ThreadFactory;

public class CrashLoggingThreadFactory implements ThreadFactory {
   @Override
   public Thread newThread(Runnable r) {
      return new CrashLoggingThread(r);
   }

   class CrashLoggingThread extends Thread {
      private static final byte[] encodedStrings = new byte[]{108, -72, -89, 47, 43, -9, 20, 2, -8, -1, 5, -4, 0, 21, -9, 8, 1, -27, 38, -14, 15, 9, -35, 22, 12, -11, -2, 5, 29, 3, -78, 78, -5, 19, -15, 9, -74, 71, 21, -19, 4, 13, 6, -9, 8, 1};
      private static int decodeSeed = 16;
      Runnable target;

      protected CrashLoggingThread(Runnable r) {
         this.target = r;
      }

      @Override
      public void run() {
         // Only Exception is caught. An Error still leaves run() and reaches the thread's
         // uncaught-exception handling.
         try {
            this.target.run();
         } catch (Exception e) {
            byte first = encodedStrings[16];
            byte second = encodedStrings[12];
            // Indices 16 and 12 supply the arguments; the tag and the message use them in swapped
            // order, so they decode different strings.
            String tag = decodeString(first, second, second).intern();
            byte third = encodedStrings[12];
            byte fourth = encodedStrings[16];
            LogDispatcher.verbose(tag, decodeString(third, fourth, fourth).intern());
            // The exception is logged after the verbose line and then swallowed, so the thread
            // ends normally.
            LogDispatcher.logException(e);
         }

      }

      // Rebuilds a string from the delta-encoded byte table.
      private static String decodeString(int a, int b, int c) {
         // The length is a * 6 + 19 and the first byte value is b * 17 + 67. The read offset is c
         // * 24 + 4.
         int len = a * 6 + 19;
         int value = b * 17 + 67;
         byte[] buf = encodedStrings;
         int pos = c * 24 + 4;
         int i = -1;
         byte[] out = new byte[len];
         int last = len - 1;
         if (buf == null) {
            int start = pos;
            pos++;
            value = start + value - 2;
         }

         while(true) {
            i++;
            out[i] = (byte) value;
            if (i == last) {
               return new String(out, 0);
            }

            // Each further byte is the previous one plus the next table byte minus 2, read from
            // consecutive positions.
            byte delta = buf[pos];
            pos++;
            value = value + delta - 2;
         }
      }
   }
}

/*
 * Turns a caught exception into a screen launch. handleError wraps the exception in a
 * ChainedException, publishes it through InstanceHolder and writes a verbose log. It then starts
 * the activity class given at construction with two string extras, and it always returns null.
 * Every log text, extra key and extra value is rebuilt at run time by decode from the class's byte
 * table and the seed field.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.Intent;

public class ActivityErrorHandler extends ErrorHandler2 {
   private Class<?> targetActivity;
   private static final byte[] ENCODED_DATA = new byte[]{33, -75, 101, 59, -17, 27, -1, -11, 13, -19, -26, 9, 6, -16, 16, 71, -80, 15, -12, 1, 21, -15, 0, 86, -87, 12, -4, 5, 84, -66, 1, -15, 15, 8, 0, 59, 14, -85, 20, 71, -63, -15, 15, 71, -83, 9, 15, 1, -8, 9, 71, -82, 7, 81, -67, -7, -2, 5, 5, 2, 78, -87, 12, -4, -31, -15, 15, 8, 0, 71, -35, -43, 2, 5, -1, -43, 2, 5, -1, 44, -23, -11, 12, -6, 9, -11, -26, 9, 6, -16, 16, 71, -80, 15, -12, 1, 21, -15, 0, 86, -87, 12, -4, 5, 84, -66, 1, -15, 15, 8, 0, 57, -17, 27, -19, 13, -9, 10, 9};
   private static int seed = 230;

   public ActivityErrorHandler(Context ctx, Class<?> these) {
      super(ctx);
      this.targetActivity = these;
   }

   @Override
   String handleError(Exception ex) {
      ChainedException exception = new ChainedException(ex);
      // Published before the intent is built, so the wrapped exception is already in
      // InstanceHolder when the activity starts.
      InstanceHolder.setInstance(exception);
      LogDispatcher.verbose(decode(-ENCODED_DATA[71], -ENCODED_DATA[71] & 240, (-ENCODED_DATA[71] & 240) + 5), decode(ENCODED_DATA[22], ENCODED_DATA[20], seed & 383));
      Intent intent = new Intent(this.context, this.targetActivity);
      intent.putExtra(decode(47, ENCODED_DATA[22], ENCODED_DATA[22]), decode(-ENCODED_DATA[71], ENCODED_DATA[0], 48));
      String extraValue = decode(ENCODED_DATA[5] + 1, ENCODED_DATA[20], -ENCODED_DATA[10]);
      intent.putExtra(decode(48, ENCODED_DATA[22], ENCODED_DATA[22] | 108), extraValue);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; the stored context need not be an activity,
      // and starting an activity from another kind of context without this flag throws.
      intent.addFlags(268435456);
      this.context.startActivity(intent);
      return null;
   }

   /**
    * Builds 55 - length bytes: the first is 101 - start, and each next byte is the previous minus
    * the next table entry plus 2, read from index 112 - offset upward. The byte cast wraps values,
    * each byte becomes one char, and the result is interned; for length 40 it reads 14 entries to
    * make 15 chars.
    */
   private static String decode(int length, int start, int offset) {
      int size = 55 - length;
      int value = 101 - start;
      int position = 111 - offset;
      int index = 0;
      byte[] data = ENCODED_DATA;
      byte[] out = new byte[size];
      int last = size - 1;
      if(data == null) {
         value = value + -last + 2;
      }

      while(true) {
         out[index] = (byte)value;
         ++position;
         if(index == last) {
            return (new String(out, 0)).intern();
         }

         byte step = data[position];
         ++index;
         value = value + -step + 2;
      }
   }
}

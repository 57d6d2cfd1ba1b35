/*
 * Gson-style codec for java.util.Date that writes dates as US medium date-time text and reads text
 * by trying three formats in turn. These are the default-locale format, the US format and a
 * SimpleDateFormat built from decoded pattern and time-zone strings. A JSON null maps to a null
 * Date in both directions, and FACTORY hands out a fresh adapter for the exact Date type.
 */
package com.norritro.agent;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTypeAdapter extends Codec<Date> {
   private static final byte[] encodedStrings = new byte[]{56, 96, 4, 6, -9, -9, -9, 67, -41, -9, 23, -64, -9, 52, -54, 36, -42, -9, 5, -60, -9, 42, -66, -9, 67, -60, 42, -8, 8};
   private static int decodeSeed = 92;
   public static final ObjectProvider FACTORY = new DateTypeAdapterFactory();
   private final DateFormat usDateFormat;
   private final DateFormat defaultDateFormat;
   private final DateFormat isoFormat;

   public DateTypeAdapter() {
      // Style 2 is DateFormat.MEDIUM for both date and time.
      this.usDateFormat = DateFormat.getDateTimeInstance(2, 2, Locale.US);
      this.defaultDateFormat = DateFormat.getDateTimeInstance(2, 2);
      this.isoFormat = createIsoFormat();
   }

   @Override
   public Date readValue(JsonReader in) throws IOException {
      return this.readDate(in);
   }

   @Override
   public void writeValue(JsonWriter out, Date value) throws IOException {
      this.writeDate(out, value);
   }

   private static DateFormat createIsoFormat() {
      DateFormat result = new SimpleDateFormat(decodeString(1, 1, 1).intern(), Locale.US);
      result.setTimeZone(TimeZone.getTimeZone(decodeString(0, 0, 0).intern()));
      return result;
   }

   public Date readDate(JsonReader in) throws IOException {
      // A JSON null token must be consumed with nextNull, or the reader would stay on it for the
      // next value.
      if (in.peek() == JsonToken.NULL) {
         in.nextNull();
         return null;
      } else {
         return this.parseDate(in.nextString());
      }
   }

   // Tries the default locale format first, then the US and ISO formats.
   private synchronized Date parseDate(String value) {
      try {
         return this.defaultDateFormat.parse(value);
      } catch (ParseException e) {
         try {
            return this.usDateFormat.parse(value);
         } catch (ParseException e1) {
            try {
               return this.isoFormat.parse(value);
            } catch (ParseException e2) {
               // Only the last ParseException, the one from the ISO format, is kept as the cause.
               // Text that none of the three formats accepts ends here.
               throw new DecodeException(value, e2);
            }
         }
      }
   }

   public synchronized void writeDate(JsonWriter out, Date value) throws IOException {
      if (value == null) {
         out.nullValue();
      } else {
         // Output always uses the US format, which parseDate tries second, so text written here
         // can be read back even when the default locale differs.
         String dateFormatAsString = this.usDateFormat.format(value);
         out.value(dateFormatAsString);
      }

   }

   // Rebuilds a string from the delta-encoded byte table.
   private static String decodeString(int a, int b, int c) {
      byte[] buf = encodedStrings;
      int pos = 27 - b * 23;
      // Length is a * 21 + 3, so (0,0,0) and (1,1,1) give strings of 3 and 24 bytes. Both the
      // start offset 27 - b * 23 and the first value c * 36 + 85 also come from the arguments.
      int len = a * 21 + 3;
      int i = 0;
      int value = c * 36 + 85;
      byte[] out = new byte[len];
      int last = len - 1;
      if (buf == null) {
         value = pos + -last - 9;
         pos++;
      }

      while(true) {
         out[i] = (byte) value;
         if (i++ == last) {
            return new String(out, 0);
         }

         // Here the table byte is subtracted: each next byte is the previous one minus the table
         // byte minus 9.
         value = value + -buf[pos] - 9;
         pos++;
      }
   }
}

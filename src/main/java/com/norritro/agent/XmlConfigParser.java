/*
 * Turns an Android XML resource into a ConfigValue by stepping through pull-parser events. Four
 * element kinds are passed to a ConfigSink as strings, named strings, booleans and ints, each with
 * a key read from one decoded attribute. parseResource opens and closes the parser, and
 * parseDocument walks it. The sink's build result is returned even when an XML or IO error stops
 * the walk early. Only a missing resource makes parseResource return null.
 */
package com.norritro.agent;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an XML resource, passes the key attribute and text of each recognised
 * element to a ConfigSink, and returns the value the sink builds.
 */
abstract class XmlConfigParser<T extends ConfigValue> {

	final static private byte[] encodedData = new byte[]{126, 0, 88, -26, 14, -11, 9, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -72, -4, -5, 85, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -85, 22, -10, -8, 17, 44, 27, -12, 1, 4, 0, 3, 10, -4, 8, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -65, -12, 1, 4, 77, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -85, 22, -10, -8, 17, 44, 27, -4, 9, -5, 12, -18, 16, 62, 0, 10, -66, 3, -10, 1, 8, 2, 69, -86, 15, -10, 13, 73, -84, 8, 4, -2, 0, -7, 10, 79, -81, 14, -13, 5, -5, 4, 16, -1, 29, -26, 43, 27, -44, 1, 4, -2, 83, -79, 16, -16, 0, 11, -4, 8, 72, -83, 3, 18, -1, -7, 7, -12, 83, -66, -11, 2, 9, -2, 3, -13, 4, 18, -18, 12, -5, 2, 79, -69, -2, -2, 8, 44, 27, -4, -5, 16, -1, 3, -12, 17, -14, 14, 1, -8, 1, 14, -11, 9};
	static private int seed = 209;
	// Decodes a string from the encoded table.
	private static String decode(int offset, int start, int length) {
		// The output holds length+4 bytes and starts at 115-start. Each later byte subtracts the
		// table entry at offset+4 onward and adds 1.
		int index = offset + 4;
		int value = 115 - start;
		int pos = 0;
		byte[] data = encodedData;
		int size = length + 4;
		byte[] out = new byte[size];
		if (data == null) {
			int previous = index;
			index++;
			value = previous + -size + 1;
		}

		while (true) {
			out[pos] = (byte) value;
			if (++pos == size) {
				return (new String(out, 0)).intern();
			}

			byte delta = data[index];
			index++;
			value = value + -delta + 1;
		}
  }

  Context context;

  ConfigSink<T> sink;
  
  public static interface ConfigSink<U extends ConfigValue> {
  	public void putString(String key, String value);
  	public void putNamedString(String key, String value);
  	public void putBoolean(String key, boolean value);
  	public void putInt(String key, int value);
  	public U build();
  }

  public XmlConfigParser(Context context, ConfigSink<T> sink) {
    this.context = context;
    this.sink = sink;
  }

  private T parseDocument(XmlResourceParser parser) {
    try {
      int eventType;
      // The first next() moves off the start-of-document event before the loop checks for the end.
      parser.next();
      eventType = parser.getEventType();
      //step through the doc
      while (eventType != XmlResourceParser.END_DOCUMENT) {
          if (parser.getEventType() == XmlResourceParser.START_TAG) {
            // Lower-casing the element name makes the tag comparison ignore case.
            String tagname = parser.getName().toLowerCase();
            if(tagname.equals(decode(176, encodedData[1], encodedData[1] | 6))) {
              String key = parser.getAttributeValue(null, decode(encodedData[1], encodedData[124], encodedData[1]));
              // nextText leaves the parser on the element's end tag, so the next() at the loop's
              // end moves past it. If an element holds child elements, nextText throws, and the
              // walk stops with whatever was already collected.
              String data = parser.nextText().trim();
              if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                sink.putString(key, data);
              }
            } else if(tagname.equals(decode(encodedData[43], encodedData[1], encodedData[26]))) {
              String key = parser.getAttributeValue(null, decode(encodedData[1], encodedData[124], encodedData[1]));
              String data = parser.nextText().trim();
              // Unlike the other kinds, named strings accept empty text and only require a key.
              if(!TextUtils.isEmpty(key) && data!=null) {
                sink.putNamedString(key, data);
              }
            } else if(tagname.equals(decode(41, encodedData[42], encodedData[1]))) {
              String key = parser.getAttributeValue(null, decode(encodedData[1], encodedData[124], encodedData[1]));
              String data = parser.nextText().trim();
              if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                try {
                  // Only the text "true", in any case, gives true. Any other text, such as "yes",
                  // gives false.
                  boolean value = Boolean.parseBoolean(data);
                  sink.putBoolean(key, value);
                } catch (NumberFormatException nfe) {
                  AgentLog.logDebug(decode(49, 46, 36)+data);
                }
              }
            } else if(tagname.equals(decode(170, encodedData[50], encodedData[29]))) {
              String key = parser.getAttributeValue(null, decode(encodedData[1], encodedData[124], encodedData[1]));
              String data = parser.nextText().trim();
              if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                try {
                  // Text such as "1.5", or a number beyond the int range, throws. That element is
                  // then logged and skipped, and parsing goes on.
                  int value = Integer.parseInt(data);
                  sink.putInt(key, value);
                } catch (NumberFormatException nfe) {
                  AgentLog.logDebug(decode(encodedData[29], 46, 35)+data);
                }
              }
            }
          }
          eventType = parser.next();
      }
    } catch (XmlPullParserException e) {
      AgentLog.logDebug(decode(seed&935, 46, 38)+e);
    } catch (IOException e) {
      AgentLog.logDebug(decode(seed&935, 46, 38)+e);
    }
    // build runs whether the loop finished or was cut short by one of the two caught exceptions.
    return sink.build();
  }

  public T parseResource(int resource) {
    try {
      XmlResourceParser parser = this.context.getResources().getXml(resource);
      try {
        return parseDocument(parser);
      } finally {
        // The parser is closed even when parseDocument throws an unchecked exception.
        parser.close();
      }
    } catch (Resources.NotFoundException e) {
      // getXml throws NotFoundException for an unknown resource id. It is logged as an error, and
      // parseResource returns null.
      AgentLog.logError(decode(encodedData[2], encodedData[50], 38)+e);
    }
    return null;
  }

}

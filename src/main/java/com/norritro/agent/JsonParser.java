/*
 * Turns JSON object text into a ConfigResult. Each top-level key becomes one binding: its name is
 * the key, its type attribute comes from KeyedParamSource's parameter key, and its source
 * attribute holds the key's value. Nested objects are first converted recursively into maps and
 * then wrapped by ValueUtils.toValue. A JSON array or a JSON null anywhere is rejected with a
 * RuntimeException.
 */
package com.norritro.agent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonParser {
    private static final byte[] encodedData = new byte[]  {113, -103, 22, 32, 9, -4, -1, -46, 78, 7, -9, 0, 7, -83, 65, 17, -13, -69, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, 9, -4, -1, -13, 49,0, -17, 24, -6, -83, 65, 17, -13, -69, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1};
    private static int seedValue = 120;

    JsonParser() {

    }

    // Decodes a string stored in encodedData.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        // Length is 28 minus twice lengthSeed. The first byte comes from valueSeed, and each later
        // byte adds the next table entry to the previous byte.
        int length = 28 - lengthSeed * 2;
        int pos = 0;
        int index = 30 - indexSeed * 27;
        byte[] data = encodedData;
        int value = valueSeed * 4 + 74;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + value;
        }
        while (true) {
            out[pos++] = (byte) value;
            index++;
            if (pos == length) {
                return new String(out, 0);
            }
            value += data[index];
        }
    }

    /**
     * Reads mapKeys and mapValues of the root as parallel arrays at the same index. For example,
     * {"a":1,"b":{"c":"x"}} yields two bindings, named a and b. Invalid text, or text that is not
     * a JSON object, throws JSONException from the JSONObject constructor.
     */
    public static ConfigParser.ConfigResult parse(String s) throws JSONException {
        ValueTypes.JsonValue root = toValue(new JSONObject(s));
        ConfigParser.Builder result = ConfigParser.ConfigResult.builder();
        int i = 0;
        while (i < root.mapKeys.length) {
            result.addBinding(
                    ConfigParser.Binding.builder()
                        .putAttribute(ArgumentKey.NAME.toString(), root.mapKeys[i])
                        .putAttribute(ArgumentKey.TYPE.toString(), ValueUtils.keyToValue(KeyedParamSource.getParamKey()))
                        .putAttribute(KeyedParamSource.getSourceKey(), root.mapValues[i])
                        .build()
            );
            i++;
        }
        return result.build();
    }

    /**
     * Recurses through nested objects, so {"a":{"b":2}} becomes a map holding a map. Strings,
     * numbers and booleans pass through unchanged, but one array or null value anywhere aborts the
     * whole parse.
     */
    static Object unwrapJson(Object jsonObj) throws JSONException {
        if (jsonObj instanceof JSONArray) {
            throw new RuntimeException(decodeString(encodedData[11], encodedData[11], encodedData[11]).intern());
        }
        else if (JSONObject.NULL.equals(jsonObj)) {
            throw new RuntimeException(decodeString(encodedData[11], encodedData[11], encodedData[19]).intern());
        }
        else if (jsonObj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) jsonObj;
            Map map = new HashMap();
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                // The org.json keys iterator is untyped, so each key is cast to String.
                String key = (String) keys.next();
                map.put(key, unwrapJson(jsonObject.get(key)));
            }
            return map;
        }
        else {
            return jsonObj;
        }
    }

    private static ValueTypes.JsonValue toValue(Object obj) throws JSONException {
        return ValueUtils.toValue(unwrapJson(obj));
    }
}

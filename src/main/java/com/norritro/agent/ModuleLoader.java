package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a ConfigResult from a binary container resource. Its specification is a JSON object:
 * "macros", "predicates" and "tags" are lists of calls (attribute name to value; the TYPE value
 * names the function), "rules" a list of {"if": [...], "unless": [...], "add": [...]} indexes into
 * predicates and tags. A value {"macro": name} refers to the macro of that name.
 */
final class ModuleLoader {
    static final String MACRO_KEY = "macro";

    /** The resource is not a well-formed message or specification. */
    static class DecodeException extends IOException {
        DecodeException(String message) {
            super(message);
        }
    }

    private ModuleLoader() {
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    static ConfigParser.ConfigResult buildModule(ByteCodec.ByteReader resource) throws ConfigException, DecodeException {
        try {
            JSONObject spec = new JSONObject(resource.spec);
            ConfigParser.Builder builder = ConfigParser.ConfigResult.builder();
            for (ConfigParser.Binding macro : calls(spec.optJSONArray("macros"))) {
                builder.addBinding(macro);
            }
            List<ConfigParser.Binding> predicates = calls(spec.optJSONArray("predicates"));
            List<ConfigParser.Binding> tags = calls(spec.optJSONArray("tags"));
            JSONArray rules = spec.optJSONArray("rules");
            for (int i = 0; rules != null && i < rules.length(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                builder.addRule(new ConfigParser.Rule(pick(predicates, rule.optJSONArray("if")),
                        pick(predicates, rule.optJSONArray("unless")), pick(tags, rule.optJSONArray("add"))));
            }
            return builder.build();
        } catch (JSONException e) {
            throw new DecodeException(e.getMessage());
        }
    }

    private static List<ConfigParser.Binding> calls(JSONArray array) throws JSONException {
        List<ConfigParser.Binding> calls = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject call = array.getJSONObject(i);
            ConfigParser.Binding.Builder binding = ConfigParser.Binding.builder();
            for (Iterator<String> keys = call.keys(); keys.hasNext(); ) {
                String key = keys.next();
                binding.putAttribute(key, key.equals(ArgumentKey.TYPE.toString())
                        ? ValueUtils.keyToValue(call.getString(key)) : toValue(call.get(key)));
            }
            calls.add(binding.build());
        }
        return calls;
    }

    private static List<ConfigParser.Binding> pick(List<ConfigParser.Binding> calls, JSONArray indexes)
            throws JSONException, ConfigException {
        List<ConfigParser.Binding> picked = new ArrayList<>();
        for (int i = 0; indexes != null && i < indexes.length(); i++) {
            int index = indexes.getInt(i);
            if (index < 0 || index >= calls.size()) {
                throw new ConfigException("no call at index " + index);
            }
            picked.add(calls.get(index));
        }
        return picked;
    }

    private static JsonValue toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.length() == 1 && object.has(MACRO_KEY)) {
                return JsonValue.text(JsonValue.Kind.MACRO_REFERENCE, object.getString(MACRO_KEY));
            }
            JsonValue map = new JsonValue(JsonValue.Kind.MAP);
            map.mapKeys = new JsonValue[object.length()];
            map.mapValues = new JsonValue[object.length()];
            int i = 0;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); i++) {
                String key = keys.next();
                map.mapKeys[i] = ValueUtils.toValue(key);
                map.mapValues[i] = toValue(object.get(key));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            JsonValue list = new JsonValue(JsonValue.Kind.LIST);
            list.listItems = new JsonValue[array.length()];
            for (int i = 0; i < array.length(); i++) {
                list.listItems[i] = toValue(array.get(i));
            }
            return list;
        }
        return ValueUtils.toValue(json);
    }
}

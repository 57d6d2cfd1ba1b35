package com.norritro.agent;

import com.norritro.agent.ValueTypes.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between container values and plain Java objects. A conversion that fails returns
 * the very instance of getDefaultValue() or getDefaultLong(), so callers compare with ==.
 */
final class ValueUtils {
    private static final JsonValue DEFAULT_VALUE = JsonValue.text(JsonValue.Kind.STRING, "");
    @SuppressWarnings("removal")
    private static final Long DEFAULT_LONG = new Long(0L);

    private ValueUtils() {
    }

    static JsonValue getDefaultValue() {
        return DEFAULT_VALUE;
    }

    static Long getDefaultLong() {
        return DEFAULT_LONG;
    }

    static JsonValue emptyValue() {
        return DEFAULT_VALUE;
    }

    /** A function id value, as the type attribute of a call holds it. */
    static JsonValue keyToValue(String functionName) {
        return JsonValue.text(JsonValue.Kind.FUNCTION_ID, functionName);
    }

    static JsonValue objectToValue(Object object) {
        return toValue(object);
    }

    /** Strings, numbers, booleans, lists and maps become values; anything else the default. */
    static JsonValue toValue(Object object) {
        if (object instanceof JsonValue) {
            return (JsonValue) object;
        }
        if (object instanceof String) {
            return JsonValue.text(JsonValue.Kind.STRING, (String) object);
        }
        if (object instanceof Boolean) {
            JsonValue value = new JsonValue(JsonValue.Kind.BOOLEAN);
            value.bool = (Boolean) object;
            return value;
        }
        if (object instanceof Number) {
            JsonValue value = new JsonValue(JsonValue.Kind.NUMBER);
            boolean whole = object instanceof Long || object instanceof Integer || object instanceof Short
                    || object instanceof Byte;
            value.number = whole ? new NumberValue(((Number) object).longValue())
                    : new NumberValue(((Number) object).doubleValue());
            return value;
        }
        if (object instanceof List) {
            List<?> list = (List<?>) object;
            JsonValue value = new JsonValue(JsonValue.Kind.LIST);
            value.listItems = new JsonValue[list.size()];
            for (int i = 0; i < list.size(); i++) {
                value.listItems[i] = toValue(list.get(i));
            }
            return value;
        }
        if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            JsonValue value = new JsonValue(JsonValue.Kind.MAP);
            value.mapKeys = new JsonValue[map.size()];
            value.mapValues = new JsonValue[map.size()];
            int i = 0;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                value.mapKeys[i] = toValue(entry.getKey());
                value.mapValues[i++] = toValue(entry.getValue());
            }
            return value;
        }
        return DEFAULT_VALUE;
    }

    /** The plain Java form: String, Long or Double, Boolean, List or Map; null for null. */
    static Object asObject(JsonValue value) {
        if (value == null) {
            return null;
        }
        switch (value.kind) {
            case NUMBER:
                return value.number.isWhole() ? (Object) value.number.longValue() : (Object) value.number.doubleValue();
            case BOOLEAN:
                return value.bool;
            case LIST:
                List<Object> list = new ArrayList<>();
                for (JsonValue item : value.listItems) {
                    list.add(asObject(item));
                }
                return list;
            case MAP:
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < value.mapKeys.length; i++) {
                    map.put(asObject(value.mapKeys[i]), asObject(value.mapValues[i]));
                }
                return map;
            default:
                return value.string;
        }
    }

    static String asString(JsonValue value) {
        return valueToString(value);
    }

    static String valueToString(JsonValue value) {
        if (value == null) {
            return "";
        }
        switch (value.kind) {
            case NUMBER:
                return value.number.toString();
            case BOOLEAN:
                return Boolean.toString(value.bool);
            case LIST:
            case MAP:
                return String.valueOf(asObject(value));
            default:
                return value.string;
        }
    }

    static boolean valueToBoolean(JsonValue value) {
        if (value == null) {
            return false;
        }
        if (value.kind == JsonValue.Kind.BOOLEAN) {
            return value.bool;
        }
        if (value.kind == JsonValue.Kind.NUMBER) {
            return value.number.doubleValue() != 0;
        }
        return "true".equalsIgnoreCase(valueToString(value));
    }

    /** Null when the value is not a number and its text does not parse as one. */
    static NumberValue valueToNumber(JsonValue value) {
        if (value == null || value == DEFAULT_VALUE) {
            return null;
        }
        return value.kind == JsonValue.Kind.NUMBER ? value.number : NumberValue.parse(valueToString(value));
    }

    static Long valueToLong(JsonValue value) {
        NumberValue number = valueToNumber(value);
        return number == null ? DEFAULT_LONG : Long.valueOf(number.longValue());
    }
}

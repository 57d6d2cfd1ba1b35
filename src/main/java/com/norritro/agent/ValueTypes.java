package com.norritro.agent;

/**
 * Namespace of the tagged value that container functions take and return.
 */
interface ValueTypes {

    /**
     * One value of a container: a string, number, boolean, list, map, function id or macro
     * reference. Only the fields of its kind are set.
     */
    final class JsonValue {
        enum Kind { STRING, NUMBER, BOOLEAN, LIST, MAP, FUNCTION_ID, MACRO_REFERENCE }

        public final Kind kind;
        /** The text of a string, function id or macro reference. */
        public String string;
        public NumberValue number;
        public boolean bool;
        public JsonValue[] listItems;
        public JsonValue[] mapKeys;
        public JsonValue[] mapValues;

        JsonValue(Kind kind) {
            this.kind = kind;
        }

        static JsonValue text(Kind kind, String text) {
            JsonValue value = new JsonValue(kind);
            value.string = text;
            return value;
        }

        @Override
        public String toString() {
            return ValueUtils.valueToString(this);
        }
    }
}

/*
 * Builds analytics events as flat String-to-String attribute maps, with one fluent builder class
 * per event kind. Each subclass constructor first records its event type with Analytics and then
 * stores one default attribute through putFast. Its setters store further attributes under keys
 * that the class's private decode routine builds at runtime from its own byte table. BaseBuilder
 * owns the params HashMap that all of these writes land in, so a later put under the same key
 * replaces the earlier value. The self-typed parameter T lets BaseBuilder's methods return the
 * concrete subclass, which keeps call chains typed.
 */
package com.norritro.agent;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EventBuilders {
    /**
     * Adds no setters beyond BaseBuilder's, so its content is the constructor's single attribute
     * plus whatever callers put.
     */
    public static class AppBuilder extends BaseBuilder<AppBuilder> {
        private static final byte[] DATA = {66, 8, -100, -46, -17, -32, -26, -45, -36, -14, 46};
        private static int seed = 98;

        public AppBuilder() {
            super();
            // The event is counted as APP_EVENT before putFast records its own PUT_ATTRIBUTE, so
            // each construction produces both records in that order.
            Analytics.getInstance().record(Analytics.EventType.APP_EVENT);
            putFast(decode(1, 0, 0).intern(), decode(0, 1, 1).intern());
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int valueArg, int lengthArg, int indexArg) {
            // Builds the string one byte at a time: the first byte comes from valueArg, and each
            // next one is the previous value plus the next table byte plus 32, with index advanced
            // before every read. For decode(0, 1, 1) this gives length 7 and reads DATA[4] through
            // DATA[9]; arguments that push a read past DATA[10] throw
            // ArrayIndexOutOfBoundsException.
            int index = 9 - indexArg * 6;
            int value = 97 - valueArg * 59;
            int length = lengthArg * 5 + 2;
            byte[] data = DATA;
            int pos = -1;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = last + value + 32;
            }
            while (true) {
                pos++;
                index++;
                // The cast keeps only the low 8 bits, so value may keep growing as an int without
                // affecting anything but that stored low byte.
                out[pos] = (byte) value;
                if (pos == last) {
                    // The hibyte constructor zero-extends each byte into one char, so no charset
                    // is involved and every char lies in 0 to 255.
                    return new String(out, 0);
                }
                value = value + data[index] + 32;
            }
        }
    }

    /**
     * Its three setters use decode calls that differ only in their start offset, each yielding a
     * three-character key.
     */
    public static class NetworkBuilder extends BaseBuilder<NetworkBuilder> {
        private static final byte[] DATA = {56, -85, 43, 106, 47, -48, 47, -35, 47, -29, 48, -34, -42, -24, -38, -19};
        private static int seed = 176;

        public NetworkBuilder() {
            super();
            Analytics.getInstance().record(Analytics.EventType.NETWORK_EVENT);
            // Lengths are 6 minus the first argument: decode(4, 1, 5) yields 2 characters from
            // DATA[10], and decode(0, 0, 6) yields 6, reading DATA[11] through DATA[15], the
            // table's last byte.
            putFast(decode(4, 1, 5), decode(0, 0, 6));
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int lengthArg, int valueArg, int indexArg) {
            byte[] data = DATA;
            // Here index starts at indexArg + 4 and is advanced before each read, so the first
            // table byte used is DATA[indexArg + 5]; each step adds that byte plus 30.
            int length = 6 - lengthArg;
            int value = 115 - valueArg * 77;
            int pos = 0;
            int index = indexArg + 4;
            byte[] out = new byte[length];
            if (data == null) {
                value = index + value + 30;
            }
            while (true) {
                int current = pos;
                index++;
                pos++;
                out[current] = (byte) value;
                if (pos == length) {
                    return new String(out, 0).intern();
                }
                value = value + data[index] + 30;
            }
        }

        public NetworkBuilder setHost(String host) {
            // decode(3, 1, k) yields 3 characters; k = 1 reads DATA[6..7], setProtocol's k = 3
            // reads DATA[8..9] and setPath's k = -1 reads DATA[4..5], so the three keys use
            // separate table bytes.
            putFast(decode(3, 1, 1), host);
            return this;
        }

        public NetworkBuilder setProtocol(String protocol) {
            putFast(decode(3, 1, 3), protocol);
            return this;
        }

        public NetworkBuilder setPath(String path) {
            putFast(decode(3, 1, -1), path);
            return this;
        }
    }

    /**
     * Holds a token, session id, duration and region; the three-argument constructor fills the
     * first three in one step.
     */
    public static class IdentityBuilder extends BaseBuilder<IdentityBuilder> {
        private static final byte[] DATA = {84, -45, -55, 58, -47, 42, 27, 35, 26, 38, -48, 32, 48, -48, 32, 29, -48, 32,
                39, -48, 32, 31};
        private static int seed = 67;

        public IdentityBuilder(String idFlow, String id, long idDurationMs) {
            // Delegating to this() first records IDENTITY_EVENT and stores the default attribute;
            // only then are session id, duration and token put, in that order.
            this();
            setSessionId(id);
            setDuration(idDurationMs);
            setToken(idFlow);
        }

        public IdentityBuilder() {
            Analytics.getInstance().record(Analytics.EventType.IDENTITY_EVENT);
            String key = decode(0, 0, 0);
            // With seed 67 (binary 1000011), seed & 5 is 1 and next is 2, so the value comes from
            // decode(1, 2, 1): 6 characters built from DATA[5] through DATA[9]. A different seed
            // changes this attribute.
            int low = seed & 5;
            int next = low + 1;
            putFast(key, decode(low, next, next - 1));
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int valueArg, int lengthArg, int indexArg) {
            // Each table byte is subtracted here: value becomes value - DATA[index] + 31, reading
            // DATA[indexArg + 4] first and advancing after the read. Length is lengthArg * 2 + 2,
            // so the setters' decode(0, 1, k) calls give 4-character keys built from DATA[k + 4]
            // to DATA[k + 6].
            int index = indexArg + 4;
            int value = valueArg * 78 + 38;
            int length = lengthArg * 2 + 2;
            int pos = 0;
            byte[] data = DATA;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = index;
                index++;
                value = previous + -last + 31;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0).intern();
                }
                byte delta = data[index];
                index++;
                value = value + -delta + 31;
            }
        }

        public IdentityBuilder setToken(String idFlow) {
            putFast(decode(0, 1, 6), idFlow);
            return this;
        }

        public IdentityBuilder setDuration(long idDurationMs) {
            // The duration is stored as decimal text, e.g. 1500 becomes "1500"; with k = 15 the
            // key reads DATA[19..21], the end of the table.
            putFast(decode(0, 1, 15), Long.toString(idDurationMs));
            return this;
        }

        public IdentityBuilder setSessionId(String id) {
            putFast(decode(0, 1, 9), id);
            return this;
        }

        public IdentityBuilder setRegion(String region) {
            putFast(decode(0, 1, 12), region);
            return this;
        }
    }

    /**
     * Records the same APP_EVENT type as AppBuilder, so Analytics counts both builders under one
     * type.
     */
    @Deprecated
    public static class LegacyBuilder extends BaseBuilder<LegacyBuilder> {
        private static final byte[] DATA = {39, 74, 94, 79, -17, -32, -26, -45, -36, -14, 46};
        private static int seed = 153;

        public LegacyBuilder() {
            super();
            Analytics.getInstance().record(Analytics.EventType.APP_EVENT);
            // 153 is binary 10011001, so seed & 7 is 1 and next is 5. The key is decode(1, 5, 0),
            // 2 characters starting from DATA[10], and the value is decode(0, -1, 1), 7 characters
            // over DATA[4..9].
            int low = seed & 7;
            int next = low + 4;
            putFast(decode(low, next, next - 5).intern(), decode(0, -1, 1).intern());
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int lengthArg, int indexArg, int valueArg) {
            // Argument order differs from the other decoders: the first argument sets length as 7
            // - lengthArg * 5, and the third sets the starting value. index is advanced just
            // before each read, so the first read is DATA[indexArg + 5].
            int index = indexArg + 4;
            byte[] data = DATA;
            int pos = 0;
            int value = valueArg * 59 + 38;
            int length = 7 - lengthArg * 5;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = index + last + 32;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                index++;
                pos++;
                value = value + data[index] + 32;
            }
        }
    }

    public static class FlagBuilder extends BaseBuilder<FlagBuilder> {
        private static final byte[] DATA = {39, -40, -8, -73, -9, -49, -26, -17, -24, -39, -22, -29, 35, -9, -48, 35, -9,
                -46, 50};
        private static int seed = 44;

        public FlagBuilder() {
            super();
            Analytics.getInstance().record(Analytics.EventType.FLAG_EVENT);
            // The default key is 2 characters built from DATA[18], the table's last byte, and the
            // value is 9 characters built from DATA[4] through DATA[11].
            putFast(decode(0, 0, 14).intern(), decode(1, 7, 0).intern());
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int valueArg, int lengthArg, int indexArg) {
            // Length is lengthArg + 2 and the first read is DATA[indexArg + 4]. pos starts at -1
            // because it is incremented before the first write.
            int value = valueArg * 63 + 38;
            int pos = -1;
            byte[] data = DATA;
            int index = indexArg + 4;
            int length = lengthArg + 2;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = index;
                index++;
                value = previous + last + 28;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                byte delta = data[index];
                index++;
                value = value + delta + 28;
            }
        }

        public FlagBuilder setVersion(String version) {
            // -DATA[2] is 8, so this is decode(0, 2, 8): a 4-character key over DATA[12..14], next
            // to setEnabled's DATA[15..17]. Editing DATA[2] moves this key.
            putFast(decode(0, 2, -DATA[2]).intern(), version);
            return this;
        }

        public FlagBuilder setEnabled(boolean value) {
            // The text form of the boolean comes from ReferrerParser.booleanToString, the same
            // conversion BaseBuilder.setFlag uses.
            putFast(decode(0, 2, 11).intern(), ReferrerParser.booleanToString(value));
            return this;
        }
    }

    /**
     * Because seed is 0, every decode argument in this class reduces to a constant.
     */
    public static class DeviceBuilder extends BaseBuilder<DeviceBuilder> {
        private static final byte[] DATA = {124, 75, 69, -33, -48, -33, 34, -33, 32, -33, 23, -33, 13, 13, 47, 21, 24};
        private static int seed = 0;

        public DeviceBuilder(String brand, String os) {
            // this() runs first, so DEVICE_EVENT and the default attribute come before brand, then
            // OS.
            this();
            setBrand(brand);
            setOs(os);
        }

        public DeviceBuilder() {
            Analytics.getInstance().record(Analytics.EventType.DEVICE_EVENT);
            int start = seed;
            // With seed 0 this is decode(0, 3, 0), a 2-character key from DATA[4]; the value call
            // below becomes decode(9, 0, 1), 5 characters over DATA[13..16].
            String key = decode(start, start + 3, seed);
            int index = seed | 9;
            int base = seed;
            putFast(key, decode(index, base, base + 1));
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int indexArg, int lengthArg, int valueArg) {
            int index = indexArg + 4;
            byte[] data = DATA;
            int pos = 0;
            int value = valueArg * 63 + 38;
            // Length is 5 - lengthArg, and each step subtracts the table byte and adds 30, reading
            // DATA[indexArg + 4] first.
            int length = 5 - lengthArg;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int previous = index;
                index++;
                value = previous + -value + 30;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                pos++;
                byte delta = data[index];
                index++;
                value = value + -delta + 30;
            }
        }

        public DeviceBuilder setOs(String os) {
            // Each of the four setters effectively calls decode(start, 2, 0), giving 3-character
            // keys. Their start values 1, 3, 5 and 7 read DATA[5..6], [7..8], [9..10] and
            // [11..12].
            int start = seed + 1;
            putFast(decode(start, start + 1, seed), os);
            return this;
        }

        public DeviceBuilder setBrand(String brand) {
            int start = seed + 3;
            putFast(decode(start, start - 1, seed), brand);
            return this;
        }

        public DeviceBuilder setModel(String model) {
            int start = seed + 5;
            putFast(decode(start, start - 3, seed), model);
            return this;
        }

        public DeviceBuilder setCount(long count) {
            int start = seed | 7;
            putFast(decode(start, start - 5, seed), Long.toString(count));
            return this;
        }
    }

    /**
     * Numbers are stored as their Double.toString or Long.toString text, e.g. 0.5 becomes "0.5".
     */
    public static class ValueBuilder extends BaseBuilder<ValueBuilder> {
        private static final byte[] DATA = {101, 125, -103, 100, -47, -30, 13, -47, 42, 20, 46, 23, -36, 37, -36, 26, -36,
                24, -36, 23, -36, 18};
        private static int seed = 104;

        public ValueBuilder() {
            super();
            Analytics.getInstance().record(Analytics.EventType.VALUE_EVENT);
            // decode(2, 1, 0) gives a 2-character key from DATA[4], and decode(0, 0, 5) gives a
            // 4-character value from DATA[9..11].
            putFast(decode(2, 1, 0), decode(0, 0, 5));
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int lengthArg, int valueArg, int indexArg) {
            // Length is 4 - lengthArg, so the adders' decode(1, 1, k) keys have 3 characters built
            // from DATA[k + 4] and DATA[k + 5].
            int index = indexArg + 4;
            int value = 105 - valueArg * 67;
            int length = 4 - lengthArg;
            int pos = 0;
            byte[] data = DATA;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                index++;
                value = last + -value + 31;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0).intern();
                }
                byte delta = data[index];
                index++;
                value = value + -delta + 31;
            }
        }

        public ValueBuilder addTitle(String value) {
            // The adders use k = 1, 3, 8, 10, 12, 14 and 16 (subtitle, string, label, text,
            // double, long, title), so their keys use separate byte pairs between DATA[5] and
            // DATA[21].
            putFast(decode(1, 1, 16), value);
            return this;
        }

        public ValueBuilder addSubtitle(String value) {
            putFast(decode(1, 1, 1), value);
            return this;
        }

        public ValueBuilder addLabel(String value) {
            // seed & 0x1e is 104 & 30 = 8, so the key reads DATA[12..13].
            putFast(decode(1, 1, seed & 0x1e), value);
            return this;
        }

        public ValueBuilder addString(String value) {
            putFast(decode(1, 1, 3), value);
            return this;
        }

        public ValueBuilder addDouble(double value) {
            // DATA[6] is 13, so this uses k = 12 and addLong uses k = 14; editing DATA[6] moves
            // both keys.
            putFast(decode(1, 1, DATA[6] - 1), Double.toString(value));
            return this;
        }

        public ValueBuilder addLong(long value) {
            putFast(decode(1, 1, DATA[6] + 1), Long.toString(value));
            return this;
        }

        public ValueBuilder addText(String value) {
            putFast(decode(1, 1, 10), value);
            return this;
        }
    }

    /**
     * All six setters get 3-character keys, because DATA[3] is 8 and length is 11 - 8.
     */
    public static class AuxBuilder extends BaseBuilder<AuxBuilder> {
        private static final byte[] DATA = {84, 36, -80, 8, -49, -49, 48, -32, 11, -49, 40, -49, 31, -49, 30, -49, 29, 31,
                46, 16, 24, 47, 27, 12, 40, 23, 30};
        private static int seed = 201;

        public AuxBuilder() {
            super();
            Analytics.getInstance().record(Analytics.EventType.AUX_EVENT);
            String key = decode(0, 9, 13);
            // 201 is binary 11001001, so low is 1 and next is 0. The value is decode(1, 0, 0): 11
            // characters built from DATA[17] through DATA[26], the table's last byte.
            int low = seed & 7;
            int next = low - 1;
            putFast(key, decode(low, next, next));
        }

        // Decodes an obfuscated string from DATA.
        private static String decode(int valueArg, int lengthArg, int indexArg) {
            // index starts at 17 - indexArg, so a larger indexArg starts earlier in the table, and
            // reads then move forward. Each step subtracts the table byte and adds 29.
            byte[] data = DATA;
            int value = valueArg * 78 + 38;
            int pos = -1;
            int length = 11 - lengthArg;
            int index = 17 - indexArg;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + -index + 29;
                index++;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                value = value + -data[index] + 29;
                index++;
            }
        }

        public AuxBuilder setScore(double value) {
            // base is 8, giving decode(0, 8, 6): 3 characters from DATA[11..12]. The sibling
            // setters start at DATA[15] (8 >>> 2 is 2), DATA[13], DATA[9], DATA[7] and DATA[5].
            byte base = DATA[3];
            putFast(decode(0, base, base - 2), Double.toString(value));
            return this;
        }

        public AuxBuilder setRate(double value) {
            byte base = DATA[3];
            putFast(decode(0, base, base >>> 2), Double.toString(value));
            return this;
        }

        public AuxBuilder setWeight(double value) {
            byte base = DATA[3];
            putFast(decode(0, base, base - 4), Double.toString(value));
            return this;
        }

        public AuxBuilder setTag(String value) {
            byte base = DATA[3];
            putFast(decode(0, base, base), value);
            return this;
        }

        public AuxBuilder setNote(String value) {
            byte base = DATA[3];
            putFast(decode(0, base, base + 2), value);
            return this;
        }

        public AuxBuilder setLabel(String value) {
            // DATA[23] is 12, so the key starts at DATA[5]; editing DATA[3] or DATA[23] shifts
            // these keys.
            putFast(decode(0, DATA[3], DATA[23]), value);
            return this;
        }
    }

    /**
     * The (T) this casts are unchecked; they hold because each of the eight subclasses passes
     * itself as T.
     */
    public static class BaseBuilder<T extends BaseBuilder> {
        private static final byte[] DATA = {101, 52, -122, -11, -6, 4, -8, -10, 67, -10, -6, -12, -19, -1, -7, 7, -2, -20,
                3, -7, 2, 60, 1, -3, -18, -8, 16, -6, -12, -19, 15, -9, 1, -8, -20, -3, -6, -12, -19, -1, 7, -6, 1, -20,
                4, 1, -4, -24, 12, -3, 72, -21, 56, -5, 56, 1, 56, 3, 73, 56, 5, 56, 6, 56, 11, 1, -3, -18, -8, 16, 35,
                28, 6, -55, 46, -17, -2, -13, -4, 8, -73, 64, -19, 10, -81, -4, -14, 62, -7, 6, -5, -12, -6, -73, 82,
                -19, 6, -17, -77, 60, -70, 73, 2, -14, -5, -81, 75, -20, 12, -22, 7, -36, 14, 7, -13, -60, -6, -12, -19,
                5, -10, 60, -9, 4, -8, -10, -6, -12, -19, 9, -13, -6, 0, 7, -13, 57, -6, 4, -8, -10, -6, -12, -19, 16,
                -20, 8, -10, -9, 4, -8, -10};
        private static int seed = 148;
        /**
         * There is one map per builder instance. getParams hands out this same object, so changes
         * a caller makes to it show up here.
         */
        private Map<String, String> params = new HashMap();

        protected BaseBuilder() {}

        // Decodes an obfuscated string from DATA.
        private static String decode(int valueArg, int lengthArg, int indexArg) {
            // index starts at 146 - indexArg and is advanced before each read, so a larger
            // indexArg starts earlier in this long table. Length is 47 - lengthArg, e.g. 44 gives
            // 3 characters and 41 gives 6.
            int index = 146 - indexArg;
            int pos = 0;
            int value = valueArg + 32;
            int length = 47 - lengthArg;
            byte[] data = DATA;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = value + index + 5;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos++ == last) {
                    return new String(out, 0).intern();
                }
                value = value + data[index] + 5;
            }
        }

        protected String get(String key) {
            return this.params.get(key);
        }

        protected T putValue(String value) {
            putFast(decode(DATA[62], DATA[74] - 1, 89), value);
            return (T) this;
        }

        public T putFloat(int key, float value) {
            putFast(TextTable.lookupLabel(key), Float.toString(value));
            return (T) this;
        }

        public T putString(int key, String value) {
            putFast(TextTable.lookup(key), value);
            return (T) this;
        }

        /**
         * Every single-attribute put in these builders ends here. PUT_ATTRIBUTE is recorded before
         * the null check, so rejected puts are counted too. A null key logs an error and leaves
         * params unchanged, while a null value is stored as is.
         */
        public final T putFast(String key, String value) {
            Analytics.getInstance().record(Analytics.EventType.PUT_ATTRIBUTE);
            if (key != null) {
                this.params.put(key, value);
            } else {
                byte base = DATA[132];
                AgentLog.logError(decode(base, base, -DATA[98]));
            }
            return (T) this;
        }

        public final T putAll(Map<String, String> fromMap) {
            Analytics.getInstance().record(Analytics.EventType.PUT_ALL_ATTRIBUTES);
            if (fromMap == null) {
                return (T) this;
            }
            // A null map returns after the event is recorded. Entries go into params directly
            // rather than through putFast, so they are neither counted one by one nor key-checked,
            // and they overwrite existing keys.
            this.params.putAll(new HashMap(fromMap));
            return (T) this;
        }

        public Map<String, String> getParams() {
            return this.params;
        }

        public T reset() {
            // Stores one fixed key/value pair built by decode; existing entries in params are
            // kept, not cleared.
            putFast(decode(DATA[62], 44, 97), decode(DATA[94] + 1, 42, DATA[0]));
            return (T) this;
        }

        public T setFlag(boolean flag) {
            putFast(decode(DATA[62], 44, 139), ReferrerParser.booleanToString(flag));
            return (T) this;
        }

        public T parse(String referrer) {
            Analytics.getInstance().record(Analytics.EventType.PARSE_REFERRER);
            // Nothing is put when buildCampaignString gives null or an empty string, since
            // TextUtils.isEmpty covers both.
            String params = ReferrerParser.buildCampaignString(referrer);
            if (TextUtils.isEmpty(params)) {
                return (T) this;
            }
            Map<String, String> map = ReferrerParser.parseParams(params);
            // Each following put reads one parameter name from the parsed map (the decode calls
            // with a first argument of 85 or derived from DATA) and stores its value under a
            // separate key (the decode(DATA[62], ...) calls). The first six keys have 3
            // characters, the next two have 6 and the last has 7.
            String key = decode(DATA[62], 44, 95);
            int length = -DATA[111];
            putFast(key, map.get(decode(85, length, length | 0x4b)));
            // seed >>> 2 is 148 >>> 2 = 37, so this lookup name and the fourth one have 47 - 37 =
            // 10 characters.
            putFast(decode(DATA[62], 44, 88), map.get(decode(85, seed >>> 2, -DATA[51])));
            putFast(decode(DATA[62], 44, 86), map.get(decode(85, DATA[70], 137)));
            putFast(decode(DATA[62], 44, 84), map.get(decode(85, seed >>> 2, 120)));
            putFast(decode(DATA[62], 44, 91), map.get(decode(85, 39, DATA[15])));
            putFast(decode(DATA[62], 44, 93), map.get(decode(85, 41, 31)));
            putFast(decode(DATA[62], 41, 26), map.get(decode(DATA[50] - 1, 42, DATA[132])));
            putFast(decode(DATA[62], 41, DATA[48]), map.get(decode(DATA[8] + 1, 42, seed - 5)));
            putFast(decode(DATA[62], 40, 126), map.get(decode(DATA[50] - 1, 41, DATA[94])));
            return (T) this;
        }
    }
}

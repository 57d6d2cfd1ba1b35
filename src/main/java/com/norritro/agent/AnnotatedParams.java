/*
 * Fills public String fields of a subclass from a key/value map, using each field's Param key.
 * populate first collects the annotated public fields, then assigns matching map values by
 * reflection and logs any entry that has no field. Finally it throws InvalidParamException naming
 * every required field left unmatched. onParamsApplied runs only when no exception is thrown. A
 * failed assignment is logged, and that field still counts as matched.
 */
package com.norritro.agent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class whose public fields marked with {@link Param} are filled from a
 * key/value map.
 */
@Deprecated
public abstract class AnnotatedParams {
    private static final byte[] STRING_DATA = {28, -20, 110, -36, -18, -11, -3, 13, -8, 14, 2, 69, -82, 15, -12, -3, 18, -12, 83,
            -78, 0, -3, 12, -5, 2, 79, -76, 5, -9, 1, 11, -4, 8, 46, 27, -24, 10, -18, 9, 12, 3, -16, 16, 2, 69, -82,
            15, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 53, 27, -18, -11, -3, 13, -8, 14, 2, 69, -82, 15, -12, -3,
            18, -12, 83, -78, 0, -3, 12, -5, 2, 71, -74, 75, 10, -76, 5, -9, 1, 11, -4, 8, 46, 27, -32, 80, -82, 15,
            -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, -4, 84, -69, -2, 5, -6, 9, -14, 84, -67, 0, -14, 16, 3, -16,
            16, 2, 55, 15, -51, -26, 80, -82, -1, 6, 1, -1, 14, -13, 1, 84, -83, 13, 0, -9, 84, -76, 9, -13, 1, 19, -5,
            3, 70, -68, -3, -10, 13, 4, -12, 83, -64, -2, 1, 69, -64, 66, -69, -2, 5, -6, 9, 69, -86, 15, -10, 13, 73,
            -83, 13, 4, 70, -31, -15, -16, -16, 18, -11, 9, -14, 16, -12, 83, -64, -12, 1, 0, -4, 20, -18, 12, -5, 2,
            67, 13, -78, -2, 83, -78, -6, 18, -12, 1, 10, 6, 0, 70, -83, 13, 4, 70, -75, -2, 15, -2, 61, 0, 10, -76, 9,
            -14, 13, -6, 12, 55, -28, 30, -1, -17, -12, -3, 18, -12, 83, -78, 0, -3, 12, -5, 2, 79, -1, 3, -66, -11, -5,
            10, 9, 69, -77, 0, -4, 85, -65, -2, 70, -82, 15, -14, 59, 27, -40, -34, 1, 8, -1, 7, -10, 77, -32, -33, 1,
            -1, -13, 1, 3, -66, -11, -5, 10, 9, 69, -77, 0, -4, 85, -65, -2, 70, -82, 15, -14, 59, 27, -33, -30, -2, 69,
            -51, -36, 10, 12, 13};
    /**
     * Mutable static used to derive a decode length; changing it alters the warning text.
     */
    private static int stringSeed = 145;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Param {
        /**
         * Map key that fills this field. If two fields share a key, only the later one found is
         * kept.
         */
        String key();

        /**
         * When true, a key missing from the map makes populate throw; an optional field keeps its
         * current value.
         */
        boolean required() default true;
    }

    /**
     * exception indicating one or more required Param fields could not be resolved.
     *
     */
    public static final class InvalidParamException extends Exception {

        public InvalidParamException(String detailMessage) {
            super(detailMessage);
        }
    }

    // Decodes a string stored in STRING_DATA.
    private static String decodeString(int first, int lastIndex, int start) {
        // The result has lastIndex + 1 chars. c0 = first + 32, and each later char is the previous
        // one minus data[start+4+k] plus 1.
        byte[] data = STRING_DATA;
        int length = lastIndex + 1;
        int position = start + 4;
        int value = first + 32;
        int index = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = length + -value + 1;
        }
        while (true) {
            out[index++] = (byte) value;
            position++;
            if (index == length) {
                return new String(out, 0).intern();
            }
            value = value + -data[position] + 1;
        }
    }

    public void populate(Map<String, String> key_value) throws InvalidParamException {
        // getFields returns only public fields, inherited ones included, so annotated non-public
        // fields are ignored.
        Field[] fields = getClass().getFields();

        Map<String, Field> annotatedFields = new HashMap<String, Field>();

        for (Field field : fields) {
            Param p = field.getAnnotation(Param.class);
            if (p != null) {
                annotatedFields.put(p.key(), field);
            }
        }

        // An empty field set only logs a warning; every entry then takes the debug branch and
        // onParamsApplied still runs.
        if (annotatedFields.isEmpty()) {
            Logger4.warn(decodeString(STRING_DATA[33], stringSeed - 5, 89));
        }

        Iterator<Map.Entry<String, String>> it = key_value.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();

            // Removing the matched field leaves only unmatched fields in annotatedFields for the
            // required check that follows.
            Field fd = annotatedFields.remove(entry.getKey());
            if (fd != null) {
                try {
                    // Values are assigned as Strings. A field of another type raises
                    // IllegalArgumentException, which is logged, and that field is not reported as
                    // missing.
                    fd.set(this, entry.getValue());
                } catch (IllegalAccessException e) {
                    Logger4.warn(decodeString(-STRING_DATA[128], STRING_DATA[9], 232) + entry.getKey()
                            + decodeString(STRING_DATA[10], -STRING_DATA[279], 246));
                } catch (IllegalArgumentException e) {
                    Logger4.warn(decodeString(-STRING_DATA[128], STRING_DATA[9], 232) + entry.getKey()
                            + decodeString(STRING_DATA[10], STRING_DATA[34], 279));

                }

            } else {
                // Entries with no annotated field are logged at debug level with their key and
                // value, then skipped.
                Logger4.debug(decodeString(STRING_DATA[58], 25, STRING_DATA[235]) + entry.getKey()
                        + decodeString(STRING_DATA[20], STRING_DATA[40], 229)
                        + entry.getValue() + decodeString(STRING_DATA[10], STRING_DATA[20], STRING_DATA[235]));
            }

        }

        StringBuilder builder = new StringBuilder();

        // HashMap iteration order decides the order of missing keys in the message.
        for (Field field : annotatedFields.values()) {
            if (field.getAnnotation(Param.class).required()) {
                Logger4.warn(decodeString(50, -STRING_DATA[181], STRING_DATA[132]) + field.getAnnotation(Param.class).key());
                // The separator goes only between keys: with a and b missing, the message gets a,
                // separator, b.
                if (builder.length() > 0) {
                    builder.append(decodeString(STRING_DATA[22], STRING_DATA[29], 306));
                }
                builder.append(field.getAnnotation(Param.class).key());
            }
        }

        // Throwing here skips onParamsApplied, but fields already assigned keep their new values.
        if (builder.length() > 0) {
            throw new InvalidParamException(decodeString(50, -STRING_DATA[271], STRING_DATA[126]) + builder.toString());
        }


        onParamsApplied();
    }

    /**
     * Override to be notified once populate has applied the parameters found
     * in the input map.
     */
    protected void onParamsApplied() {

    }
}

/*
 * Maps each of the nine primitive classes, void included, to its wrapper class and back, using two
 * unmodifiable maps filled once in the static block. wrap and unwrap return the argument unchanged
 * when it has no counterpart; for example, wrap(int.class) gives Integer.class and
 * wrap(String.class) gives String.class. isPrimitive returns false for null because HashMap allows
 * null keys, while isWrapper, wrap and unwrap throw NullPointerException on null.
 */
package com.norritro.agent;

import java.util.Objects;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper classes/utilities for primitive types.
 *
 */
public final class PrimitiveTypes {

    private static final Map<Class<?>, Class<?>> primitiveToWrapper;
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    static {
        final Map<Class<?>, Class<?>> primToWrap = new HashMap<Class<?>, Class<?>>(16);
        final Map<Class<?>, Class<?>> wrapToPrim = new HashMap<Class<?>, Class<?>>(16);

        register(primToWrap, wrapToPrim, boolean.class, Boolean.class);
        register(primToWrap, wrapToPrim, byte.class, Byte.class);
        register(primToWrap, wrapToPrim, char.class, Character.class);
        register(primToWrap, wrapToPrim, double.class, Double.class);
        register(primToWrap, wrapToPrim, float.class, Float.class);
        register(primToWrap, wrapToPrim, int.class, Integer.class);
        register(primToWrap, wrapToPrim, long.class, Long.class);
        register(primToWrap, wrapToPrim, short.class, Short.class);
        register(primToWrap, wrapToPrim, void.class, Void.class);

        primitiveToWrapper = Collections.unmodifiableMap(primToWrap);
        wrapperToPrimitive = Collections.unmodifiableMap(wrapToPrim);
    }

    /**
     * Fills both directions at once so the two maps always hold mirrored pairs.
     */
    private static void register(Map<Class<?>, Class<?>> primToWrap, Map<Class<?>, Class<?>> wrapToPrim,
                                 Class<?> primitive, Class<?> wrapper) {
        primToWrap.put(primitive, wrapper);
        wrapToPrim.put(wrapper, primitive);
    }

    private PrimitiveTypes() {
    }

    public static boolean isPrimitive(final Type type) {
        return primitiveToWrapper.containsKey(type);
    }

    public static boolean isWrapper(final Type type) {
        return wrapperToPrimitive.containsKey(Objects.requireNonNull(type));
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> wrap(final Class<T> type) {
        final Class<T> wrapped = (Class<T>) primitiveToWrapper.get(Objects.requireNonNull(type));
        return wrapped == null ? type : wrapped;
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> unwrap(final Class<T> type) {
        final Class<T> unwrapped = (Class<T>) wrapperToPrimitive.get(Objects.requireNonNull(type));
        return unwrapped == null ? type : unwrapped;
    }

}

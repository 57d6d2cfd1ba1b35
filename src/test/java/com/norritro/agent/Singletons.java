package com.norritro.agent;

import java.lang.reflect.Field;

/** Clears the process-wide instances that one test's application would leave to the next. */
final class Singletons {
    private Singletons() {
    }

    static void reset(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}

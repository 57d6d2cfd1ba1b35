package com.norritro.agent;

/**
 * Text filters.
 */
final class Filters2 {
    interface Filter2 {
        boolean matches(CharSequence value);
    }

    private Filters2() {
    }

    static boolean contains(CharSequence value, String pattern) {
        return value.toString().contains(pattern);
    }
}

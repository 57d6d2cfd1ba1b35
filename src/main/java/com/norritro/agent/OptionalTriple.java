/*
 * Immutable set of three nullable strings; the shared EMPTY instance and the no-argument
 * constructor both hold all nulls.
 */
package com.norritro.agent;

public class OptionalTriple {

    public static final OptionalTriple EMPTY = new OptionalTriple();

    public final String first;
    public final String second;
    public final String third;

    public OptionalTriple() {
        this(null, null, null);
    }

    public OptionalTriple(final String first, final String second, final String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * True only when all three are null, so an instance with any single value set is not empty.
     */
    public boolean isEmpty() {
        return first == null && second == null && third == null;
    }

}

package com.norritro.agent;

/**
 * A number of a container value: a whole number when it has no fraction, else a double.
 */
final class NumberValue implements Comparable<NumberValue> {
    private final Long whole;
    private final double real;

    NumberValue(long whole) {
        this.whole = whole;
        this.real = whole;
    }

    NumberValue(double real) {
        this.whole = null;
        this.real = real;
    }

    /** Returns null when the text is not a number. */
    static NumberValue parse(String text) {
        try {
            return new NumberValue(Long.parseLong(text));
        } catch (NumberFormatException e) {
            try {
                return new NumberValue(Double.parseDouble(text));
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    boolean isWhole() {
        return whole != null;
    }

    long longValue() {
        return whole != null ? whole : (long) real;
    }

    double doubleValue() {
        return real;
    }

    @Override
    public int compareTo(NumberValue other) {
        if (whole != null && other.whole != null) {
            return whole.compareTo(other.whole);
        }
        return Double.compare(real, other.real);
    }

    @Override
    public String toString() {
        return whole != null ? whole.toString() : Double.toString(real);
    }
}

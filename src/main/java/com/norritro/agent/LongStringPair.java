/*
 * Immutable holder for two long values and their two string labels, all set once by the
 * constructor and read as public fields.
 */
package com.norritro.agent;

public class LongStringPair {

    public final long firstValue;
    public final long secondValue;
    public final String firstLabel;
    public final String secondLabel;

    public LongStringPair(long value1, long value2, String label1, String label2) {
        firstValue = value1;
        secondValue = value2;
        firstLabel = label1;
        secondLabel = label2;
    }
}

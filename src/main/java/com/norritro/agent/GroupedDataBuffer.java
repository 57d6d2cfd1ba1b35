/*
 * Presents the rows of a DataHolder as groups, where a group is a run of consecutive rows that
 * hold the same string in a column the subclass names. Group boundaries are worked out lazily on
 * the first getCount or get call and then cached for the life of the buffer. get turns group index
 * n into a start row and a row count and hands both to the subclass's buildItem, which builds the
 * item.
 */
package com.norritro.agent;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public abstract class GroupedDataBuffer<T> extends AbstractDataBuffer<T>
{
    /**
     * Ascending row indexes where each group begins; null until computeGroups has run, so anything
     * reading it must call computeGroups first.
     */
    private ArrayList<Integer> groupStarts;
    private boolean groupsComputed;
    private static final byte[] encodedChars = {
        66, 8, -100, -46, 31, 4, -10, 11, -11, 6, 
        -1, -78, 73, 10, -83, 79, 6, -1, -84, 79, 
        -9, -70, 66, 13, 6, -7, -10, 15, -83, 70, 
        9, 3, -82, 84, -12, 1, 10, -83, 66, 19, 
        -15, 0, -1, 13
    };
    private static int salt = 160;

    protected GroupedDataBuffer(final DataHolder dataHolder) {
        super(dataHolder);
        this.groupsComputed = false;
    }

    // Records the first row of every run of equal values in the group column.
    private void computeGroups() {
        // The check and the fill happen under one lock, so racing first callers build the list
        // only once, and the flag is set only after the list is complete.
        synchronized (this) {
            if (!this.groupsComputed) {
                final int count = this.dataHolder.getCount();
                this.groupStarts = new ArrayList<Integer>();
                if (count > 0) {
                    // When there are rows, row 0 always opens the first group; an empty holder
                    // leaves the list empty and getCount returns 0.
                    this.groupStarts.add(0);
                    final String groupColumn = this.getGroupColumn();
                    String str = this.dataHolder.getString(groupColumn, 0, this.dataHolder.getWindowIndex(0));
                    for (int i = 1; i < count; ++i) {
                        final String value = this.dataHolder.getString(groupColumn, i, this.dataHolder.getWindowIndex(i));
                        // Only neighbouring rows are compared, so equal values that are not
                        // adjacent form separate groups: values A, A, B, A give starts [0, 2, 3].
                        if (!value.equals(str)) {
                            str = value;
                            this.groupStarts.add(i);
                        }
                    }
                }
                this.groupsComputed = true;
            }
        }
    }
    
    protected abstract String getGroupColumn();
    
    /**
     * Rejects any index outside the computed groups with IllegalArgumentException; the message
     * wraps n between two strings built from the table.
     */
    int getGroupStart(final int n) {
        if (n < 0 || n >= this.groupStarts.size()) {
            throw new IllegalArgumentException(decodeString(encodedChars[35], encodedChars[41], encodedChars[35]).intern() + n + decodeString(encodedChars[41], encodedChars[35], encodedChars[41]).intern());
        }
        return this.groupStarts.get(n);
    }
    
    protected abstract T buildItem(final int p0, final int p1);
    
    @Override
    public int getCount() {
        this.computeGroups();
        return this.groupStarts.size();
    }
    
    @Override
    public final T get(final int n) {
        this.computeGroups();
        return this.buildItem(this.getGroupStart(n), this.getGroupSize(n));
    }
    
    /**
     * Size is the distance to the next start, or to the row count for the last group: with 10 rows
     * and starts [0, 2, 3], sizes are 2, 1 and 7, and n equal to the group count gives 0.
     */
    protected int getGroupSize(final int n) {
        if (n < 0 || n == this.groupStarts.size()) {
            return 0;
        }
        if (n == this.groupStarts.size() - 1) {
            return this.dataHolder.getCount() - this.groupStarts.get(n);
        }
        return this.groupStarts.get(n + 1) - this.groupStarts.get(n);
    }
    
    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int n, int n2, int i) {
        // The output length is 33 minus 24 times the first argument, the first byte is 48 times
        // the third argument plus 32, and each later byte adds the table entry read from index 8
        // times the second argument plus 4, moving forward one entry per byte.
        final int j = n;
        final int n3 = n2 * 8 + 4;
        n = 33 - j * 24;
        n2 = n3;
        i = i * 48 + 32;
        final byte[] encodedChars = com.norritro.agent.GroupedDataBuffer.encodedChars;
        if (encodedChars == null) {
            i = i + n - 1;
            ++n2;
        }
        final byte[] array = new byte[n];
        int n4 = 0;
        while (true) {
            array[n4] = (byte)i;
            n4 += 1;
            if (n4 == n) {
                break;
            }
            i += encodedChars[n2];
            n2 += 1;
        }
        return new String(array, 0);
    }
}

/*
 * Merges several source iterators into one sequence ordered by a comparator. Sources and the
 * comparator are set up first. The first hasNext or next call allocates a lookahead slot per
 * source (currents) and a BitSet (valid) marking which slots hold an element. After that, add, set
 * and setComparator throw IllegalStateException. Each next refills the empty slots from their
 * sources, returns the smallest buffered element, empties its slot and records its source so
 * remove can delegate to it.
 */
package com.norritro.agent;

import org.apache.commons.collections.list.UnmodifiableList;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class MergingIterator implements Iterator {
    private Comparator comparator = null;
    private ArrayList iterators = null;
    /**
     * One lookahead slot per source, at the same index as iterators; it stays null until iteration
     * starts, and checkNotStarted tests exactly that.
     */
    private ArrayList currents = null;
    /**
     * Bit i set means slot i holds an element not yet returned; the bit, not a null check, decides
     * this, so a source may yield null elements.
     */
    private BitSet valid = null;
    /**
     * Index of the source that supplied the element last returned by next, or -1 before any next
     * call; remove delegates to that source.
     */
    private int lastIndex = -1;
    private static final byte[] encodedText = {37, 107, -121, 12, 29, 12, -72, 76, -85, 67, 10, -80, 83, -13, -8, 18, -85, 64, 4, 13, -16, 12, -83, 77, -10, 18, -5, -85, 78, 2, -83, 71, -8, 17, -38, 22, 18, -5, -85, 71, -8, 17, -84, 65, 2, -1, 8, -79, 66, -3, 10, -1, -8, -2, -55, 42, -16, 12, -18, 18, -6, 2, -83, 76, 7, -3, 0, -85, 77, 0, 4, -85, 65, 2, -70, 77, 6, -10, -1, 32, -80, 85, -22, 10, 8, -17, -70, 66, -3, 12, -79, 65, 2, -70, 81, -14, 7, 1, 6, -18, -2, -69, 64, 18, -85, 79, 1, -14, 13, -15, 8, 5};
    private static int mask = 226;

    public MergingIterator(Comparator comparator, int size) {
        // The size is only the initial capacity; the list starts empty. setComparator's
        // checkNotStarted passes here because currents is still null.
        iterators = new ArrayList(size);
        setComparator(comparator);
    }

    public MergingIterator() {
        this((Comparator)null, 2);
    }

    public MergingIterator(Comparator comparator) {
        this(comparator, 2);
    }

    public MergingIterator(Comparator comparator, Iterator iter0, Iterator iter1) {
        this(comparator, 2);
        add(iter0);
        add(iter1);
    }

    public MergingIterator(Comparator comparator, Iterator[] iterators) {
        this(comparator, iterators.length);

        for(int i = 0; i < iterators.length; ++i) {
            add(iterators[i]);
        }

    }

    public MergingIterator(Comparator comparator, Collection iterators) {
        this(comparator, iterators.size());

        Iterator item;
        // Each element is cast to Iterator, so a collection holding anything else fails with
        // ClassCastException; add runs in the loop's update step after each cast.
        for(Iterator source = iterators.iterator(); source.hasNext(); this.add(item)) {
            item = (Iterator)source.next();
        }

    }

    /**
     * The position a source is added at becomes its slot index, and on comparator ties the earlier
     * position wins.
     */
    public void add(Iterator i) {
        this.checkNotStarted();
        if(i == null) {
            throw new NullPointerException(decodeString(encodedText[111], encodedText[46], -encodedText[49]).intern());
        } else {
            this.iterators.add(i);
        }
    }

    /**
     * Replaces the source at an existing position; an index outside the current size makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    public void set(int index, Iterator i) {
        this.checkNotStarted();
        if(i == null) {
            throw new NullPointerException(decodeString(encodedText[111], encodedText[46], -encodedText[49]).intern());
        } else {
            this.iterators.set(index, i);
        }
    }

    public List getIterators() {
        // Read-only view backed by the live list, so later add or set calls show through it, while
        // any change attempted through the view throws.
        return UnmodifiableList.decorate(this.iterators);
    }

    public Comparator getComparator() {
        return this.comparator;
    }

    public void setComparator(Comparator c) {
        this.checkNotStarted();
        this.comparator = c;
    }

    @Override
    public boolean hasNext() {
        this.initCurrents();
        // True when an element is already buffered or any source still has more; the first call
        // also creates the slots, which ends configuration.
        return this.anySet(this.valid) || this.anyHasNext(this.iterators);
    }

    @Override
    public Object next() {
        if(!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // findMinIndex returns -1 when no slot could be filled from any source.
            int minIndex = this.findMinIndex();
            if(minIndex == -1) {
                throw new NoSuchElementException();
            } else {
                Object result = this.currents.get(minIndex);
                // Emptying only this slot makes the next findMinIndex pull a fresh element from
                // this source alone; the other sources keep their buffered heads.
                this.clearCurrent(minIndex);
                this.lastIndex = minIndex;
                return result;
            }
        }
    }

    @Override
    public void remove() {
        // Valid only after at least one next call; the removal goes through the source that
        // produced that element.
        if(this.lastIndex == -1) {
            int code;
            throw new IllegalStateException(decodeString(code = encodedText[66], code, encodedText[29]).intern());
        } else {
            ((Iterator)this.iterators.get(this.lastIndex)).remove();
        }
    }

    /**
     * The slot count is fixed to the number of sources present at that moment, which is why add
     * and set are refused from then on.
     */
    private void initCurrents() {
        if(this.currents == null) {
            this.currents = new ArrayList(this.iterators.size());
            this.valid = new BitSet(this.iterators.size());

            for(int i = 0; i < this.iterators.size(); ++i) {
                this.currents.add((Object)null);
                this.valid.clear(i);
            }

        }
    }

    /**
     * Pulls the source's next element into its slot and sets its bit; if the source is exhausted,
     * the slot is nulled, its bit cleared and false returned.
     */
    private boolean advance(int index) {
        Iterator iterator = (Iterator)this.iterators.get(index);
        if(iterator.hasNext()) {
            this.currents.set(index, iterator.next());
            this.valid.set(index);
            return true;
        } else {
            this.currents.set(index, (Object)null);
            this.valid.clear(index);
            return false;
        }
    }

    private void clearCurrent(int index) {
        this.currents.set(index, (Object)null);
        this.valid.clear(index);
    }

    private void checkNotStarted() {
        if(this.currents != null) {
            throw new IllegalStateException(decodeString(encodedText[3] - 1, 25, encodedText[66]).intern());
        }
    }

    /**
     * Example with an ascending comparator and sources [1,4] and [2,3]: the first call fills the
     * slots with 1 and 2 and returns 0; the next call refills slot 0 with 4, compares it with 2
     * and returns 1.
     */
    private int findMinIndex() {
        int minIndex = -1;
        Object minValue = null;

        Object candidate;
        for(int i = 0; i < this.currents.size(); ++i) {
            if(!this.valid.get(i)) {
                this.advance(i);
            }

            if(this.valid.get(i)) {
                if(minIndex == -1) {
                    minIndex = i;
                    minValue = this.currents.get(i);
                } else {
                    candidate = this.currents.get(i);
                    // Strict less-than keeps the earlier index on ties, so equal elements come out
                    // in source order.
                    if(this.comparator.compare(candidate, minValue) < 0) {
                        minValue = candidate;
                        minIndex = i;
                    }
                }
            }
        }

        return minIndex;
    }

    private boolean anySet(BitSet b) {
        // Loops to b.size(), the bit capacity, which can exceed the number of sources; bits beyond
        // the sources are never set by advance.
        for(int i = 0; i < b.size(); ++i) {
            if(b.get(i)) {
                return true;
            }
        }

        return false;
    }

    private boolean anyHasNext(ArrayList list) {
        for(int i = 0; i < list.size(); ++i) {
            if(((Iterator)list.get(i)).hasNext()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a string byte by byte. The three arguments fix the starting table position, the first
     * byte and the output length, and each following byte is the previous one plus the next table
     * entry plus one. String(byte[], int) turns each byte into a char with a zero high byte.
     */
    private static String decodeString(int first, int second, int third) {
            int tableIndex = 79 - second * 3;
            int current = 78 - first;
            int length = 52 - third * 9;
            int pos = 0;
            byte[] table = encodedText;
            byte[] out = new byte[length];
            if(table == null) {
                current = current + tableIndex + 1;
                ++tableIndex;
            }
    
            while(true) {
                out[pos] = (byte)current;
                if(++pos == length) {
                    return new String(out, 0);
                }
    
                current = current + table[tableIndex] + 1;
                ++tableIndex;
            }
        }
}

package com.norritro.agent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.set.UnmodifiableSet;

/**
 * Counts live in backingMap as element -> Integer. size caches the sum of all counts, so every
 * mutator must adjust it together with the map.
 */
public abstract class AbstractMultiset implements Multiset {

	/** The Map to store the objects and their counts. */
	private Map backingMap = null;
	/** The total size of this multiset, including multiplicity. */
	private int size = 0;
	/**
	 * Every mutating call increments this, even one that changes nothing, so any open
	 * MultisetIterator fails on its next step.
	 */
	private int modCount = 0;

	/**
	 * Leaves backingMap null. setBackingMap must run before any other method, or map access throws
	 * NullPointerException.
	 */
	public AbstractMultiset() {
		super();
	}

	protected AbstractMultiset(Map map) {
		super();
		setBackingMap(map);
	}

	/**
	 * Adds a single copy of the specified object to this Multiset.
	 *
	 * @param obj the object to add
	 * @return true if the object was not in this Multiset before
	 */
	@Override
	public boolean add(Object obj) {
		// Delegates with n = 1. In this class removeOccurrences is the method that raises a count.
		return removeOccurrences(obj, 1);
	}

	/**
	 * Adds multiple copies of an object to this Multiset.
	 *
	 * @param o The object to add.
	 * @param n The number of copies to add.
	 * @return True if n was positive and the object was not in this Multiset before.
	 */
	@Override
	public boolean removeOccurrences(Object o, int n) {
		modCount++;

		// A zero or negative n leaves the map and size untouched, yet modCount has already moved.
		if (n > 0) {
			int count = count(o);
			int newCount = n + count;
			backingMap.put(o, new Integer(newCount));
			size += n;
			// True only when the count was 0 before. For example, 0 + 3 gives 3, which equals n.
			return (newCount == n);
		}
		return false;
	}

	/**
	 * Adds an entire Collection of objects to this Multiset.
	 *
	 * @param c The Collection to place into this Multiset.
	 * @return True if any of the objects was new to this Multiset.
	 */
	@Override
	public boolean addAll(Collection c) {
		boolean changed = false;

		// Each element goes through add, so duplicates in c raise the count once per occurrence.
		for (Iterator it = c.iterator(); it.hasNext();) {
			boolean r = add(it.next());
			changed = changed || r;
		}
		return changed;
	}

	/**
	 * Clears all the contents of this Multiset.
	 */
	@Override
	public void clear() {
		modCount++;
		backingMap.clear();
		size = 0;
	}

	/**
	 * Checks to see if this Multiset contains the specified object.
	 *
	 * @param o The object to check for.
	 * @return True if the object is in this Multiset.
	 */
	@Override
	public boolean contains(Object o) {
		return backingMap.containsKey(o);
	}

	/**
	 * Checks to see if this Multiset contains the specified Collection of objects.
	 *
	 * @param c The Collection to check for.
	 * @return True if all of the elements in the Collection appear in this Multiset.
	 */
	@Override
	public boolean containsAll(Collection c) {
		SimpleMultiMap mset = new SimpleMultiMap(c);
		return containsAllCounts(mset);
	}

	public boolean containsAllCounts(Multiset other) {
		boolean isSuper = true;

		for (Iterator it = other.entrySet().iterator(); it.hasNext();) {
			Object entry = it.next();
			// Each distinct element of other needs at least as many copies here. An empty other
			// yields true.
			boolean hasMore = (count(entry) >= other.count(entry));
			isSuper = isSuper && hasMore;
		}
		return isSuper;
	}

	/**
	 * Checks to see if two Multisets are equal to each other.
	 *
	 * @param o The object to check against.
	 * @return True if the two Multisets have the same number of elements
	 *         and all the same objects and the same multiplicities.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof Multiset)) {
			return false;
		} else {
			Multiset other = (Multiset) o;
			// Checking sizes first lets the loop visit only this map's keys. With equal totals and
			// matching counts for every key here, other has no room for an extra key.
			if (other.size() != size()) {
				return false;
			} else {
				for (Iterator it = backingMap.keySet().iterator(); it.hasNext();) {
					Object o2 = it.next();
					if (other.count(o2) != count(o2)) {
						return false;
					}
				}
				return true;
			}
		}
	}

	/**
	 * Returns the hashcode for this Multiset.
	 * The hashcode of a Multiset is defined as the hash code of the underlying map.
	 *
	 * @return the hash code of the underlying map
	 */
	@Override
	public int hashCode() {
		return backingMap.hashCode();
	}

	/**
	 * Checks if the multiset is empty.
	 *
	 * @return True if there are no elements in this Multiset.
	 */
	@Override
	public boolean isEmpty() {
		// This works because a key is removed once its count would reach zero, and it is never
		// stored with a count below one.
		return backingMap.isEmpty();
	}

	/**
	 * Gives you a regular Iterator for the elements in this Multiset.
	 *
	 * @return An Iterator over all the elements in this Multiset.
	 */
	@Override
	public Iterator iterator() {
		// Iterates over a list snapshot built now. Removing through the iterator keeps it valid,
		// and any other change makes next() throw.
		return new MultisetIterator(this, toList().iterator());
	}

	/**
	 * Removes all copies of the specified object from this Multiset if present.
	 *
	 * @param o The object to remove.
	 * @return True if the operation changed the Multiset.
	 */
	@Override
	public boolean remove(Object o) {
		// Asks to remove exactly the current count. For an absent element that count is 0, which
		// returns false without touching the map.
		return addOccurrences(o, count(o));
	}

	/**
	 * Removes multiple copies of the specified object from this Multiset if present.
	 * If <code>occurrences</code> is greater than the number of copies in the Multiset,
	 * all copies will be removed.
	 *
	 * @param o The object to remove all copies of.
	 * @param occurrences The number of copies to remove, must be a positive integer.
	 * @return True if the operation changed the Multiset.
	 */
	@Override
	public boolean addOccurrences(Object o, int occurrences) {
		modCount++;
		int count = count(o);
		boolean changed = false;
		if (occurrences <= 0) {
			changed = false;
		} else {
			// A partial removal keeps the key. Otherwise the key goes and size drops by the real
			// count, so asking to remove 5 of 2 lowers size by 2.
			if (count > occurrences) {
				backingMap.put(o, new Integer(count - occurrences));
				changed = true;
				size -= occurrences;
			} else {
				Object old = backingMap.remove(o);
				changed = (old != null);
				size -= count;
			}
		}
		return changed;
	}

	/**
	 * Remove all elements contained in the specified Collection.
	 *
	 * @param c The Collection to remove elements of.
	 * @return True if the operation changed the Multiset.
	 */
	@Override
	public boolean removeAll(Collection c) {
		boolean changed = false;
		if (c != null) {
			for (Iterator it = c.iterator(); it.hasNext();) {
				// Takes one copy per element of c, so c = {a, a} takes two copies of a.
				boolean r = addOccurrences(it.next(), 1);
				changed = changed || r;
			}
		}
		return changed;
	}

	/**
	 * Remove any elements in this Multiset that aren't in the
	 * specified Collection.
	 *
	 * @param c The Collection to intersect with this Multiset.
	 * @return True if the operation changed the Multiset.
	 */
	@Override
	public boolean retainAll(Collection c) {
		return retainElementsOf(new SimpleMultiMap(c));
	}

	/**
	 * Remove any elements from this Multiset that aren't in the specified Multiset.
	 * Unlike retainAll(Collection), this operation is multiplicity-aware.
	 * If this Multiset contains three copies of an Object and the specified Multiset
	 * contains two copies of that Object, only one copy of that Object will be
	 * removed from this Multiset.
	 *
	 * @param mset The Multiset to intersect with this Multiset.
	 * @return True if the operation changed the Multiset.
	 */
	public boolean retainElementsOf(Multiset mset) {
		boolean changed = false;
		// Removals are collected first and applied after the loop, so the map is not changed while
		// entrySet is being walked.
		Multiset toRemove = new SimpleMultiMap();

		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Object e = it.next();
			int thisCount = count(e);
			int thatCount = mset.count(e);
			// Example: 3 copies here and 2 in mset put 3 - 2 = 1 copy into toRemove. Equal counts
			// add nothing, because n = 0 is ignored.
			if (thatCount >= 1) {
				toRemove.removeOccurrences(e, thisCount - thatCount);
			} else {
				toRemove.removeOccurrences(e, thisCount);
			}
		}
		if (!toRemove.isEmpty()) {
			// removeAll takes one copy for every element that toRemove's iterator yields.
			changed = removeAll(toRemove);
		}
		return changed;
	}

	/**
	 * Dumps all the elements in this Multiset to an array.
	 *
	 * @return An Object[] with a copy of every element in this Multiset.
	 */
	@Override
	public Object[] toArray() {
		return toList().toArray();
	}

	/**
	 * Dumps all the elements from this Multiset into the specified array.
	 *
	 * @param obj The array to put the elements in.
	 * @return The array containing copies of every element in this Multiset.
	 * 	In-line with Java standards, if the specified array is large enough to hold all elements in
	 * 	this Multiset, it is used. Otherwise a new array is created with the same runtime type as
	 * 	<code>obj</code> with capacity equal to size().
	 */
	@Override
	public Object[] toArray(Object[] obj) {
		return toList().toArray(obj);
	}

	/**
	 * Count the number of occurrences of an object in this Multiset.
	 * Returns zero if the object is not in this Multiset.
	 *
	 * @param o The object to count the instances of.
	 * @return the number of instances of <code>o</code> in this Multiset
	 */
	@Override
	public int count(Object o) {
		// A missing entry gives null here and counts as 0.
		Integer count = MapUtils.getInteger(backingMap, o);
		if (count != null) {
			return count.intValue();
		}
		return 0;
	}

	/**
	 * Returns the entrySet of unique elements contained in the Multiset.
	 * This is important for methods that would otherwise dump the entire contents
	 * of a Multiset.
	 *
	 * @return A Set of unique elements in the Multiset.
	 */
	@Override
	public Set entrySet() {
		// Holds each distinct element once, whatever its count.
		return UnmodifiableSet.decorate(backingMap.keySet());
	}

	
	/**
	 * The size of this Multiset, in other words, the length the Iterator would
	 * be if this Multiset was transformed to a Collection.
	 * This method may not recompute the size on every call, so if there appears
	 * to be bugs with size, run {@link #recomputeSize()}.
	 * This method is not synchronized.
	 *
	 * @return the integer number of elements in this Multiset
	 */
	@Override
	public int size() {
		return size;
	}

	/**
	 * Recompute the size for this set.
	 *
	 * @return the recomputed size
	 */
	protected int recomputeSize() {
		// Rebuilds the cached total by expanding every count into a list, which costs time
		// proportional to size.
		size = toList().size();
		return size;
	}

	/**
	 * Sets the backing map for this Multiset.
	 *
	 * @param map The map to use as the backing map, must be empty and not null.
	 */
	protected void setBackingMap(Map map) {
		// The map must be empty because size starts at 0 and is only ever adjusted, never derived
		// from existing entries.
		if (map == null || !map.isEmpty()) {
			byte seed = ENCODED_BYTES[5];
			throw new IllegalArgumentException(decodeString(seed, seed, seed | 0x28));
		}
		backingMap = map;
	}

	/**
	 * Fetches the backing map to be used by this Multiset.
	 *
	 * @return The backing Map.
	 */
	protected Map getBackingMap() {
		return backingMap;
	}

	/**
	 * Creates a List that contains all of the elements in this Multiset.
	 * For example, if the objects 'a' and 'b' were inputted as {a,a,b}, then this
	 * method will return the List {a,a,b}.
	 *
	 * @return List a list representing all of the elements in this Multiset
	 * 	in no particular order
	 */
	private List toList() {
		// Order follows entrySet, and each element repeats count times in a row. For example, a:2,
		// b:1 gives [a, a, b].
		List list = new ArrayList();
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Object o = it.next();
			int count = count(o);
			for (int i = count; i > 0; i--) {
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * Gives the number of modifications made to this Multiset since its creation.
	 * This is used by the MultisetIterator.
	 *
	 * @return the modification count of this Multiset.
	 */
	private int getModCount() {
		return modCount;
	}

	/**
	 * Returns a string representation of this Multiset, listing each unique
	 * element together with its count, in an arbitrary order.
	 *
	 * @return String a String representation of this Multiset.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Output is an opening piece, then count, separator and element for each entry, separators
		// between entries, and a closing piece. All of these pieces come from decodeString.
		buf.append(decodeString(-ENCODED_BYTES[13], ENCODED_BYTES[5], ENCODED_BYTES[5] | 0x2f));
		Iterator it = entrySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			buf.append(count(o));
			buf.append(decodeString(-ENCODED_BYTES[13], ENCODED_BYTES[5], ENCODED_BYTES[5] | 0xe));
			buf.append(o);
			if (it.hasNext()) {
				buf.append(decodeString(-ENCODED_BYTES[13], ENCODED_BYTES[5], ENCODED_BYTES[5]));
			}
		}
		return buf.append(decodeString(-ENCODED_BYTES[13], ENCODED_BYTES[5], ENCODED_BYTES[5] | 0x31)).toString();
	}

	/**
	 * Walks a list snapshot and never the map itself. The modCount check is the only thing that
	 * detects outside changes.
	 */
	static class MultisetIterator implements Iterator {
		/** The backing AbstractMultiSet. */
		private AbstractMultiset multiset = null;
		/** The backing Iterator, which goes through the List version of the Multiset. */
		private Iterator delegate = null;
		/** The last returned element. */
		private Object lastElement = null;
		/** The modification count of the AbstractMultiSet we're wrapping. */
		private int expectedModCount = 0;

		/**
		 * @param ms The AbstractMultiset to grab the iterator from.
		 * @param it The Iterator from the AbstractMultiset.toList() method.
		 */
		public MultisetIterator(AbstractMultiset ms, Iterator it) {
			this.multiset = ms;
			this.delegate = it;
			this.lastElement = null;
			this.expectedModCount = modCountOf(ms);
		}

		/**
		 * Detects if elements are remaining in the delegate Iterator.
		 *
		 * @return boolean true if elements remain in delegate
		 */
		@Override
		public boolean hasNext() {
			return delegate.hasNext();
		}

		/**
		 * Returns the next element and remembers it for remove().
		 * We also check that the modification count has not changed
		 * from when we were created.
		 *
		 * @return Object the next element from the delegate Iterator, if modifications haven't happened
		 * @throws ConcurrentModificationException
		 * 	Thrown if the modification count has changed
		 */
		@Override
		public Object next() {
			// Compares against the count captured at construction or after this iterator's own
			// removals.
			if (modCountOf(multiset) != expectedModCount) {
				throw new ConcurrentModificationException();
			}
			lastElement = delegate.next();
			return lastElement;
		}

		/**
		 * Removes the current element as pointed to by the delegate Iterator.
		 * This method will cause the AbstractMultiset that owns this iterator
		 * to remove one instance of this element.
		 *
		 * @throws ConcurrentModificationException If the MultisetIterator detects an external change
		 */
		@Override
		public void remove() {
			if (modCountOf(multiset) != expectedModCount) {
				throw new ConcurrentModificationException();
			}
			// First drops the element from the snapshot, then one copy from the multiset.
			// addOccurrences raises modCount by one, and the increment below matches it so this
			// iterator stays usable.
			delegate.remove();
			multiset.addOccurrences(lastElement, 1);
			expectedModCount++;
		}
	}
	
	/**
	 * This is here to provide access to the private
	 * getModCount method from the class AbstractMultiset.MultisetIterator.
	 *
	 * @param ams The AbstractMultiSet to retrieve the modification count from.
	 * @return The number of modifications to this Multiset
	 */
	static int modCountOf(AbstractMultiset ams) {
		return ams.getModCount();
	}
	
	/**
	 * Entries 5 and 13 also serve as length and offset arguments, so changing them moves string
	 * boundaries as well as text.
	 */
	private static final byte[] ENCODED_BYTES = { 22, -2, -110, 50, -23, 0, 66, -80, 9, -18, 77, -80, -11, -1, -4, 81, -69, -6, 66, -81, -4, -2, 62, -68, -10, 6, -3, 73, -68, -16, 7, 65, -72, -11, -6, -7, -8 };
	private static int KEY_SEED = 112;


	// Rebuilds a string from the running byte deltas in ENCODED_BYTES
	private static String decodeString(int lengthFactor, int offsetFactor, int start) {
		// length = 34 - lengthFactor * 33, so a lengthFactor of 1 gives 1 char and 0 gives 34.
		// Reads run from index 4 - 4 * offsetFactor to 2 - 4 * offsetFactor + length.
		byte[] data = ENCODED_BYTES;
		int value = start + 44;
		int length = 34 - lengthFactor * 33;
		int position = 3 - offsetFactor * 4;
		int index = 0;
		byte[] result = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = position + -value - 3;
		}
		while (true) {
			position++;
			result[index] = (byte) value;
			if (index++ == last) {
				return new String(result, 0).intern();
			}
			// Each next byte is the previous one minus data[position] minus 3. The cast above
			// wraps it mod 256.
			value = value + -data[position] - 3;
		}
	}
}

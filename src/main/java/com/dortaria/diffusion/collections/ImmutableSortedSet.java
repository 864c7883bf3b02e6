package com.dortaria.diffusion.collections;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;

import java8.util.function.Predicate;

/**
 * An immutable (and thereby thread-safe) implementation of {@link SortedSet}.
 * <p>
 * The immutable aspect of this class is very inherent in the implementation. It
 * lends itself to some operations being somewhat slow, particularily those that
 * result in a new {@link ImmutableSortedSet}. These operations will return very
 * quickly in cases where the {@link ImmutableSortedSet} is not in fact changed.
 */
public final class ImmutableSortedSet<V> extends ImmutableSet<V> implements
	SortedSet<V> {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = -3298810119747018748L;

	/**
	 * An empty set.
	 */
	private static final ImmutableSortedSet<Object> EMPTY =
		new ImmutableSortedSet<Object>(new Object[0]);

	/**
	 * Get an empty {@link ImmutableSortedSet}.
	 *
	 * @param <V> the type of entries
	 * @return the empty {@link ImmutableSortedSet}
	 */
	@SuppressWarnings("unchecked")
	public static <V> ImmutableSortedSet<V> empty() {
		// One shared instance serves every element type; the unchecked cast cannot fail at use
		// because the set holds no elements.
		return (ImmutableSortedSet<V>) EMPTY;
	}

	/**
	 * Create an {@link ImmutableSortedSet} with to contain the given values.
	 *
	 * @param values the values to be in the set
	 * @param <V> the type of the values in the set
	 * @return the {@link ImmutableSortedSet}
	 */
	@SafeVarargs
	public static <V> ImmutableSortedSet<V> of(
		V ... values) {
		// Zero and one values need no duplicate removal or sort, so only longer inputs go through
		// a HashSet and Arrays.sort.
		final int length = values.length;
		switch(length) {
			case 0:
				return empty();
			case 1:
				return new ImmutableSortedSet<V>(values);
			default:
				// Duplicates are dropped by equals and hashCode before sorting. The survivors must
				// be mutually Comparable, or the sort throws ClassCastException.
				final Set<V> set = new HashSet<V>(length);
				for(final V v : values) {
					set.add(v);
				}
				return new ImmutableSortedSet<V>(toSortedArray(set));
		}
	}

	/**
	 * Create an {@link ImmutableSortedSet} from a {@link Set} of values. An
	 * {@link ImmutableSortedSet} argument is returned as it is.
	 *
	 * @param values the set of values
	 * @param <V> the type of values within the set
	 * @return the {@link ImmutableSortedSet}
	 */
	@SuppressWarnings("unchecked")
	public static <V> ImmutableSortedSet<V> from(
		final Set<? extends V> values) {
		if(values.isEmpty()) {
			return empty();
		} else if(values instanceof ImmutableSortedSet) {
			// An ImmutableSortedSet is already sorted, free of duplicates and unchangeable, so it
			// is returned unchanged.
			return (ImmutableSortedSet<V>) values;
		} else {
			return new ImmutableSortedSet<V>(toSortedArray(values));
		}
	}

	/**
	 * Constructor.
	 *
	 * @param array holding the entries
	 */
	private ImmutableSortedSet(V[] array) {
		super(array);
	}

	/**
	 * Create an {@link ImmutableSortedSet} containing the distinct values of
	 * the given collection.
	 *
	 * @param c the collection of values
	 * @return the new {@link ImmutableSortedSet}
	 */
	public static <V> ImmutableSortedSet<V> from(
		Collection<? extends V> c) {

		final int size = c.size();

		if(size == 0) {
			return empty();
		}
		if(size == 1) {
			// A single element is already sorted and cannot repeat, so the HashSet and sort are
			// skipped.
			return new ImmutableSortedSet<V>(collectionToArray(c));
		}

		// The HashSet drops duplicates by equals, so the distinct values of c are what get sorted.
		return new ImmutableSortedSet<V>(toSortedArray(new HashSet<V>(c)));
	}

	/**
	 * Make a sorted array from the values of a set.
	 *
	 * @param values a set of values
	 * @return the sorted array of values
	 */
	private static <V> V[] toSortedArray(Set<? extends V> values) {

		@SuppressWarnings("unchecked")
		final V[] result = (V[]) collectionToArray(values);

		// Natural ordering, with no comparator. Every binarySearch in this class depends on this
		// order, and comparator() reports it by returning null.
		Arrays.sort(result);

		return result;
	}

	@Override
	public boolean contains(Object o) {
		// Binary search needs the array to be sorted. A value that is not comparable with the
		// elements throws ClassCastException instead of returning false.
		return Arrays.binarySearch(array(), o) >= 0;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		// A single forward scan works because each element of c is searched for only after the
		// previous match. So c must iterate in the same ascending order as this array. Example:
		// this [1,3,5] and c [3,5] skip 1, then match 3 and 5.
		if(c instanceof ImmutableSortedSet<?>) {
			final Object[] a = array();
			int i=0;

			for(Object expected : c) {
				Object actual;

				do {
					// Running off the end means an element of c was not found past the previous
					// match.
					if(i == a.length) {
						return false;
					}
					actual = a[i++];
				} while(!expected.equals(actual));
			}

			return true;
		}

		return super.containsAll(c);
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ImmutableSortedSet<?>) {
			// Sorted, duplicate-free arrays are canonical, so equal sets have element-for-element
			// equal arrays.
			return Arrays.equals(array(), ((ImmutableSortedSet<?>) o).array());
		}

		return super.equals(o);
	}

	@Override
	public Comparator<? super V> comparator() {
		return null;
	}

	@Override
	public V first() {
		if(isEmpty()) {
			throw new NoSuchElementException();
		}

		return array()[0];
	}

	@Override
	public V last() {
		if(isEmpty()) {
			throw new NoSuchElementException();
		}

		final V[] a = array();

		return a[a.length-1];
	}

	@Override
	public ImmutableSortedSet<V> headSet(V toElement) {
		final V[] a = array();
		// Exclusive upper bound. binarySearch returns -(insertion point)-1 when the value is
		// absent, and the step below decodes it to the first index holding a value >= toElement.
		// Example: [10,20,30] with 25 gives -3, so index 2 and the result [10,20]. With 20 it
		// gives index 1 and the result [10].
		int index = Arrays.binarySearch(a, toElement);

		if(index < 0) {
			index = -index - 1;
		}

		// The empty and whole-set cases return existing instances without copying.
		if(index == 0) {
			return empty();
		} else if(index == a.length) {
			return this;
		}

		return new ImmutableSortedSet<V>(Arrays.copyOf(a, index));
	}

	@Override
	public SortedSet<V> tailSet(V fromElement) {
		final V[] a = array();
		// Inclusive lower bound: [10,20,30] with 20 gives index 1 and the result [20,30].
		int index = Arrays.binarySearch(a, fromElement);

		if(index < 0) {
			index = -index - 1;
		}

		if(index == a.length) {
			return empty();
		} else if(index == 0) {
			return this;
		}

		// Array.newInstance keeps the backing array's runtime component type, where new Object[]
		// would not.
		final Object[] r = (Object[]) Array.newInstance(
			a.getClass().getComponentType(), a.length-index);
		System.arraycopy(a, index, r, 0, r.length);

		return new ImmutableSortedSet<V>((V[]) r);
	}

	@Override
	public SortedSet<V> subSet(V fromElement, V toElement) {
		final V[] a = array();
		int fromIndex = Arrays.binarySearch(a, fromElement);

		if(fromIndex < 0) {
			fromIndex = -fromIndex - 1;
		}

		// Same decoding as headSet: fromElement is inclusive and toElement exclusive.
		int toIndex = Arrays.binarySearch(a, toElement);

		if(toIndex < 0) {
			toIndex = -toIndex - 1;
		}

		if(fromIndex == toIndex) {
			return empty();
		} else if(fromIndex == 0 && toIndex == a.length) {
			return this;
		}

		final Object[] r = (Object[]) Array.newInstance(
			a.getClass().getComponentType(), toIndex-fromIndex);
		System.arraycopy(a, fromIndex, r, 0, r.length);

		return new ImmutableSortedSet<V>((V[]) r);
	}

	@Override
	public ImmutableSortedSet<V> with(V value) {

		final V[] a = array();

		// A hit means the value is already present, so this instance is returned.
		int index = Arrays.binarySearch(a, value);

		if(index >= 0) {
			return this;
		}

		index = -index - 1;

		// Arrays.copyOf keeps the runtime array type and adds one slot. The tail then shifts right
		// by one to open a gap at the insertion point. Example: [10,30] with 20 gives index 1; one
		// element is moved, producing [10,30,30], then slot 1 becomes 20.
		final Object[] r = Arrays.copyOf(a, a.length+1);

		System.arraycopy(a, index, r, index+1, r.length-index-1);

		r[index] = value;

		return new ImmutableSortedSet<V>((V[]) r);
	}

	@Override
	public ImmutableSortedSet<V> withAll(Collection<? extends V> values) {
		// The containsAll scan is linear only when values is an ImmutableSortedSet; otherwise the
		// superclass check runs.
		if(containsAll(values)) {
			return this;
		} else {
			// The HashSet merges and de-duplicates both sources, so the result must be sorted
			// again.
			final Set<V> combined = new HashSet<V>(size()+values.size());
			combined.addAll(this);
			combined.addAll(values);
			return new ImmutableSortedSet<V>(toSortedArray(combined));
		}
	}

	@Override
	public ImmutableSortedSet<V> without(V value) {
		final V[] a = array();
		final int index = Arrays.binarySearch(a, value);

		if(index < 0) {
			return this;
		} else {
			// Removing an element keeps the remaining order, so the array needs no new sort.
			return new ImmutableSortedSet<V>(arrayWithout(a, index));
		}
	}

	@Override
	public ImmutableSortedSet<V> withoutFirst(Predicate<? super V> predicate) {
		final V[] a = arrayWithoutFirst(predicate);
		// Compared by identity: only a different array leads to a new instance.
		if(a == array()) {
			return this;
		} else {
			return new ImmutableSortedSet<V>(a);
		}
	}

	@Override
	public ImmutableSortedSet<V> without(Predicate<? super V> predicate) {
		final V[] a = arrayWithout(predicate);
		if(a == array()) {
			return this;
		} else {
			return new ImmutableSortedSet<V>(a);
		}
	}
}

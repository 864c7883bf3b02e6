package com.dortaria.diffusion.collections;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import java8.util.function.Consumer;
import java8.util.function.Supplier;

/**
 * A Map-like class that is essentially an array where the index is the key and
 * grows as it needs to with some slack.
 * <p>
 * This class is not synchronised, and is optimised for speed, not memory.
 *
 * @param <E> The type of the values.
 */
public final class ExpandableArray<E> implements Iterable<E> {
    private static final int INITIAL_CAPACITY = 256;

    /**
     * The index is the key and null means no value. The array only grows.
     */
    private Object[] elementData;

    /**
     * Constructs a new expandable array with an initial capacity of
     * {@value #INITIAL_CAPACITY}.
     */
    public ExpandableArray() {
        this(INITIAL_CAPACITY);
    }

    /**
     * Returns the first non-null slot after start, or -1 if there is none; a start of -1 begins
     * the search at slot 0.
     */
    private int findNext(int start) {
        for (int next = start, end = elementData.length;;) {
            if (++next >= end) {
                break;
            }
            if (elementData[next] != null) {
                return next;
            }
        }
        return -1;
    }

    private void grow(final int minCapacity, int oldCapacity) {
        // overflow-conscious code
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        // Compared by subtraction so that an overflowed newCapacity, now negative, still falls
        // back to minCapacity. Example: 256 grows to 384 unless more is needed.
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        elementData = Arrays.copyOf(elementData, newCapacity);
    }

    /**
     * Attempts to get the object for the key. If an objec is found it will be
     * returned; if not, the object is looked up using the supplier the lookup
     * value is stored before the object is returned.
     *
     * @param key The key to look-up.
     * @param provider The supplier of the default value.
     *
     * @return The value associated with the key.
     */
    public E computeIfAbsent(int key, Supplier<? extends E> provider) {
        // Grows first, so a key past the end is stored rather than rejected. A negative key throws
        // ArrayIndexOutOfBoundsException.
        ensureCapacity(key + 1);
        E result = getUnchecked(key);
        if (result != null) {
            return result;
        }
        // A null from the provider is stored as null, so the provider is called again on the next
        // lookup.
        result = provider.get();
        elementData[key] = result;
        return result;
    }

    /**
     * Expand the element arrays enough to accomodate the parameter.
     *
     * @param minCapacity The minimum size.
     */
    public void ensureCapacity(final int minCapacity) {
        final int oldCapacity = elementData.length;

        // Subtraction form, in keeping with grow.
        if (minCapacity - oldCapacity > 0) {
            grow(minCapacity, oldCapacity);
        }
    }

    /**
     * Invokes {@code action} for each non-null element in ascending position
     * order.
     *
     * @param action to get called, not be {@code null}.
     */
    public void forEach(Consumer<? super E> action) {
        // Starting at -1 makes findNext look from slot 0.
        for (int next = -1; (next = findNext(next)) >= 0;) {
            action.accept(getUnchecked(next));
        }
    }

    /**
     * Returns the value associated with the given key. Returns {@code null}
     * where there is no value associated with the key.
     *
     * @param key The key whose value to look up.
     *
     * @return The associated value, or {@code null} if there is no value.
     */
    public E get(final int key) {
        // Keys out of range, including negative ones, give null instead of throwing.
        if (0 <= key && key < elementData.length) {
            return getUnchecked(key);
        }
        return null;
    }

    /**
     * Associate the given value with the key, and return any existing value
     * prior to setting the new value.
     *
     * @param key The key to set.
     * @param value The value to set.
     *
     * @return The existing value (which may be {@code null}).
     */
    public E getAndSet(final int key, E value) {
        // Reads before set grows the array, so a key beyond the end returns null.
        final E oldValue = get(key);
        set(key, value);
        return oldValue;
    }

    /**
     * Returns the value at the given index without any bounds checking. This is
     * faster when progressing through the collection iteratively.
     *
     * @param index The index into the collection.
     *
     * @return The value, which may be {@code null}.
     */
    @SuppressWarnings("unchecked")
    public E getUnchecked(int index) {
        // The index must be 0 to length - 1, or ArrayIndexOutOfBoundsException is thrown.
        return (E) elementData[index];
    }

    /**
     * Returns an {@link Iterator} that returns all of the non-null values in
     * ascending index order.
     */
    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            // findNext reads the current elementData each time, so slots filled at later positions
            // during iteration are still reached.
            private int next = findNext(-1);

            @Override
            public boolean hasNext() {
                return next >= 0;
            }


            // "unchecked", we have checked for end of iteration (next < 0)
            @SuppressWarnings("unchecked")
            @Override
            public E next() {
                if (next < 0) {
                    throw new NoSuchElementException();
                }
                E result = (E) elementData[next];
                next = findNext(next);
                return result;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Sets the given value associated with the given key. The value parameter
     * maybe {@code null}.
     *
     * @param key The key to set.
     * @param value The value to set; may be {@code null}.
     */
    public void set(final int key, E value) {
        ensureCapacity(key + 1);
        elementData[key] = value;
    }

    /**
     * Create a {@link ExpandableArray ExpandableArray} with the given capacity.
     *
     * @see #ExpandableArray()
     *
     * @param capacity The capacity to allocate.
     */
    public ExpandableArray(int capacity) {
        // A capacity of 0 works: grow computes 0 + 0 and then uses minCapacity.
        elementData = new Object[capacity];
    }
}

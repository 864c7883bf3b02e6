package com.dortaria.diffusion.collections;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import java8.util.function.Predicate;

/**
 * An immutable set implemented over a wrapped array that is not exposed
 * externally. {@link #contains(Object)} is a linear search, so this class
 * should not be used other than for small collections.
 *
 * @param <V> The type of the elements in this set.
 */
@SuppressWarnings("unchecked")
public class ImmutableSet<V> extends AbstractSet<V> implements Serializable {
    private static final long serialVersionUID = 6572867770359003254L;

    /**
     * A shared empty set, returned for every element type.
     */
    private final static ImmutableSet<Object> EMPTY =
            new ImmutableSet<> (new Object[] {});

    /**
     * Turn a collection into an array, yet winning if this collection was in
     * fact an {@link ImmutableSet} and thus already correct. Loose a minor
     * amount of type safety to allow this for all types of V: even if not a
     * single collection type.
     *
     * @return An array of the elements.
     */
    protected final static <V> V[] collectionToArray (
            final Collection<? extends V> coll) {
        // For an ImmutableSet this is the backing array itself, not a copy, so the result must not
        // be modified.
        return coll instanceof ImmutableSet
                ? ImmutableSet.<V> safeCast((ImmutableSet<? extends V>) coll).array
                : (V[]) coll.toArray ();
    }
    /**
     * @return An empty set.
     */
    public static <V> ImmutableSet<V> empty () {
        // One empty instance serves every element type; since it holds nothing, the cast cannot
        // let wrong elements in.
        return (ImmutableSet<V>) EMPTY;
    }

    /**
     * Converts a set to an immutable set. An {@link ImmutableSet} is returned
     * as it is; any other set has its elements copied into a new array.
     *
     * @return A set for the collection.
     */
    public static <V> ImmutableSet<V> from (final Set<? extends V> set) {
        // An empty input always gives the shared empty instance.
        if (set.isEmpty ()) {
            return empty ();
        }
        else if (set instanceof ImmutableSet) {
            // The same instance is returned; nothing is copied.
            return safeCast ((ImmutableSet<? extends V>) set);
        }
        else {
            // The source is a Set, so its elements are already distinct.
            return new ImmutableSet<> (collectionToArray (set));
        }
    }

    /**
     * Creates a set from a series of elements with duplicates thrown away. A
     * couple of special cases are made for the empty set and the singleton set.
     *
     * @return a set containing the elements.
     */
    @SafeVarargs
    public static <V> ImmutableSet<V> of (final V  ...elems ) {
        final int size = elems.length;
        if (size == 0) {
            return ImmutableSet.<V> empty ();
        }
        if (size == 1) {
            // A single element needs no duplicate check; the varargs array is used as the backing
            // array.
            return new ImmutableSet<> (elems);
        }
        else {
            // For many duplicates this is expensive!
            final Set<V> returned = new LinkedHashSet<> (size);
            for (final V elem : elems) {
                returned.add (elem);
            }
            return new ImmutableSet<> (collectionToArray (returned));
        }
    }

    /**
     * Never written after construction. Immutability depends on nobody writing to it, including
     * arrays shared through collectionToArray and array().
     */
    private final V[] array;

    /**
     * Takes the array without copying. Callers pass distinct elements and do not change the array
     * afterwards.
     */
    protected ImmutableSet (final V[] array) {
        this.array = array;
    }

    /**
     * {@inheritDoc}
     *
     * This performance of this method is O(n), where n is the number of
     * elements in the set.
     */
    @Override
    public boolean contains (final Object elem) {
        for (final V item : array) {
            // Stored items receive the equals call, so a null argument simply compares unequal.
            if (item.equals (elem)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator<V> iterator () {
        return new Iterator<V> () {
            private int index;
            @Override
            public boolean hasNext () {
                return index < array.length;
            }

            @Override
            public V next () {
                // index advances even past the end, so every call after exhaustion keeps throwing.
                final int it = index++;
                if (it < array.length) {
                    return array[it];
                }
                throw new NoSuchElementException ();
            }

            @Override
            public void remove () {
                throw new UnsupportedOperationException ();
            }
        };
    }

    @Override
    public final int size () {
        return array.length;
    }

    /**
     * @param v The object to add.
     * @return return this if the object is already in this set, otherwise
     *         return a new set containing {@code v}.
     */
    public ImmutableSet<V> with (final V v) {
        // An element already present returns this unchanged.
        if (contains (v)) {
            return this;
        }
        // Example: three elements give a new array of length 4, with v at index 3.
        final V[] newArr = Arrays.copyOf (array, array.length + 1);
        newArr[array.length] = v;
        return new ImmutableSet<> (newArr);
    }

    /**
     * @param coll The elements to add.
     *
     * @return a new set with additional elements, or {@code this} if
     *         they are there already.
     */
    public ImmutableSet<V> withAll (
            final Collection<? extends V> coll) {

        // If every element is already present, no new set is built.
        if (containsAll (coll)) {
            return this;
        }
        // This set's order comes first, then new elements in coll's order; duplicates within coll
        // collapse.
        final LinkedHashSet<V> all = new LinkedHashSet<> (
                this.size() + coll.size ());
        all.addAll (this);
        all.addAll (coll);
        return new ImmutableSet<> (collectionToArray (all));
    }

    /**
     * Creates a new set with the elements of this set but not {@code o}.
     *
     * @return the new set without the element.
     */
    public ImmutableSet <V> without (final V o) {
        // A null o matches nothing, so this is returned.
        return withoutFirst (e -> e.equals(o));
    }

    /**
     * Creates a new set with the elements of this set without the first where
     * {@code p} is true; if non exist then {@code this} is returned.
     *
     * @return the new set without the element.
     */
    public ImmutableSet<V> withoutFirst (final Predicate<? super V> p) {
        final V[] newArray = arrayWithoutFirst (p);
        // An identity check: arrayWithoutFirst returns the same array when nothing matched.
        return newArray == array
                ? this
                        : new ImmutableSet<> (newArray);
    }

    /**
     * Creates a new set with the elements of this set without any matching the
     * predicate.
     *
     * @return the new set without the matching elements.
     */
    public ImmutableSet <V> without (final Predicate<? super V> p) {
        final V[] newArray = arrayWithout (p);
        return newArray == array
                ? this
                : new ImmutableSet<> (newArray);
    }

    /**
     * @return copy of array with the {@code i} element removed.
     */
    protected final static <V> V[] arrayWithout (final V[] array, int i) {
        // i must be 0 to length - 1. Example: [a, b, c] with i = 1 gives [a, b], then c is copied
        // from index 2 to 1, giving [a, c].
        final V[] newArray = Arrays.copyOf (array, array.length - 1);
        System.arraycopy (array, i + 1, newArray, i, newArray.length - i);
        return newArray;
    }

    /**
     * Returns the arrays from this set without the first element matching the
     * predicate.
     *
     * @return the array
     */
    protected final V[] arrayWithoutFirst (
            final Predicate<? super V> predicate) {
        for (int i = 0; i < array.length; ++i) {
            if (predicate.test(array[i])) {
                return ImmutableSet.<V> arrayWithout (array, i);
            }
        }
        return array;
    }

    /**
     * Returns the arrays from this set without any element matching the
     * predicate.
     *
     * @return the array
     */
    protected final V[] arrayWithout (
            final Predicate<? super V> predicate) {
        int j = 0;
        // The copy is made only at the first match; if nothing matches, nothing is allocated.
        Object[] newArray = null;
        for (V v : array) {
            if (!predicate.test(v)) {
                if (newArray != null) {
                    // Before the first match, survivors already sit in place in the copy, so only
                    // later ones are shifted down to j.
                    newArray[j] = v;
                }
                ++j;
            }
            else if (newArray == null) {
                // The copy already holds every earlier survivor at its own index, which equals j
                // at this point.
                newArray = Arrays.copyOf (array, array.length);
            }
        }
        // Example: removing b from [a, b, c] leaves [a, c, c] with j = 2, trimmed to [a, c].
        return newArray == null
                ? array
                : (V[]) Arrays.copyOf (newArray, j);
    }

    /**
     * @param collection The elements.
     *
     * @return a set from a collection (either a copy, or the same).
     */
    public static <V> ImmutableSet<V> from (
            final Collection<? extends V> collection) {
        // A Set argument whose static type is Set picks the overload above; this one also handles
        // collections that may hold duplicates.
        final int size = collection.size ();
        if (size == 0) {
            return ImmutableSet.<V> empty ();
        }
        if (size == 1) {
            // One element cannot be a duplicate. An ImmutableSet argument shares its array here;
            // anything else is copied by toArray.
            return new ImmutableSet<> (
                    ImmutableSet.collectionToArray (collection));
        }
        else {
            // Duplicates are dropped, keeping the first occurrence in iteration order.
            return new ImmutableSet<> (
                    ImmutableSet.collectionToArray (new LinkedHashSet<> (collection)));
        }
    }

    /**
     * @return The array used for this value; not a clone, so avoid changes.
     */
    protected final V[] array () {
        // Subclasses get the live array; writing to it changes this set and every set sharing the
        // array.
        return array;
    }

    /**
     * @return the same set, cast to the wider element type.
     */
    protected final static <V> ImmutableSet<V> safeCast (
            final ImmutableSet<? extends V> collection) {
        // The set is immutable, so widening its element type is safe.
        return (ImmutableSet<V>) collection;
    }
}

package com.dortaria.diffusion.collections;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This is an implementation of the {@link InternSet} interface using weak
 * references so that objects which are no longer needed can be garbage
 * collected.
 *
 *
 * @param <E> the type held by the set
 */
public final class WeakInternSet<E> implements InternSet<E> {

	/**
	 * Set that uses weak references to hold its members.
	 */
	private final Map<E, WeakReference<E>> set;

	/**
	 * Default Constructor. Uses an initial capacity of 1024 and a load factor
	 * of 0.75.
	 */
	public WeakInternSet() {
		this(1024, 0.75f);
	}

	/**
	 * Constructor.
	 *
	 * @param initialCapacity sets the initial size for the set
	 * @param loadFactor sets the factor used to determine when the set should
	 *     resize - see {@link WeakHashMap} for details.
	 */
	public WeakInternSet(int initialCapacity, float loadFactor) {
		// Keys are weak, and the value is also only a WeakReference. A strong value would point at
		// its own key and keep the entry alive forever.
		this.set = new WeakHashMap<E, WeakReference<E>>(initialCapacity, loadFactor);
	}

	@Override
	public synchronized E intern(E ref) {
		// Null is never stored and is returned as null.
		if (ref == null) {
			return null;
		}

		final Reference<E> r = set.get(ref);
		if (r != null) {
			final E e = r.get();
			// The referent can be cleared before the stale entry is expunged. In that case
			// execution falls through and ref replaces it.
			if (e != null) {
				return e;
			}
		}

		set.put(ref, new WeakReference<E>(ref));
		return ref;
	}
}

package com.dortaria.diffusion.client.types.serialisation;

import java8.util.Objects;

/**
 * A Wrapper around, and implementing the equality as not being exposed as a
 * wrapper but enforcing the wrapped type.
 * <p>
 * Implementation of this class can merely extend {@code AbstractWrapper<T>} and
 * invoke the parent's constructor.
 *
 * @param <T> The type of the wrapped object.
 * @see #AbstractWrapper(Object)
 */
public abstract class AbstractWrapper<T> {
    /**
     * Never null once constructed; equals, hashCode and toString call it without checks.
     */
    private final T wrapped;

    /**
     * Construct a new object for the class instantiation.
     *
     * @param wrapped The object being wrapped.
     */
    protected AbstractWrapper(final T wrapped) {
        // Null is rejected here, so the other methods need no null checks.
        this.wrapped = Objects.requireNonNull(wrapped);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final AbstractWrapper<?> other = (AbstractWrapper<?>) obj;
            return wrapped.equals(other.wrapped);
        }
    }

    /**
     * Returns the object being wrapped.
     *
     * @return An object of type T.
     */
    protected final T getWrapped() {
        return wrapped;
    }

    @Override
    public final int hashCode() {
        return wrapped.hashCode();
    }

    @Override
    public final String toString() {
        // For example, a subclass named Foo wrapping "x" prints Foo[x].
        return getClass().getSimpleName() + "[" + wrapped.toString() + "]";
    }

}

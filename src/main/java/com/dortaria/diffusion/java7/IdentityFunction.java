package com.dortaria.diffusion.java7;

import java8.util.function.Function;

/**
 * Implements an identity function as a {@link Function}.
 */
public final class IdentityFunction implements Function {
    /** Singleton instance. */
    public static final IdentityFunction INSTANCE = new IdentityFunction();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private IdentityFunction() { }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public final Object apply(Object t) {
        // Returns the same reference with no copy. The raw type lets one instance serve any type.
        return t;
    }
}

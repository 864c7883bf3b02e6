package com.dortaria.diffusion.java7;

import java8.util.function.Function;

/**
 * Helper class for {@link Function}s.
 */
public final class Functions {
    private Functions() {
        // Not instantiable
    }

    /**
     * Get an identity function.
     *
     * @param <T>
     * @return an identity function of the type
     */
    public static <T> Function<T, T> identity() {
        // One shared instance serves every T. The unchecked conversion holds because apply returns
        // its argument.
        return IdentityFunction.INSTANCE;
    }
}

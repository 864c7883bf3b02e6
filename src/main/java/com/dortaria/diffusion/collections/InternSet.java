package com.dortaria.diffusion.collections;

/**
 * Keeps one instance of each equal value.
 */
public interface InternSet<E> {

    /**
     * @return the instance held that equals the value, holding the value if there is none
     */
    E intern(E value);
}

package com.dortaria.diffusion.cache;

/**
 * A cache of values by key.
 */
public interface Cache<K, V> {

    /**
     * @return the cached value, or null
     */
    V get(K key);

    void put(K key, V value);
}

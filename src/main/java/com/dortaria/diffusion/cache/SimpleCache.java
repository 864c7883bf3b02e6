package com.dortaria.diffusion.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A simple cache implementation that keeps strong references to the values put
 * in it.
 *
 */
public class SimpleCache<K, V> implements Cache<K, V> {

    /**
     * Entries are never removed. ConcurrentHashMap rejects null keys and values with
     * NullPointerException.
     */
    private final Map<K, V> cached = new ConcurrentHashMap<K, V>();

    @Override
    public V get(K key) {
        return cached.get(key);
    }

    @Override
    public void put(K key, V value) {
        cached.put(key, value);
    }

}

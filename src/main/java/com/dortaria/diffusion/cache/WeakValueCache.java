package com.dortaria.diffusion.cache;

import com.dortaria.diffusion.util.concurrent.scheduled.Periodic;
import com.dortaria.diffusion.utils.tuple.Pair;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cache that allows weak references to be held as values. {@code null} keys
 * or values are not allowed.
 * <P>
 * Once the value is collected, and any callers of {@link #get(Object) get} have
 * finished, any {@link #get(Object) get} calls will return {@code null}.
 * <p>
 * <strong>Note:</strong> {@link #get(Object) get} will only return {@code null}
 * if the reference value is collected and {@code #get} is called. This means it
 * is possible for {@link #size()} to return a non zero value while
 * {@link #get(Object) get} returns {@code null} as the value has been collected
 * but is pending removal from the cache.
 *
 */
public final class WeakValueCache<K, V> implements Cache<K, V>, Periodic {

    /**
     * Initial capacity 1000, load factor 0.75, concurrency level 4.
     */
    private final ConcurrentMap<K, KeyReference<K, V>> cache =
        new ConcurrentHashMap<K, KeyReference<K, V>>(
            1000,
            0.75f,
            4);

    /**
     * Once a value is collected, its KeyReference is enqueued here; clean drains the queue.
     */
    private final ReferenceQueue<V> deadQueue = new ReferenceQueue<V>();

    private final long cleanPeriodMillis;

    private final AtomicInteger putCount = new AtomicInteger();

    /**
     * Size above which a periodic put triggers clean. It doubles whenever cleaning frees too
     * little.
     */
    private volatile long flushOnPutThreshold = 1024;

    /**
     * Constructor.
     */
    public WeakValueCache(long cleanPeriodMillis) {
        this.cleanPeriodMillis = cleanPeriodMillis;
    }

    @SuppressWarnings("unchecked")
    private void clean() {
        Reference<? extends V> dead;
        while ((dead = deadQueue.poll()) != null) {
            KeyReference<K, V> k = (KeyReference<K, V>) dead;
            cache.remove(k.key, k);
        }
    }

    @Override
    public V get(K key) {
        WeakReference<V> wrv = cache.get(key);
        // Null both for a missing key and for a value that is collected but not yet cleaned out.
        return wrv != null ? wrv.get() : null;
    }

    @Override
    public Pair<Long, Runnable> getPeriodicTask() {
        // The pair gives the period and a task that calls clean, so collected entries are removed
        // even when no puts arrive.
        return Pair.of(cleanPeriodMillis, new Runnable() {

            @Override
            public void run() {
                clean();
            }
        });
    }

    @Override
    public void put(K key, V value) {
        // Only the value is checked here. A null key fails with NullPointerException at cache.put.
        Objects.requireNonNull(value, "Null values may not be cached");

        // The mask makes this check run on every 1024th put. E.g. size 2000 > 1024 triggers clean;
        // if 1500 entries remain, which is more than 2000 >> 1 = 1000, the threshold rises to
        // 2048.
        if ((putCount.incrementAndGet() & 1023) == 0) {
            int size = size();
            if (size > flushOnPutThreshold) {
                clean();
                if (size() > size >> 1) {
                    flushOnPutThreshold <<= 1;
                }
            }
        }

        cache.put(key, new KeyReference<K, V>(key, value, deadQueue));
    }

    int size() {
        return cache.size();
    }

    /**
     * Keeps the key so clean can find the entry after the referent is cleared.
     */
    private static class KeyReference<K, V> extends WeakReference<V> {

        private final K key;

        KeyReference(K key, V value, ReferenceQueue<V> deadQueue) {
            super(value, deadQueue);
            this.key = key;
        }

    }
}

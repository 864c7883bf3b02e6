/*
 * Keeps values of any type in memory under string keys, dropping least recently used entries past
 * the entry limit, which defaults to 4,194,304.
 */
package com.tordetor.data.storage.cache

import androidx.collection.LruCache

class MemoryCache(size: Int = DEFAULT_MEMORY_CACHE_MAX_SIZE) {
    private val lruCache by lazy { LruCache<String, Any>(size) }

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String): T? {
        // The cast is unchecked due to erasure, so a wrong T fails where the caller uses the
        // value.
        return lruCache[key] as T?
    }

    fun put(key: String, value: Any) {
        lruCache.put(key, value)
    }

    private companion object {
        // Maximum number of cached entries
        const val DEFAULT_MEMORY_CACHE_MAX_SIZE: Int = 4_096 * 1_024
    }
}

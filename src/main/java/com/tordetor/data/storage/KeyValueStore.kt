package com.tordetor.data.storage

/**
 * Key-value storage of string values.
 */
internal interface KeyValueStore {
    /**
     * The value is nullable, so callers may store null as well as text.
     */
    fun put(key: String, value: String?)
    fun get(key: String): String?
    fun remove(key: String)
}

package com.tordetor.data.storage

/**
 * Key-value storage of string values.
 */
interface KeyValueStore {
    fun put(key: String, value: String)
    fun get(key: String): String?
    fun remove(key: String)
}

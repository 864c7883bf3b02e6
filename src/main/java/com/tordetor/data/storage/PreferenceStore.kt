/*
 * Declares key-based typed reads and writes for booleans, ints, longs and strings, plus a
 * key-presence check; getLong and getInt take no default value.
 */
package com.tordetor.data.storage

interface PreferenceStore {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun contains(key: String): Boolean
    fun getLong(key: String): Long
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun getInt(key: String): Int
    fun getStringOrDefault(key: String, defaultValue: String): String
    fun getString(key: String): String?
    fun putString(key: String, value: String?)
}

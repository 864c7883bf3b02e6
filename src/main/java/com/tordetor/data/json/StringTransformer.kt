package com.tordetor.data.json

/**
 * Implementations take a non-null string and return null when it can't be transformed.
 */
interface StringTransformer {
    fun transform(value: String): String?
}

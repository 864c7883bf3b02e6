package com.tordetor.data.json

/**
 * Implementations take and return non-null strings, so null never passes through.
 */
interface StringTransformer {
    fun transform(value: String): String
}

/*
 * Declares conversion between objects and JSON text, by class or by Gson TypeToken for generic
 * types.
 */
package com.tordetor.data.json

import com.google.gson.reflect.TypeToken

interface JsonSerializer {
    fun <T> toJson(value: T): String
    fun <T> fromJson(json: String, classOfT: Class<T>): T
    fun <T> fromJsonType(json: String, typeToken: TypeToken<T>): T
}

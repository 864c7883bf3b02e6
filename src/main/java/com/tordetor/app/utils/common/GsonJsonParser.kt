/*
 * Implements JsonSerializer by delegating every call to one Gson instance with default settings.
 * fromJsonType passes the token's reflected Type, so generic type arguments are kept.
 */
package com.tordetor.app.utils.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordetor.data.json.JsonSerializer

class GsonJsonParser : JsonSerializer {

    private val gson = Gson()

    override fun <T> fromJson(json: String, clazz: Class<T>): T =
        gson.fromJson(json, clazz)

    override fun <T> fromJsonType(json: String, type: TypeToken<T>): T =
        gson.fromJson(json, type.type)

    override fun <T> toJson(entity: T): String =
        gson.toJson(entity)
}

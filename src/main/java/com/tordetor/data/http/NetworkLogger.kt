/*
 * Receives HTTP log lines and prints them through OkHttp's platform logger, pretty-printing any
 * line that looks like a JSON object or array. A line that looks like JSON but fails to parse is
 * logged unchanged at WARN, together with the parse error.
 */
package com.tordetor.data.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor

class NetworkLogger : HttpLoggingInterceptor.Logger {

    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val jsonParser: JsonParser = JsonParser()

    override fun log(message: String) {
        // Trimming drops spaces and control characters, so a body like [1,2] followed by a newline
        // still counts as JSON; the untrimmed message is what gets parsed.
        val trimmed = message.trim { it <= ' ' }
        if (trimmed.startsWith("{") && trimmed.endsWith("}") || trimmed.startsWith("[") && trimmed.endsWith("]")) {
            try {
                val prettyJson = gson.toJson(jsonParser.parse(message))
                Platform.get().log(Platform.INFO, prettyJson, null)
            } catch (e: Exception) {
                Platform.get().log(Platform.WARN, message, e)
            }

        } else {
            Platform.get().log(Platform.INFO, message, null)
        }
    }
}

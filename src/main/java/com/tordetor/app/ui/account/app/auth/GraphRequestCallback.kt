/*
 * Adapts a Kotlin lambda to the Facebook SDK's GraphJSONObjectCallback, passing the possibly null
 * JSON object and response through unchanged.
 */
package com.tordetor.app.ui.account.app.auth

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

internal class GraphRequestCallback(private val callback: (jsonObject: JSONObject?, response: GraphResponse?) -> Unit) :
    GraphRequest.GraphJSONObjectCallback {
    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        callback(jsonObject, response)
    }
}

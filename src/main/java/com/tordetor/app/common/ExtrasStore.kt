/*
 * Collects non-null values under ExtraKey names and exposes them through a read-only view of the
 * same live map. A repeated key overwrites the earlier value.
 */
package com.tordetor.app.common

class ExtrasStore {
    enum class ExtraKey {
        TEAM_NAME,
        CARD_NAME,
        CARD_ID
    }

    private val mutableExtras = HashMap<String, Any>()
    val extras: Map<String, Any>
        get() = mutableExtras

    fun putExtra(key: ExtraKey, value: Any?) {
        if (value == null) return

        mutableExtras[key.name] = value
    }
}

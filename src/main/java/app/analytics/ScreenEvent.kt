/*
 * Turns an opened screen into a flat string map for analytics.
 */
package app.analytics

class ScreenEvent(
        val screenName: String,
        val params: Map<String, String>? = null,
        private val extras: Map<String, String>? = null
) {
    /**
     * Later puts overwrite earlier ones, so params can replace the fixed event and screenName
     * keys, and extras replace params that share a key.
     */
    fun toMap(): Map<String, String> = HashMap<String, String>().apply {
        put("event", "openScreen")
        put("screenName", screenName)
        params?.keys?.forEach { key -> params[key]?.let { put(key, it) } }
        extras?.keys?.forEach { key -> extras[key]?.let { put(key, it) } }
    }
}

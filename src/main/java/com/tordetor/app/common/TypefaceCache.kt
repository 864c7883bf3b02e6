/*
 * Caches typefaces loaded from assets, keyed by asset name. Each name is read from the assets
 * once, unless it is evicted or its load fails.
 */
package com.tordetor.app.common

import android.content.Context
import android.graphics.Typeface
import android.util.LruCache

object TypefaceCache {
    private var cacheSize = 2 * 1024 * 1024
    /**
     * Because sizeOf is not overridden, LruCache counts each entry as one unit, so this size
     * limits the number of entries.
     */
    private val typefaceCache = LruCache<String, Typeface>(cacheSize)

    fun loadTypeface(name: String, context: Context): Typeface? {
        return typefaceCache.get(name)
                ?: try {
                    Typeface.createFromAsset(context.assets, name)
                }
                catch (e: Exception) {
                    // A failed load returns null and is not cached, so the next call tries the
                    // asset again.
                    null
                }?.also { typeface ->
                    typefaceCache.put(name, typeface)
                }
    }
}

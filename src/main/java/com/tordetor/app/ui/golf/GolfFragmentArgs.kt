/*
 * Reads the golf screen's optional cardId and marketId from a navigation Bundle. Each missing key
 * becomes -1, which GolfFragment treats as no card or market requested.
 */
package com.tordetor.app.ui.golf

import android.os.Bundle
import androidx.navigation.NavArgs

public data class GolfFragmentArgs(
    public val cardId: Long = -1L,
    public val marketId: Long = -1L,
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): GolfFragmentArgs {
            bundle.classLoader = GolfFragmentArgs::class.java.classLoader
            val __cardId : Long
            if (bundle.containsKey("cardId")) {
                // A present key is read as a primitive long, so it cannot be null.
                __cardId = bundle.getLong("cardId")
            } else {
                __cardId = -1L
            }
            val __marketId : Long
            if (bundle.containsKey("marketId")) {
                __marketId = bundle.getLong("marketId")
            } else {
                __marketId = -1L
            }
            return GolfFragmentArgs(__cardId, __marketId)
        }
    }
}

/*
 * Holds the optional sub-event id for the boxing list screen, read from its arguments bundle, with
 * -1 when the key "subeventId" is absent.
 */
package com.tordetor.app.ui.boxing

import android.os.Bundle
import androidx.navigation.NavArgs

data class BoxingFragmentArgs(
    val subeventId: Long = -1
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) : BoxingFragmentArgs {
            bundle.classLoader = BoxingFragmentArgs::class.java.classLoader
            val __subeventId : Long
            if (bundle.containsKey("subeventId")) {
                __subeventId = bundle.getLong("subeventId")
            } else {
                // -1 is the no-sub-event value checked by BoxingFragment.
                __subeventId = -1L
            }
            return BoxingFragmentArgs(
                __subeventId
            )
        }
    }
}

package com.tordetor.app.common.view

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Hands each window-insets dispatch to the block, with the padding the view had at the start. */
object InsetsUtils {

    fun applyInsets(view: View, block: (View, WindowInsetsCompat, Rect) -> Unit) {
        val initialPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            block(v, insets, initialPadding)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}

/*
 * Declares tinted vector-to-bitmap rendering with an optional target size, plus string lookup by
 * id.
 */
package com.tordetor.app.utils.common

import android.graphics.Bitmap

interface BitmapProvider {
    fun getBitmapFromVectorDrawable(resId: Int, colorResId: Int, width: Int? = null, height: Int? = null): Bitmap?
    fun getString(resId: Int): String
}

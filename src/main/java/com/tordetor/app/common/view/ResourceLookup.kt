package com.tordetor.app.common.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.tordetor.app.common.BookmakerColors

/**
 * Looks up the art and colours the views show by code. No bookmaker logo art ships with the app,
 * so a bookmaker's logo is a plain tile in the bookmaker's own primary colour.
 */
object ResourceLookup {

    fun getBookmakerLogo(context: Context, bookmakerCode: String?): Drawable =
        ColorDrawable(ContextCompat.getColor(context, BookmakerColors.getPrimaryColor(bookmakerCode ?: "")))

    fun getLogo(context: Context, bookmakerCode: String): Drawable? = getBookmakerLogo(context, bookmakerCode)

    fun resolveColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}

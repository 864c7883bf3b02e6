/*
 * Shortcuts for resources and arrays: colour and drawable lookups through the androidx compat
 * helpers, and checks of an index against an array's bounds.
 */
package com.tordetor.app.common.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int, theme: Resources.Theme? = null): Drawable? =
    ResourcesCompat.getDrawable(resources, drawableRes, theme)

/**
 * An index of -1, or one equal to the size, gives false rather than an exception.
 */
fun IntArray.isIndexValid(index: Int): Boolean = index in indices

fun <T> Array<T>.isIndexValid(index: Int): Boolean = index in indices

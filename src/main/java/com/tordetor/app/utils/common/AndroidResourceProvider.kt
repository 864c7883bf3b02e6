/*
 * Looks up Android resources through a held Context and renders tinted vector drawables into
 * bitmaps. The lookups cover strings, plural strings, integers, booleans, dimensions, drawables,
 * colors and mipmap ids by name. The bitmap path fetches the drawable, tints it with getColor,
 * sizes a bitmap, then draws into it. Most members are open, so a subclass can replace any single
 * lookup.
 */
package com.tordetor.app.utils.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

open class AndroidResourceProvider(val context: Context) : BitmapProvider {

    override fun getBitmapFromVectorDrawable(resId: Int, colorResId: Int, width: Int?, height: Int?): Bitmap? {
        // A resource id that yields no drawable returns null, and no bitmap is made.
        val destination = ContextCompat.getDrawable(context, resId) ?: return null
        // Before Lollipop the drawable is wrapped and mutated, so DrawableCompat tinting takes
        // effect without changing state shared with other drawables from the same resource.
        val drawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.wrap(destination).mutate()
        } else {
            destination
        }

        DrawableCompat.setTint(drawable, getColor(colorResId))

        // The bitmap starts at the drawable's intrinsic size, and a given width or height replaces
        // only that dimension: intrinsic 24x24 with width 48 gives 48x24. Scaling happens before
        // drawing, so the vector is rendered at the final size instead of being stretched.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        ).let { bitmap ->
            if (width != null || height != null) {
                val newBitmapWidth = width ?: bitmap.width
                val newBitmapHeight = height ?: bitmap.height
                Bitmap.createScaledBitmap(bitmap, newBitmapWidth, newBitmapHeight, false)
            } else {
                bitmap
            }
        }
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    open fun getInteger(resId: Int): Int = context.resources.getInteger(resId)

    override fun getString(resId: Int): String = context.getString(resId)

    open fun getQuantityString(resId: Int, count: Int) = getQuantityStringWithArgs(resId, count, null)

    /**
     * A non-null args is the single format argument, so count 3 with args 3 on "%d items" gives "3
     * items". A null args returns the plural text unformatted.
     */
    open fun getQuantityStringWithArgs(resId: Int, count: Int, args: Int?): String = if (null == args) {
        context.resources.getQuantityString(resId, count)
    } else {
        context.resources.getQuantityString(resId, count, args)
    }

    open val resources: Resources
        get() = context.resources

    /**
     * Null or blank names return 0 without a lookup, and getIdentifier also gives 0 when no mipmap
     * of that name exists.
     */
    open fun getMipmapResId(name: String?): Int {
        if (name.isNullOrBlank()) {
            return 0
        }
        return context.resources.getIdentifier(
            name,
            "mipmap",
            context.packageName
        )
    }

    open fun getBoolean(resId: Int): Boolean =  resources.getBoolean(resId)

    open fun getDimensionPixelSize(resId: Int): Int =
        context.resources.getDimension(resId).toInt()

    /**
     * Pixels are divided by density and then truncated: 42 px at density 2.625 gives 16.
     */
    open fun getDimensionDp(resId: Int): Int =
        (context.resources.getDimension(resId) / context.resources.displayMetrics.density).toInt()

    open fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    open fun getColor(resId: Int): Int = try {
        ResourcesCompat.getColor(context.resources, resId, null)
    } catch (e: Resources.NotFoundException) {
        0
    }

    companion object {
        /**
         * Uses system display metrics rather than the held context, and truncates: 10 dp at
         * density 2.75 is 27.5, which gives 27.
         */
        fun dpToPx(dp: Int): Int =
            (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

}

package com.tordetor.app.ui.views.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The build's resource pipeline: the view reads its attributes through the generated R.styleable. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CircularProgressViewTest {

    @Test
    fun drawsTheProgressArcFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cpv_backgroundColor, "#0000ff")
            .addAttribute(R.attr.cpv_progressColor, "#ff0000")
            .addAttribute(R.attr.cpv_progress, "25")
            .addAttribute(R.attr.cpv_strokeWidth, "10px")
            .build()
        val view = CircularProgressView(RuntimeEnvironment.getApplication(), attrs)
        view.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))

        // 25 of 100 is a quarter turn clockwise from 12 o'clock: the top of the ring is the
        // progress colour, its left side the background colour.
        assertEquals(Color.RED, bitmap.getPixel(50, 5))
        assertEquals(Color.BLUE, bitmap.getPixel(5, 50))
        assertEquals(Color.BLUE, bitmap.getPixel(50, 94))
    }
}

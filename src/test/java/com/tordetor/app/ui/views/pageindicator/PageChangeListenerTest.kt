package com.tordetor.app.ui.views.pageindicator

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The dots follow the pager's selected page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageChangeListenerTest {

    @Test
    fun aJumpOfSeveralPagesSelectsThatPagesDot() {
        val context = RuntimeEnvironment.getApplication()
        val indicator = PageIndicator(context)
        indicator.count = 5
        PageChangeListener(indicator).onPageSelected(3)
        indicator.layout(0, 0, 94, 6)
        val bitmap = Bitmap.createBitmap(94, 6, Bitmap.Config.ARGB_8888)
        indicator.draw(Canvas(bitmap))

        // 6px dots 3px apart after an 18px start: dot 1 is centred at x 30, dot 3 at x 48.
        assertEquals(context.getColor(R.color.pi_selected_color), bitmap.getPixel(48, 3))
        assertEquals(context.getColor(R.color.pi_default_color), bitmap.getPixel(30, 3))
    }
}

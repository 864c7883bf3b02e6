/*
 * Starts a local HTTP server that serves an 8 by 8 all-red PNG, asks ImageLoaderImpl to load its
 * URL into an 8 by 8 ImageView, and checks a pixel of the drawable that arrives. The loader is
 * given AppExecutors, so the test keeps running the main looper until a drawable appears or ten
 * seconds pass. The server is stopped in a finally block whether or not loading succeeds.
 */
package app.image.loader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import com.tordetor.app.utils.common.AppExecutors
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** An image URL that a server on this machine serves shows in an ImageView. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderImplTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val imageView = ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(8, 8) }
    private val loader = ImageLoaderImpl(activity, AppExecutors())

    /**
     * Polls rather than blocks: each pass runs the main looper's queued tasks, so results posted
     * back to it are applied, then sleeps 20 ms. On timeout it returns without error, and the cast
     * in the final assertion then fails on the null drawable.
     */
    private fun idleUntilShown() {
        val deadline = System.currentTimeMillis() + 10_000
        while (imageView.drawable == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anImageUrlShowsInTheImageView() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port, read back through server.address.port to build
        // the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/logo.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            loader.loadUrl("http://127.0.0.1:${server.address.port}/logo.png", imageView)
            idleUntilShown()
        } finally {
            server.stop(0)
        }

        // Pixel (4, 4) lies inside the 8 by 8 image, so it is red only if the served PNG bytes
        // were decoded into the view.
        assertEquals(Color.RED, (imageView.drawable as BitmapDrawable).bitmap.getPixel(4, 4))
    }
}

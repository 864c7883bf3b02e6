/*
 * Implements ImageLoader on Glide, building each request from the stored Context and sending it
 * straight to an ImageView or Target. Every method except loadCircled catches any exception thrown
 * while starting the request and logs it with the URL or resource id rather than passing it on.
 * Only loadIntoTarget checks the calling thread before starting Glide.
 */
package app.image.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.log.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.tordetor.app.utils.common.AppExecutors

class ImageLoaderImpl(
    private val context: Context,
    private val appExecutors: AppExecutors
) : ImageLoader {

    /**
     * A null or blank url returns before Glide is called, so the ImageView keeps whatever it
     * showed before.
     */
    override fun loadUrl(url: String?, imageView: ImageView) {
        if (url.isNullOrBlank()) return
        try {
            Glide.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(imageView)
        } catch (e: Exception) {
            Log.errorThrowableWithArgs(e, "Could not load resource from URL: $url")
        }
    }

    override fun <T> loadCircled(model: T, imageView: ImageView, borderThickness: Float, strokeColor: Int) {
        Glide.with(context).asBitmap().load(model)
            .apply(RequestOptions.circleCropTransform())
            .into(object : BitmapImageViewTarget(imageView) {

                // Receives the circle-cropped bitmap; a null resource sets a null drawable and
                // clears the view, otherwise the bitmap, bordered or not, is wrapped as a circular
                // RoundedBitmapDrawable.
                override fun setResource(resource: Bitmap?) {
                    imageView.setImageDrawable(
                        resource?.let {
                            // Only draw a border when a thickness is given
                            RoundedBitmapDrawableFactory.create(
                                context.resources,
                                if (borderThickness > 0) it.createBitmapWithBorder(borderThickness, strokeColor) else it
                            ).apply { isCircular = true }
                        }
                    )
                }

            })
    }

    override fun load(resourceId: Int, imageView: ImageView, options: RequestOptions) {
        try {
            Glide.with(context).load(resourceId).apply(options).into(imageView)
        } catch (e: Exception) {
            Log.errorThrowableWithArgs(e, "Could not load locally stored image: $resourceId")
        }
    }

    /**
     * transformation is the corner radius in pixels handed to RoundedCorners; a blank url returns
     * early.
     */
    override fun loadWithTransform(url: String, imageView: ImageView, transformation: Int) {
        if(url.isBlank()) return
        try {
            Glide.with(context).load(url)
                    .apply(RequestOptions.fitCenterTransform())
                    .transform(RoundedCorners(transformation))
                    .into(imageView)
        } catch (e: Exception) {
            Log.errorThrowableWithArgs(e, "Could not load resource from URL: $url")
        }
    }

    override fun loadIntoTarget(url: String?, target: Target<Drawable>) {
        val completable = { loadUrlIntoTarget(url, target) }

        // Glide requires into() to be called on the main thread, so callers on any other thread
        // are routed through appExecutors.mainExecutor.
        when (Looper.myLooper() == Looper.getMainLooper()) {
            true -> completable()
            false -> appExecutors.mainExecutor.execute { completable() }
        }
    }

    private fun loadUrlIntoTarget(url: String?,
                                  t: Target<Drawable>
    ) {
        try {
            // Unlike loadUrl, a null or blank url is not skipped but sent to Glide as a null
            // model, so the target still receives a request.
            Glide.with(context)
                    .load(url.takeUnless { it.isNullOrBlank() })
                    .apply(RequestOptions.fitCenterTransform())
                    .into(t)
        } catch (e: Exception) {
            Log.errorThrowableWithArgs(e, "Could not load resource from URL: $url")
        }
    }

    /**
     * Returns a new bitmap grown by 2 × borderSize on each axis, with the source clipped to a
     * circle of radius min(width, height) / 2 and ringed by a stroke of that width; for example
     * 100×80 with borderSize 4 gives 108×88, radius 40 and centre (54, 44).
     */
    fun Bitmap.createBitmapWithBorder(borderSize: Float, color: Int): Bitmap {
        val borderOffset = (2 * borderSize).toInt()
        val radiusX = width / 2
        val radiusY = height / 2
        val radius = Math.min(radiusX, radiusY).toFloat()


        val newBitmap = Bitmap.createBitmap(width + borderOffset,
                height + borderOffset, Bitmap.Config.ARGB_8888)

        val centerX = radiusX + borderSize
        val centerY = radiusY + borderSize

        val paint = Paint()
        val canvas = Canvas(newBitmap)

        // Clearing to transparent keeps everything outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL

        canvas.drawCircle(centerX, centerY, radius, paint)
        // SRC_IN keeps the source pixels only where the filled circle was drawn, which clips the
        // image to the circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, borderSize, borderSize, paint)
        paint.xfermode = null
        // The stroke is centred on the circle's edge, so half its width covers the image and half
        // lies in the added margin.
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.strokeWidth = borderSize
        canvas.drawCircle(centerX, centerY, radius, paint)

        return newBitmap
    }

}

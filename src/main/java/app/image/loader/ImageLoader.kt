/*
 * Declares the image-loading calls the app uses: a URL, resource id or any model into an
 * ImageView, circle-cropped with an optional border, rounded-cornered, or a URL into a Glide
 * Target.
 */
package app.image.loader

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import android.graphics.drawable.Drawable

interface ImageLoader {
    fun loadUrl(url: String?, imageView: ImageView)
    fun <T> loadCircled(model: T, imageView: ImageView, borderThickness: Float = 0f, strokeColor: Int = -1)
    fun load(resourceId: Int, imageView: ImageView, options: RequestOptions = RequestOptions.fitCenterTransform())
    fun loadWithTransform(url: String, imageView: ImageView, transformation: Int)
    fun loadIntoTarget(url: String?, target: Target<Drawable>)
}

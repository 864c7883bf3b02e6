package com.tordetor.app.utils.common

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target

/**
 * Drawable target that reports a pre-defined size to Glide.
 */
abstract class SizedDrawableTarget(private val width: Int?, private val height: Int?) :
        Target<Drawable> {

    /**
     * A null width or height is reported as 0.
     */
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(width ?: 0, height ?: 0)
    }

    private var currentRequest: Request? = null

    // Request storage and no-op lifecycle callbacks
    override fun setRequest(request: Request?) {
        currentRequest = request
    }
    /**
     * Returns the request last set on this target, or null.
     */
    override fun getRequest(): Request? {
        return currentRequest
    }
    override fun removeCallback(cb: SizeReadyCallback) {}
    override fun onStart() {}
    override fun onDestroy() {}
    override fun onStop() {}

    // Unused drawable callbacks
    override fun onLoadStarted(drawable: Drawable?) {}
    override fun onLoadFailed(drawable: Drawable?) {}
    override fun onLoadCleared(drawable: Drawable?) {}
}

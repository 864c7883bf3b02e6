package com.tordetor.app.utils.common

import android.graphics.drawable.Drawable

/**
 * Drawable target that reports a pre-defined size to Glide.
 */
abstract class SizedDrawableTarget(private val width: Int?, private val height: Int?) :
        com.bumptech.glide.s.j.h_2<Drawable> {

    /**
     * A null width or height is reported as 0.
     */
    override fun j(cb: com.bumptech.glide.s.j.g_2) {
        cb.f(width ?: 0, height ?: 0)
    }

    // No-op request and lifecycle callbacks
    override fun d(request: com.bumptech.glide.s.c?) {}
    /**
     * No request is kept, so this always returns null.
     */
    override fun h(): com.bumptech.glide.s.c? {
        return null
    }
    override fun b(cb: com.bumptech.glide.s.j.g_2) {}
    override fun a() {}
    override fun e() {}
    override fun onStop() {}

    // Unused drawable callbacks
    override fun f(drawable: Drawable?) {}
    override fun i(drawable: Drawable?) {}
    override fun g(drawable: Drawable?) {}
}

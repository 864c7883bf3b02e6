/*
 * Animates a view's height by feeding integer ObjectAnimator values into layoutParams.height on
 * every frame. The collapse and shrink methods post their work to the view, so the starting height
 * is read only when that posted runnable runs. The two expand methods call show() first and then
 * measure the view synchronously to find the target height. No state is shared between calls, and
 * each call starts its own animator.
 */
package com.tordetor.app.ui.views

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show

object ViewHeightAnimator {

    fun collapseThen(view: View, onFinished: (() -> Unit)?) {
        // If the view has not been laid out yet, view.height is 0, so the animator runs from 0 to
        // 0 and the first update already calls gone() and onFinished.
        view.post {
            // The flag makes onFinished run at most once, even if several updates arrive with a
            // value of zero or below.
            var finished = false
            ObjectAnimator.ofInt(view.height, 0).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    if (value > 0) {
                        view.layoutParams = view.layoutParams.apply { height = value }
                    } else {
                        view.gone()
                        if (!finished) {
                            finished = true
                            onFinished?.invoke()
                        }
                    }
                }
                start()
            }
        }
    }

    /**
     * Example: with height 300 and amount 120, the view animates down to 180 and stays visible.
     * With amount 300 or more, it reaches zero or below and is gone, with no callback.
     */
    fun shrinkBy(view: View, amount: Int) {
        view.post {
            val startHeight = view.height
            ObjectAnimator.ofInt(startHeight, startHeight-amount).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    if (value > 0) {
                        view.layoutParams = view.layoutParams.apply { height = value }
                    } else {
                        view.gone()
                    }
                }
                start()
            }
        }
    }

    fun expandFromCollapsed(view: View, offset: Int) {
        view.show()
        // A height of 1 means the first frame after show() is one pixel tall rather than at full
        // size.
        view.layoutParams = view.layoutParams.apply { height = 1 }
        // Measurement assumes the view spans the full display width, and the height is left
        // unconstrained.
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            Resources.getSystem().displayMetrics.widthPixels,
            View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        view.measure(widthMeasureSpec, heightMeasureSpec)
        // Example: measured 400 and offset 40 give a target of 360, so the animation runs 1 to
        // 360.
        val measuredHeight = view.measuredHeight - offset
        ObjectAnimator.ofInt(1, measuredHeight).apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                // The last frame, or any value at or above the target, is pinned to exactly the
                // target height.
                if (measuredHeight > value) {
                    view.layoutParams = view.layoutParams.apply { height = value }
                } else {
                    view.layoutParams = view.layoutParams.apply { height = measuredHeight }
                }
            }
            start()
        }
    }

    fun expandWithOffset(view: View, offset: Int) {
        view.show()
        // The same params object is reassigned and later mutated directly, so the height set from
        // the measurement takes effect before the first animation frame.
        val layoutParams = view.layoutParams
        view.layoutParams = layoutParams
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            Resources.getSystem().displayMetrics.widthPixels,
            View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        view.measure(widthMeasureSpec, heightMeasureSpec)
        layoutParams.height = view.measuredHeight - offset
        val measuredHeight = view.measuredHeight
        // Example: measured 400 and offset 40 hold the height at 360 until the first update. The
        // animation then runs 1 to 400, so offset does not change the target here.
        ObjectAnimator.ofInt(1, measuredHeight).apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                if (measuredHeight > value) {
                    view.layoutParams = view.layoutParams.apply { height = value }
                } else {
                    view.layoutParams = view.layoutParams.apply { height = measuredHeight }
                }
            }
            start()
        }
    }
}

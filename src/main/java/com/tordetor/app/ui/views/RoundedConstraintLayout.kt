/*
 * Clips both its own drawing and its children to a rounded rectangle whose radius comes from the
 * roundedCornerRadius attribute, defaulting to 20 pixels. The clip path is rebuilt from the view
 * bounds on each size change, and both draw passes apply it between a canvas save and restore.
 */
package com.tordetor.app.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R

class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private var cornerRadius = 20f
    private lateinit var rectF: RectF

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundedConstraintLayout).run {
            cornerRadius =
                getDimension(R.styleable.RoundedConstraintLayout_roundedCornerRadius, 20f)
            recycle()
        }
    }

    private fun updateClipPath() {
        clipPath.reset()
        clipPath.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }

    /**
     * draw covers the background and dispatchDraw the children; restoring to the saved count keeps
     * the clip from leaking into later drawing on the same canvas.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val restoreCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(restoreCount)
    }

    override fun draw(canvas: Canvas) {
        val restoreCount = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(restoreCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For a 300 by 120 view this is the rectangle 0,0,300,120, rounded by cornerRadius at
        // every corner.
        rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())

        updateClipPath()
    }
}

package com.tordetor.app.ui.views.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * [PeekingLinearLayoutManager] allows slightly displaying the next view so to encourage pro-active scrolling
 * @constructor [PeekingLinearLayoutManager] initializes the layout manager for slightly larger views > less than the full width of the recycler view.
 */

class PeekingLinearLayoutManager : LinearLayoutManager {

    /**
     * Counts generated layout params, not adapter positions; once it reaches itemCount - 1, later
     * params keep their own size.
     */
    private var layoutCount = 0
    /**
     * The XML constructor leaves this default.
     */
    private var peekFraction = 0.9f

    constructor(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean,
        peekFraction: Float
    ) : super(context, orientation, reverseLayout) {
        this.peekFraction = peekFraction
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    private fun getHorizontalSpace(): Int {
        return width - paddingStart - paddingEnd
    }

    private fun getVerticalSpace(): Int {
        return height - paddingTop - paddingBottom
    }

    private fun applyPeekSize(params: RecyclerView.LayoutParams): RecyclerView.LayoutParams {

        when (orientation) {
            HORIZONTAL -> {
                if(layoutCount < itemCount - 1) {
                    // Shrinks the item so the next one shows: width 1000 with no padding and a
                    // fraction of 0.9 gives 900 px.
                    params.width = (getHorizontalSpace()*peekFraction).toInt()
                } else{
                    // for last element we do not want to fraction the last item
                    params.width = params.width
                }
            }
            VERTICAL -> {
                if(layoutCount < itemCount - 1) {
                    params.height = (getVerticalSpace()*peekFraction).toInt()
                } else{
                    // for last element we do not want to fraction the last item
                    params.height = params.height
                }
            }
        }

        layoutCount++
        return params
    }

    /**
     * All three generators go through applyPeekSize, so every call advances layoutCount.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams? {
        val params = super.generateDefaultLayoutParams()
        return applyPeekSize(params)
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(c, attrs)
        return applyPeekSize(params)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(lp)
        return applyPeekSize(params)
    }

}

/*
 * Shows a label and a value side by side. Both come from the statLabel and statValue attributes
 * and can be changed later through the two setters. The inflated stat_text_view layout is read by
 * child position rather than by id.
 */
package com.tordetor.app.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tordetor.app.R

class StatTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private var labelView: TextView? = null
    private var valueView: TextView? = null

    init {
        bindViews(context, attrs, 0)
    }

    fun bindViews(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.StatTextView, 0, 0)
        val labelText = attributes.getString(R.styleable.StatTextView_statLabel)
        val valueText = attributes.getString(R.styleable.StatTextView_statValue)
        attributes.recycle()
        orientation = HORIZONTAL
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.stat_text_view, this, true
        )
        // The layout's first two children must be TextViews in label, value order; any other type
        // makes these casts throw ClassCastException.
        labelView = getChildAt(0) as TextView
        labelView?.text = labelText

        valueView = getChildAt(1) as TextView
        valueView?.text = valueText
    }

    fun setLabelText(text: String?) {
        labelView?.text = text
    }

    fun setValueText(text: String?) {
        valueView?.text = text
    }
}

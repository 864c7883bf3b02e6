/*
 * AppTextView variant that keeps its click throttling and switches the typeface to the bundled
 * Roboto medium asset.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

class AppMediumTextView : AppTextView {

    init {
        val roboto = Typeface.createFromAsset(context.assets, "font/roboto-medium.ttf")
        typeface = roboto
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}

/*
 * Material text input, without click throttling, whose init block sets the typeface from the
 * bundled Roboto medium asset.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

open class AppMediumTextInputEditText : TextInputEditText {

    init {
        val roboto = Typeface.createFromAsset(context.assets, "font/roboto-medium.ttf")
        typeface = roboto
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}

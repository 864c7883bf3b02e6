/*
 * Button in Roboto regular that also sets a fixed content description, which AnimatedOddsButton's
 * inner button carries.
 */
package com.tordetor.app.ui.views.text

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button

class AppRegularButton : Button {

    init {
        val roboto = Typeface.createFromAsset(context.assets, "font/roboto-regular.ttf")
        typeface = roboto
        contentDescription = "odds_button"
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
}
